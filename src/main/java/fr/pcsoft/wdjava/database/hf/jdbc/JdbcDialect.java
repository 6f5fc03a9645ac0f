/*
 * Adapts the shared JDBC driver base to SQLite. It builds jdbc:sqlite: URLs, maps SQLite error
 * messages to numeric codes and gives fixed answers to capability checks. Schema, clause and value
 * building go straight to SqlBuilder. The auto-increment and maximum-value lookups run their own
 * queries on the inherited connection. Every SQL fragment and prefix comes from one array that the
 * static initializer fills once. Query failures are stored in the inherited last-error fields
 * rather than thrown.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.SqlDialect;
import fr.pcsoft.wdjava.database.hf.sql.SqlBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JdbcDialect extends JdbcDriverBase implements SqlDialect
{
  /**
   * Filled once by the static initializer; each index is a fixed fragment that the methods below
   * concatenate into SQL or URLs.
   */
  private static final String[] sqlFragments;

  @Override
  public String[] buildDdlStatements (final DbRecordDef recordDef)
  {
    return SqlBuilder.buildCreateStatements (recordDef);
  }

  @Override
  protected int getErrorCode (final SQLException exception)
  {
    // The message is lowercased so that the checks below ignore case, e.g. "[SQLITE_CONSTRAINT]
    // ..." still matches index 2.
    final String message = exception.getMessage ().toLowerCase ();
    // The constraint check comes first, so a message that matches both fragments yields 70018, not
    // 1; any other message falls through to 99.
    if (message.startsWith (sqlFragments[2]))
    {
      return 70018;
    }
    if (message.indexOf (sqlFragments[1]) >= 0)
    {
      return 1;
    }
    return 99;
  }

  @Override
  public boolean isBinaryStreamSupported ()
  {
    return false;
  }

  @Override
  public int getBatchLimit ()
  {
    return 0;
  }

  @Override
  public boolean isSequenceSupported ()
  {
    return true;
  }

  @Override
  public boolean usesGeneratedKeys ()
  {
    return false;
  }

  @Override
  public boolean isAutoIncrement (final DbRecordDef recordDef, final DbColumn dbColumn)
  {
    Statement statement = null;
    try
    {
      // Builds "SELECT col FROM table WHERE 1=0", so the query returns no rows but still exposes
      // result-set metadata for the single selected column.
      final StringBuffer sql = new StringBuffer ().append (sqlFragments[6]).append (dbColumn.getSqlName (true, this))
          .append (sqlFragments[7]).append (recordDef.getSqlName (true, this)).append (sqlFragments[5]);
      statement = connection.createStatement ();
      return statement.executeQuery (sql.toString ()).getMetaData ().isAutoIncrement (1);
    }
    catch (final SQLException exception)
    {
      // Failures are recorded for later retrieval and reported as not auto-increment, not
      // rethrown.
      lastErrorCode = exception.getErrorCode ();
      lastErrorMessage = exception.getLocalizedMessage ();
      return false;
    }
    finally
    {
      if (statement != null)
      {
        try
        {
          statement.close ();
        }
        catch (final SQLException closeException)
        {
          lastErrorCode = closeException.getErrorCode ();
          lastErrorMessage = closeException.getLocalizedMessage ();
        }
      }
    }
  }

  @Override
  public long queryLongValue (DbRecordDef recordDef, DbColumn dbColumn)
  {
    Statement statement = null;
    try
    {
      // Builds "SELECT MAX(col) FROM table"; on an empty table MAX yields SQL NULL, which getLong
      // reads as 0.
      StringBuffer sql = new StringBuffer ().append (sqlFragments[3]).append (dbColumn.getSqlName (true, this))
          .append (sqlFragments[4]).append (recordDef.getSqlName (true, this));
      statement = connection.createStatement ();
      ResultSet results = statement.executeQuery (sql.toString ());
      return results.next () ? results.getLong (1) : 0L;
    }
    catch (final SQLException exception)
    {
      lastErrorCode = exception.getErrorCode ();
      lastErrorMessage = exception.getLocalizedMessage ();
      // -1 marks a failed query, unlike 0, which comes from an empty table or a missing row.
      return -1;
    }
    finally
    {
      if (statement != null)
      {
        try
        {
          statement.close ();
        }
        catch (final SQLException closeException)
        {
          lastErrorCode = closeException.getErrorCode ();
          lastErrorMessage = closeException.getLocalizedMessage ();
          return -1;
        }
      }
    }
  }

  @Override
  public boolean connect (final String url, final String login, final String password, final String databaseName,
      final String driver)
  {
    String resolvedUrl = url;
    String resolvedName = databaseName;
    // With no URL, the file name is derived instead: an empty name becomes the application name
    // plus ".db", e.g. "Stock" gives "jdbc:sqlite:Stock.db".
    if (resolvedUrl.equals (""))
    {
      if (resolvedName.equals (""))
      {
        resolvedName = WDApplication.getInstance ().getApplicationName () + sqlFragments[8];
      }
      // A name without a dot gets the extension, e.g. "orders" becomes "orders.db"; "data.sqlite"
      // is kept as is.
      if (resolvedName.indexOf ('.') == -1)
      {
        resolvedName = resolvedName + sqlFragments[8];
      }
      resolvedUrl = sqlFragments[9] + resolvedName;
    }
    else if (!resolvedUrl.toLowerCase ().startsWith (sqlFragments[10]))
    {
      // Any URL not already starting with "jdbc:" (case-insensitive) gets the SQLite prefix, e.g.
      // "/data/x.db" becomes "jdbc:sqlite:/data/x.db".
      resolvedUrl = sqlFragments[9] + resolvedUrl;
    }
    // When a URL was given, the database name is passed on unchanged.
    return super.connect (resolvedUrl, login, password, resolvedName, driver);
  }

  @Override
  public String buildSelectSql (String table, String field, String operator, String value, int limit)
  {
    return SqlBuilder.buildClause (table, field, operator, value, limit);
  }

  @Override
  public String getSqlKeyword (int keywordId)
  {
    // Keyword ids 42 and 44 share one override; every other id keeps the base driver's keyword.
    if (keywordId == 42 || keywordId == 44)
    {
      return sqlFragments[11];
    }
    return super.getSqlKeyword (keywordId);
  }

  @Override
  public String getDriverName ()
  {
    return sqlFragments[0];
  }

  @Override
  public String buildColumnDefinition (DbRecordDef recordDef, DbColumn dbColumn)
  {
    return SqlBuilder.describeColumn (recordDef, dbColumn);
  }

  @Override
  public String quoteIdentifier (String name)
  {
    return SqlBuilder.withPrefix (name);
  }

  @Override
  public String buildIndexSql (String table, String field, String operator, String value, long start,
      long count, String searchKey, boolean emptyAsNull)
  {
    return SqlBuilder.buildRangeClause (table, field, operator, value, start, count, searchKey, emptyAsNull);
  }

  @Override
  public Object convertValue (Object value, int dataType)
  {
    return SqlBuilder.convertValue (value, dataType);
  }

  // Decodes a constant with a five-character XOR key.
  private static String decryptChars (char[] a)
  {
    int len = a.length;
    for (int i = 0; len > i; i++)
    {
      a[i] ^= (new char[] { 20, 'D', 'a', 'a', 'Y' }[i % 5]);
    }
    return new String (a).intern ();
  }

  private static char[] toXorChars (String str)
  {
    char[] arr = str.toCharArray ();
    // Only one-character inputs get this extra XOR with 'Y' before decryptChars applies the
    // five-character key.
    if (arr.length == 1)
    {
      arr[0] ^= 'Y';
    }
    return arr;
  }

  static
  {
    // Indices 0 and 11 are computed at class load; the rest are plain literals.
    String[] fragments = new String[12];
    fragments[0] = decryptChars (toXorChars (""));
    fragments[1] = "no such table";
    fragments[2] = "[sqlite_constraint";
    fragments[3] = "SELECT MAX(";
    fragments[4] = ") FROM ";
    fragments[5] = " WHERE 1=0";
    fragments[6] = "SELECT ";
    fragments[7] = " FROM ";
    fragments[8] = ".db";
    fragments[9] = "jdbc:sqlite:";
    fragments[10] = "jdbc:";
    fragments[11] = decryptChars (toXorChars (""));
    sqlFragments = fragments;
  }
}
