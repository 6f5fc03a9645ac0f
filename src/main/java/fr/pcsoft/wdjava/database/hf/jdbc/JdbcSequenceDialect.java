package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.SqlDialect;
import fr.pcsoft.wdjava.database.hf.requete.parsing.QueryParser;
import fr.pcsoft.wdjava.database.hf.requete.parsing.SequenceQueryParser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class JdbcSequenceDialect extends JdbcDriverBase implements SqlDialect
{
  private static final String identifierFormat;
  private static final String[] sqlFragments;

  /**
   * Runs a single-value query on the column of the table; returns -1 on failure.
   */
  @Override
  public long queryLongValue (DbRecordDef recordDef, DbColumn dbColumn)
  {
    Statement statement = null;
    try
    {
      StringBuffer query = new StringBuffer ()
          .append (sqlFragments[39])
          .append (dbColumn.getSqlName (true, this))
          .append (sqlFragments[38])
          .append (recordDef.getSqlName (true, this));
      statement = connection.createStatement ();
      ResultSet results = statement.executeQuery (query.toString ());
      return results.next () ? results.getLong (1) : 0;
    }
    catch (SQLException exception)
    {
      lastErrorCode = exception.getErrorCode ();
      lastErrorMessage = exception.getLocalizedMessage ();
    }
    finally
    {
      if (statement != null)
      {
        try
        {
          statement.close ();
        }
        catch (SQLException exception)
        {
          lastErrorCode = exception.getErrorCode ();
          lastErrorMessage = exception.getLocalizedMessage ();
          return -1;
        }
      }
    }
    return -1;
  }

  /**
   * Creates the DDL statements for the table and its columns; the table
   * creation statement comes first.
   */
  @Override
  public String[] buildDdlStatements (DbRecordDef recordDef)
  {
    ArrayList statements = new ArrayList ();
    StringBuffer sql = new StringBuffer (sqlFragments[41]);
    sql.append (recordDef.getSqlName (true, this));
    String emptyText = "";
    sql.append (" (");
    Iterator iterator = recordDef.getColumns ().values ().iterator ();
    DbColumn column;

    while (iterator.hasNext ())
    {
      column = (DbColumn) iterator.next ();
      if (!column.isVirtual ())
      {
        sql.append (this.buildColumnDefinition (recordDef, column));
        sql.append (sqlFragments[40]);
      }
      String extraSql = buildExtraStatement (recordDef, column);
      if (extraSql != null && !extraSql.equals (emptyText))
      {
        statements.add (extraSql.toString ());
      }
    }
    int index = 0;
    String trimmed = sql.toString ().trim ();
    String createStatement = trimmed.lastIndexOf (',') == trimmed.length () - 1 ? trimmed.substring (0, trimmed.length () - 1) : trimmed;
    createStatement += ")";
    statements.add (0, createStatement);
    statements.trimToSize ();
    String[] result = new String[statements.size ()];

    for (Iterator it = statements.iterator (); it.hasNext ();)
    {
      result[index] = (String) it.next ();
      ++index;
    }
    return result;
  }

  @Override
  public String buildSelectSql (String table, String field, String operator, String value, int limit)
  {
    StringBuffer result = new StringBuffer (EMPTY_RESULT);
    if (limit > -1)
    {
      result.append (sqlFragments[37]);
      result.append (limit).append (" * FROM ");
    }
    else
    {
      result.append (sqlFragments[36]);
    }
    result.append (table).append (sqlFragments[35]).append (field)
        .append (operator).append (value);
    return result.toString ();
  }

  /**
   * Only a range starting at 0 is supported; any other range gives an empty text.
   */
  @Override
  public String buildIndexSql (String table, String field, String operator, String value, long start, long count, String searchKey, boolean emptyAsNull)
  {
    if (start == 0)
    {
      return buildSelectSql (table, field, operator, value, (int) count);
    }
    return EMPTY_RESULT;
  }

  /**
   * Returns the SQL keyword used for the requested token.
   */
  @Override
  public String getSqlKeyword (int keywordId)
  {
    switch (keywordId)
    {
    case 50:
    case 51:
      return sqlFragments[33];
    case 54:
    case 55:
      return sqlFragments[34];
    default:
      return super.getSqlKeyword (keywordId);
    }
  }

  /**
   * Connects, then sets the transaction isolation level when the driver
   * supports it. A failure there is reported but does not fail the connection.
   */
  @Override
  public boolean connect (String url, String login, String password, String databaseName, String driver)
  {
    boolean connected = super.connect (url, login, password, databaseName, driver);
    if (connected)
    {
      try
      {
        if (connection != null && connection.getMetaData ().supportsTransactionIsolationLevel (Connection.TRANSACTION_READ_UNCOMMITTED))
        {
          connection.setTransactionIsolation (Connection.TRANSACTION_READ_UNCOMMITTED);
        }
      }
      catch (SQLException exception)
      {
        WDErreurManager.reportError (Messages.getBundleText (
            sqlFragments[32],
            url, databaseName)
            + "\n" + Messages.getBundleText (
                sqlFragments[31],
                databaseName, String.valueOf (exception.getErrorCode ()), exception.getMessage ()));
      }
    }
    return connected;
  }

  @Override
  public String getDriverName ()
  {
    return sqlFragments[4];
  }

  public String getSchemaKeyword ()
  {
    return sqlFragments[24];
  }

  /**
   * Builds the column declaration used in the table creation statement.
   */
  @Override
  public String buildColumnDefinition (DbRecordDef recordDef, DbColumn dbColumn)
  {
    StringBuffer sql = new StringBuffer (EMPTY_RESULT);
    sql.append (dbColumn.getSqlName (true, this)).append (COLUMN_TYPE_SEPARATOR);
    switch (dbColumn.getType ())
    {
    case 6:
      sql.append (sqlFragments[5]);
      break;
    case 35:
    case 27:
      sql.append (sqlFragments[6]);
      break;
    case 25:
      sql.append (sqlFragments[6]);
      break;
    case 9:
    case 3:
      sql.append (sqlFragments[19]);
      break;
    case 11:
    case 34:
      sql.append (sqlFragments[18]);
      break;
    case 38:
      sql.append (sqlFragments[23]);
      break;
    case 12:
      sql.append (sqlFragments[14]);
      break;
    case 2:
    case 39:
      sql.append (sqlFragments[22]);
      sql.append (dbColumn.getSize ());
      sql.append (")");
      break;
    case 41:
    case 7:
      sql.append (sqlFragments[20]);
      break;
    case 5:
    case 26:
      sql.append (sqlFragments[21]);
      break;
    case 30:
      sql.append (sqlFragments[12]);
      break;
    case 4:
      sql.append (sqlFragments[17]);
      break;
    case 14:
      sql.append (sqlFragments[18]);
      break;
    case 37:
      sql.append (sqlFragments[10]);
      break;
    case 36:
      sql.append (sqlFragments[8]);
      break;
    case 17:
      sql.append (sqlFragments[15]);
      break;
    case 29:
    case 40:
      sql.append (sqlFragments[7]);
      break;
    case 28:
      sql.append (sqlFragments[16]);
      sql.append (dbColumn.getSize ());
      sql.append (")");
      break;
    case 24:
      sql.append (sqlFragments[13]);
      break;
    default:
      break;
    }

    if (dbColumn.getDefaultValue () != null)
    {
      if (!dbColumn.isDefaultIgnored ())
      {
        sql.append (sqlFragments[11]);
        sql.append (this.formatValue (dbColumn, dbColumn.getDefaultValue (), 0));
      }
    }
    if (dbColumn.isNullable () || dbColumn.isKeyColumn ())
    {
    }
    else
    {
      sql.append (sqlFragments[9]);
    }
    return sql.toString ();
  }

  @Override
  public String passThrough (String sql, String marker)
  {
    return new StringBuffer (sqlFragments[2])
        .append (marker)
        .append (sqlFragments[1])
        .append (sql)
        .append (sqlFragments[3])
        .append (marker)
        .append (sqlFragments[0]).toString ();
  }

  /**
   * Wraps the value in the expression for the given type; other types give an
   * empty text.
   */
  public static String buildTypeClause (String value, int type)
  {
    StringBuffer sql = new StringBuffer ();
    switch (type)
    {
    case 11:
      sql.append (sqlFragments[29]);
      sql.append (value);
      sql.append (sqlFragments[28]);
      break;
    case 14:
      sql.append (sqlFragments[26]);
      sql.append (value);
      sql.append (sqlFragments[25]);
      break;
    case 34:
      sql.append (sqlFragments[27]);
      sql.append (value);
      sql.append (sqlFragments[30]);
      break;
    }
    return sql.toString ();
  }

  /**
   * Removes existing identifier quotes and formats the name with the dialect
   * pattern, which receives both the bare and the original name.
   */
  @Override
  public String quoteIdentifier (String name)
  {
    String idQuote = this.getIdentifierQuote ();
    String inner = (idQuote != null && !idQuote.equals (EMPTY_RESULT)
        && name.startsWith (idQuote) && name.endsWith (idQuote) && name.length () > 1) ? name.substring (1, name.length () - 1) : name;
    return TextUtils2.format (identifierFormat, new String[]
    { inner, name });
  }

  /**
   * Reads the column value as a timestamp.
   */
  @Override
  protected Object getTemporalValue (DbColumn dbColumn, ResultSet results, int index) throws SQLException
  {
    return results.getTimestamp (index);
  }

  @Override
  public QueryParser createQueryParser ()
  {
    return new SequenceQueryParser (this);
  }

  // Decodes a constant with a five-character XOR key.
  private static String decryptChars (char[] a)
  {
    int length = a.length;
    for (int i = 0; i < length; i++)
    {
      char char0 = a[i];
      char char1;
      switch (i % 5)
      {
      case 0:
        char1 = 'A';
        break;
      case 1:
        char1 = '\u0006';
        break;
      case 2:
        char1 = 'a';
        break;
      case 3:
        char1 = '`';
        break;
      default:
        char1 = 't';
        break;
      }
      a[i] = (char) (char0 ^ char1);
    }
    return new String (a).intern ();
  }

  private static char[] toXorChars (String str)
  {
    char[] a = str.toCharArray ();
    if (a.length == 1)
    {
      a[0] ^= 't';
    }
    return a;
  }

  static
  {
    String[] a = new String[42];
    identifierFormat = "[%1]";
    a[39] = "SELECT MAX(";
    a[38] = ") FROM ";
    a[37] = "SELECT TOP ";
    a[36] = "SELECT * FROM ";
    a[35] = " WHERE ";
    a[34] = decryptChars (toXorChars (""));
    a[33] = decryptChars (toXorChars (""));
    a[32] = "#ERR_SQL_CONNEXION";
    a[31] = "#ERR_SQL_DETAIL";
    a[30] = "'}";
    a[29] = "{t '";
    a[28] = "'}";
    a[27] = "{ts '";
    a[26] = "{d '";
    a[25] = "'}";
    a[24] = decryptChars (toXorChars (""));
    a[23] = "INT IDENTITY";
    a[22] = "VARCHAR(";
    a[21] = "INT";
    a[20] = "FLOAT";
    a[19] = "SMALLINT";
    a[18] = "DATETIME";
    a[17] = "TINYINT";
    a[16] = "VARBINARY(";
    a[15] = "CHAR(1)";
    a[14] = "TEXT";
    a[13] = "BIGINT IDENTITY";
    a[12] = "IMAGE";
    a[11] = " DEFAULT ";
    a[10] = "INT";
    a[9] = " NOT NULL";
    a[8] = "SMALLINT";
    a[7] = "NTEXT";
    a[6] = "BIGINT";
    a[5] = "REAL";
    a[4] = decryptChars (toXorChars (""));
    a[3] = decryptChars (toXorChars (""));
    a[2] = decryptChars (toXorChars (""));
    a[1] = decryptChars (toXorChars (""));
    a[0] = decryptChars (toXorChars (""));
    a[40] = ", ";
    a[41] = "CREATE TABLE ";
    sqlFragments = a;
  }

  private static final String EMPTY_RESULT = "";

  private static final String COLUMN_TYPE_SEPARATOR = " ";

  @Override
  public boolean executeParameterized (String sql, Object[] arrayParameters)
  {
    return super.executeParameterized (sql, arrayParameters);
  }

  @Override
  public int getBatchLimit ()
  {
    return 0;
  }

  @Override
  public boolean isAutoIncrement (DbRecordDef recordDef, DbColumn dbColumn)
  {
    return false;
  }

  @Override
  public boolean isSequenceSupported ()
  {
    return false;
  }

  @Override
  public Object getGeneratedKey ()
  {
    return null;
  }

  @Override
  public boolean usesGeneratedKeys ()
  {
    return false;
  }
}
