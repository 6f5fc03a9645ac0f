/*
 * Connects the WX database layer to a JDBC source through java.sql: connect loads the driver class
 * and opens a Connection, and the execute methods run SQL and then either close their statement or
 * keep it in the shared statement field. The fetch and get methods read the results of that kept
 * statement and then close it. Calls therefore come in pairs: executeStatement with withResult
 * true, or executeParameterized, must run before fetchRows, fetchRow, getIntColumn or
 * getGeneratedKey, and only one pending statement is held at a time. SQL failures are stored in
 * lastErrorCode and lastErrorMessage and are cleared by resetLastError on success, while
 * connection failures are reported through WDErreurManager. Subclasses change behaviour by
 * overriding isBinaryStreamSupported, getGeneratedKeysSupported, getErrorCode and
 * getTemporalValue.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.DateTimeUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbDriverBase;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.FetchBuffer;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;

/**
 * An implementation of the DBDriver used to connect a WX database with a JDBC connection
 *
 */
public abstract class JdbcDriverBase extends DbDriverBase
{
   // Encoded strings: message keys, URL fragments and the driver name
   private final static String[] STRINGS = { " WHERE ", "SELECT * FROM ",
                                             "#ERR_SQL_DECONNEXION",
                                             "#ERR_SQL_DETAIL",
                                             "#ERR_SQL_CONNEXION",
                                             "getIdentifierQuoteString",
                                             "#ERR_SQL_DRIVER", decryptChars(toXorChars("")) };

   /**
    * The JDBC connection
    */
   protected Connection connection = null;
   /**
    * The statement whose results are still to be read. executeStatement (with withResult) and
    * executeParameterized set it. fetchRows, fetchRow, getGeneratedKey and getIntColumn (with
    * close) close it and set it back to null. disconnect, closeConnection and reset also release
    * it.
    */
   private Statement statement = null;

   /**
    * Connects to the specified database
    * 
    * @param url the JDBC connection url
    * @param login the login
    * @param password the password
    * @param databaseName the name of the database to connect to
    * @param driver the class name of the JDBC driver
    */
   @Override
   public boolean connect(String url, String login, String password, String databaseName, String driver)
   {
      // Errors from loading the driver are reported but do not stop the method, so the connection
      // attempt below still runs and fails on its own if the driver is missing.
      loadDriver(driver, databaseName, url);
      boolean retour = true;
      try
      {
         // this.connection is assigned only when getConnection returns, so a thrown exception
         // never stores a partial value.
         this.connection = DriverManager.getConnection(url, login, password);
      }
      catch(SQLException e)
      {
         // The message joins the generic connection error (STRINGS[4]) with a detail line
         // (STRINGS[3]) built from the vendor error code and the driver's message.
         WDErreurManager.reportError(Messages.getBundleText(STRINGS[4], url, databaseName) + "\n"
               + Messages.getBundleText(STRINGS[3], databaseName, Integer.toString(e.getErrorCode()), e.getMessage()));
      }
      catch(Exception e)
      {
         WDErreurManager.reportError(Messages.getBundleText(STRINGS[4], url, databaseName));
      }
      // The database name is recorded whether or not the connection succeeded.
      this.databaseName = databaseName;
      // The result depends only on whether a Connection object is now held.
      retour = this.connection == null ? false : true;

      return retour;
   }

   /**
    * Load the driver
    * 
    * @param driver the driver to load
    * @param base the database name (to build the error text)
    * @param conStr the connection string (to build the error text)
    */
   public void loadDriver(String driver, String base, String conStr)
   {
      try
      {
         // Loading the class runs its static initialiser, which is how a JDBC driver registers
         // itself with DriverManager before getConnection is called.
         Class.forName(driver);
      }
      catch(NoClassDefFoundError ncdf)
      {
         WDErreurManager.reportError(Messages.getBundleText(STRINGS[4], base, conStr) + "\n"
               + Messages.getBundleText(STRINGS[6], driver));
      }
      catch(ClassNotFoundException e)
      {
         WDErreurManager.reportError(Messages.getBundleText(STRINGS[4], base, conStr) + "\n"
               + Messages.getBundleText(STRINGS[6], driver));
      }
   }

   /**
    * Returns the name of the driver
    *
    * @return The name of the driver
    */
   @Override
   public String getDriverName()
   {
      // Index 7 of STRINGS is built once, at class load, by decryptChars.
      return STRINGS[7];
   }

   /**
    * Returns the query with specific native query added
    * 
    * @param query the original query
    * @param action the action to perform
    */
   @Override
   public String passThrough(String query, String action)
   {
      // No native pass-through is added here, and action is ignored; subclasses can override this
      // to rewrite the query.
      return query;
   }

   /**
    * Execute the specified update query (Update, Delete ...)
    *
    * @param query The query to execute
    * @param commandType unused
    */
   @Override
   public boolean executeUpdate(String query, int commandType)
   {
      // With no connection the method fails at once and leaves the last error untouched.
      if(this.connection == null)
         return false;
      boolean ok = false;

      Statement updateStatement = null;

      try
      {
         updateStatement = this.connection.createStatement();

         // The affected row count is discarded; success only means no SQLException was thrown.
         updateStatement.executeUpdate(query);
         ok = true;

      }
      catch(SQLException e)
      {
         // getErrorCode is a hook, so subclasses can store a code other than the raw vendor code.
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
      }
      finally
      {
         try
         {
            if(updateStatement != null)
               updateStatement.close();
         }
         catch(SQLException closeException)
         {
            this.lastErrorCode = getErrorCode(closeException);
            this.lastErrorMessage = closeException.getLocalizedMessage();
            // A failed close overrides a successful execution: the method returns false and the
            // close error replaces the stored error.
            return false;
         }
      }
      // The stored error is cleared only on full success, so a failure stays readable after the
      // call.
      if(ok)
      {
         resetLastError();
      }

      return ok;
   }

   /**
    * Returns the batch capacity of the driver
    *
    * @return The batch capacity of the driver
    */
   @Override
   public int getBatchLimit()
   {
      // Zero tells callers this driver declares no batch capacity; executeBatch still runs the
      // queries one at a time.
      return 0;
   }

   /**
    * Execute the specified query in batch mode
    *
    * @param querys the query to execute
    */
   @Override
   public boolean executeBatch(String[] querys)
   {
      if(this.connection == null)
         return false;
      boolean ok = false;
      Statement createStatement = null;
      try
      {
         // A single Statement is reused for every query instead of JDBC addBatch, so the queries
         // run in array order and the loop stops at the first failing one. Queries that ran before
         // it are not undone unless a transaction is open. An empty array runs nothing and returns
         // true.
         createStatement = this.connection.createStatement();
         for(int i = 0; i < querys.length; ++i)
            createStatement.execute(querys[i]);
         ok = true;
      }
      catch(SQLException e)
      {
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
      }
      finally
      {
         if(createStatement != null)
         {
            // The shared field is cleared here although this method never sets it; any statement
            // kept by an earlier execute call loses its reference.
            this.statement = null;
            try
            {
               createStatement.close();
            }
            catch(SQLException closeException)
            {
               this.lastErrorCode = getErrorCode(closeException);
               this.lastErrorMessage = closeException.getLocalizedMessage();
               return false;
            }
         }
      }
      if(ok)
      {
         resetLastError();
      }

      return ok;
   }

   /**
    * Execute the specified SQL query (basically a Select)
    *
    * @param query the query to execute
    * @param withResult true to keep the statement open for reading its results
    */
   @Override
   public boolean executeStatement(String query, boolean withResult)
   {
      if(this.connection == null)
         return false;
      boolean ok = false;

      Statement queryStatement = null;

      try
      {
         // The statement is stored in the field only after execute succeeds, so a failed query
         // never leaves a half-run statement to be read.
         queryStatement = this.connection.createStatement();
         queryStatement.execute(query);
         this.statement = queryStatement;
         ok = true;
      }
      catch(SQLException e)
      {
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
      }
      finally
      {
         // The statement stays open only when results are wanted and the query succeeded.
         // Otherwise it is closed at once. For example, an INSERT run with withResult false is
         // closed here, while a SELECT run with withResult true stays for fetchRows or fetchRow.
         if((queryStatement != null) && (!withResult || !ok))
         {
            this.statement = null;
            try
            {
               queryStatement.close();
            }
            catch(SQLException closeException)
            {
               this.lastErrorCode = getErrorCode(closeException);
               this.lastErrorMessage = closeException.getLocalizedMessage();
               return false;
            }
         }
      }
      if(ok)
      {
         resetLastError();
      }

      return ok;
   }

   /**
    * Execute a binarized prepared statement and keep it for reading the generated keys
    * 
    * @param query The query to execute
    * @param parameters the parameters for the query
    */
   @Override
   public boolean executeParameterized(String query, Object[] parameters)
   {
      // Declared before the connection check so the catch block can close it if preparation or
      // binding fails.
      PreparedStatement preparedStatement = null;

      if(this.connection == null)
         return false;
      boolean ok = false;

      InputStream[] inputStreams = null;
      try
      {
         // Asking for RETURN_GENERATED_KEYS is what lets getGeneratedKey read the keys later;
         // drivers that override getGeneratedKeysSupported to return false get a plain prepared
         // statement.
         if(getGeneratedKeysSupported())
         {
            preparedStatement = this.connection.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
         }
         else
         {
            preparedStatement = this.connection.prepareStatement(query);
         }
         // The returned streams must stay open until executeUpdate has sent them, which is why
         // they are closed only in the finally block below.
         inputStreams = bindParameters(preparedStatement, parameters);

         preparedStatement.executeUpdate();

         // On success the statement is kept open for getGeneratedKey, which closes it.
         this.statement = preparedStatement;
         ok = true;
      }
      catch(SQLException e)
      {
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
         ok = false;
         if(preparedStatement != null)
         {
            try
            {
               preparedStatement.close();
            }
            catch(SQLException closeException)
            {
               this.lastErrorCode = getErrorCode(e);
               this.lastErrorMessage = e.getLocalizedMessage();
            }
         }
      }
      finally
      {
         // Every stream opened by bindParameters, from a file or from memory, is closed whether
         // execution succeeded or not; failures to close are ignored.
         if(inputStreams != null)
         {
            for(int i = 0; i < inputStreams.length; ++i)
            {
               if(inputStreams[i] != null)
               {
                  try
                  {
                     inputStreams[i].close();
                  }
                  catch(IOException closeException)
                  {
                  }
               }
            }
         }
      }
      if(ok)
      {
         resetLastError();
      }

      return ok;
   }

   /**
    * Execute a binarized prepared update statement and close it
    * 
    * @param query The query to execute
    * @param contextual unused
    * @param parameters the parameters for the query
    */
   @Override
   public boolean executePreparedUpdate(String query, int contextual, Object[] parameters)
   {
      if(this.connection == null)
         return false;
      boolean ok = false;

      InputStream[] inputStreams = null;
      PreparedStatement preparedStatement = null;
      try
      {
         // Unlike executeParameterized, no generated keys are requested, and the statement is
         // always closed in finally; contextual is ignored.
         preparedStatement = this.connection.prepareStatement(query);
         inputStreams = bindParameters(preparedStatement, parameters);

         preparedStatement.executeUpdate();
         ok = true;
      }
      catch(SQLException e)
      {
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
      }
      finally
      {
         if(inputStreams != null)
         {
            for(int i = 0; i < inputStreams.length; ++i)
            {
               if(inputStreams[i] != null)
               {
                  try
                  {
                     inputStreams[i].close();
                  }
                  catch(IOException closeException)
                  {
                  }
               }
            }
         }
         // Streams are closed before the statement. A close failure returns false even if the
         // update itself succeeded.
         if(preparedStatement != null)
         {
            try
            {
               preparedStatement.close();
            }
            catch(SQLException closeException)
            {
               this.lastErrorCode = getErrorCode(closeException);
               this.lastErrorMessage = closeException.getLocalizedMessage();
               return false;
            }
         }
      }
      if(ok)
      {
         resetLastError();
      }

      return ok;
   }

   /**
    * Binds each parameter to its 1-based JDBC index and returns the streams it opened, indexed by
    * parameter position, so the caller can close them; unused slots stay null. For three
    * parameters it binds indexes 1 to 3 and fills inputStreams[0] to inputStreams[2].
    */
   private InputStream[] bindParameters(PreparedStatement preparedStatement, Object[] parameters) throws SQLException
   {
      InputStream[] inputStreams = new InputStream[parameters.length];
      for(int i = 1; i <= parameters.length; ++i)
      {
         boolean isDone = false;

         // Parameters that are not WDObjet are skipped and left unbound on the statement.
         if(!(parameters[(i - 1)] instanceof WDObjet))
            continue;
         // Binary memo values are sent as their raw bytes.
         if(((WDObjet) parameters[(i - 1)]).isMemoBinaire())
         {
            bindBytes(preparedStatement, i, ((WDObjet) parameters[(i - 1)]).getDonneeBinaire(), inputStreams);

            isDone = true;
         }
         else
         {
            // Any other value is read as a file path: if that file exists, its content is sent
            // instead of the value itself.
            File f = FileUtils.getFile(((WDObjet) parameters[(i - 1)]).getString());
            if(f.exists())
            {
               try
               {
                  // The stream is stored at once, so it is closed later even when setBytes is used
                  // instead of setBinaryStream.
                  inputStreams[(i - 1)] = new FileInputStream(f);
                  if(isBinaryStreamSupported())
                  {
                     // The length is cast to int, so the binding assumes a file smaller than 2 GB.
                     preparedStatement.setBinaryStream(i, inputStreams[(i - 1)], (int) f.length());
                     isDone = true;
                  }
                  else
                  {
                     try
                     {
                        preparedStatement.setBytes(i, FileUtils.readBytes(f.getPath(), null));
                        isDone = true;
                     }
                     catch(FileException e)
                     {
                        // falls back to the binary content below
                     }
                  }
               }
               catch(FileNotFoundException fileNotFoundException)
               {
               }
            }
         }
         // Reached with isDone false when the value is not an existing file or the file could not
         // be read; the value's own binary content is then bound.
         if(isDone)
            continue;
         bindBytes(preparedStatement, i, ((WDObjet) parameters[(i - 1)]).getDonneeBinaire(), inputStreams);
      }

      return inputStreams;
   }

   /**
    * Sends a byte array either as a stream or as setBytes, following isBinaryStreamSupported. The
    * stream is stored at slot i - 1 so the caller closes it.
    */
   private final void bindBytes(PreparedStatement preparedStatement, int i, byte[] content, InputStream[] inputStreams)
         throws SQLException
   {
      if(isBinaryStreamSupported())
      {
         InputStream is = new ByteArrayInputStream(content);
         inputStreams[(i - 1)] = is;
         preparedStatement.setBinaryStream(i, is, content.length);
      }
      else
      {
         preparedStatement.setBytes(i, content);
      }
   }

   /**
    * Returns true here; subclasses override it for drivers that need setBytes and getBytes instead
    * of binary streams, on both the write path (bindBytes) and the read path (getBinaryChaine).
    */
   public boolean isBinaryStreamSupported()
   {
      return true;
   }

   /**
    * Returns true here; subclasses override it when the driver cannot return generated keys, so
    * executeParameterized prepares a plain statement.
    */
   public boolean getGeneratedKeysSupported()
   {
      return true;
   }

   /**
    * Disconnects the driver
    *
    */
   @Override
   public boolean disconnect()
   {
      try
      {
         // A failure to close the pending statement is ignored, so the connection is still closed.
         if(this.statement != null)
            try
            {
               this.statement.close();
            }
            catch(SQLException closeException)
            {
            }
         if(this.connection != null)
         {
            this.connection.close();
         }
         // The method returns true whether or not closing succeeded; a connection close error is
         // only reported through WDErreurManager.
         return true;
      }
      catch(SQLException e)
      {
         WDErreurManager.reportError(Messages.getBundleText(STRINGS[2]) + "\n" + Messages.getBundleText(STRINGS[3], "", Integer.toString(e.getErrorCode()), e.getMessage()));
      }
      return true;
   }

   /**
    * Closes the current statement and the connection
    */
   @Override
   public void closeConnection()
   {
      // Unlike disconnect, this clears each field after closing it, and it skips an already closed
      // connection. A close exception stops the sequence, so a failed statement close leaves the
      // connection open.
      try
      {
         if(this.statement != null)
         {
            this.statement.close();
            this.statement = null;
         }
         if((this.connection != null) && (!this.connection.isClosed()))
         {
            this.connection.close();
            this.connection = null;
         }
      }
      catch(SQLException e)
      {
         WDErreurManager.reportError(Messages.getBundleText(STRINGS[2]) + "\n" + Messages.getBundleText(STRINGS[3], "", Integer.toString(e.getErrorCode()), e.getMessage()));
      }
   }

   /**
    * Returns the identifier quote of the driver
    *
    * @return The identifier quote of the driver
    */
   @Override
   public String getIdentifierQuote()
   {
      // The quote string is fetched once and cached. Without a connection nothing is cached, so a
      // later call made after connect still queries the metadata.
      if((this.identifierQuote == null) && (this.connection != null))
      {
         try
         {
            this.identifierQuote = this.connection.getMetaData().getIdentifierQuoteString();
         }
         catch(SQLException e)
         {
            // Caching an empty string after a metadata error stops the query from being retried on
            // every call.
            this.identifierQuote = "";
            DebugLog.log(STRINGS[5], e);
         }
      }
      return this.identifierQuote != null ? this.identifierQuote : "";
   }

   /**
    * Commits the currents transactions
    *
    * @return true if ok, false otherwise
    */
   @Override
   public boolean commitTransaction()
   {
      boolean ok = true;
      try
      {
         if(this.connection != null)
         {
            // Commit runs only inside a transaction opened by beginTransaction, that is with
            // autocommit off. With autocommit on, or with no connection, the call does nothing and
            // returns true.
            if(!this.connection.getAutoCommit())
            {
               this.connection.commit();
               // Restoring autocommit ends the transaction, so the next statements commit
               // individually until beginTransaction is called again.
               this.connection.setAutoCommit(true);
            }
         }
      }
      catch(SQLException e)
      {
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
         ok = false;
      }
      return ok;
   }

   /**
    * Rollback the currents transactions
    *
    * @return true if ok, false otherwise
    */
   @Override
   public boolean rollbackTransaction()
   {
      boolean ok = true;
      try
      {
         if(this.connection != null)
         {
            // Mirrors commitTransaction: the rollback runs only with autocommit off, and
            // autocommit is then switched back on.
            if(!this.connection.getAutoCommit())
            {
               this.connection.rollback();
               this.connection.setAutoCommit(true);
            }
         }
      }
      catch(SQLException e)
      {
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
         ok = false;
      }
      return ok;
   }

   /**
    * Begins a transaction
    *
    * @return true if ok, false otherwise
    */
   @Override
   public boolean beginTransaction()
   {
      boolean ok = true;
      try
      {
         if(this.connection != null)
         {
            // A transaction here is simply autocommit turned off on the single connection. Calling
            // this twice is harmless, because the second call sees autocommit already off.
            if(this.connection.getAutoCommit())
            {
               this.connection.setAutoCommit(false);
            }
         }
      }
      catch(SQLException e)
      {
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
         ok = false;
      }
      return ok;
   }

   /**
    * Tells if the driver is connected
    *
    * @return true if the driver is connected, false otherwise
    */
   @Override
   public boolean isConnected()
   {
      boolean connected = false;
      try
      {
         if(this.connection != null)
         {
            // A closed connection and an isClosed call that throws are both reported as not
            // connected.
            connected = !this.connection.isClosed();
         }
      }
      catch(SQLException e)
      {
      }
      return connected;
   }

   /**
    * Tells if the connection is opened
    * 
    * @return true if opened
    */
   @Override
   public boolean isOpen()
   {
      try
      {
         if(this.connection != null)
         {
            // Same test as isConnected: any SQLException counts as closed.
            return !this.connection.isClosed();
         }
      }
      catch(SQLException e)
      {
      }
      return false;
   }

   /**
    * Getter on the fetched value
    * 
    * @param columnIndex the index of the column to get
    * @param close true to close the statement once the value is read
    * @return a Integer from the specified cell
    */
   @Override
   public Integer getIntColumn(int columnIndex, boolean close)
   {
      Integer value = null;
      if(this.statement != null)
      {
         ResultSet resultSet = null;
         try
         {
            try
            {
               // Reads the first row of the pending result set. The return of next() is not
               // checked, so with no rows getInt throws and the error is stored with value left
               // null. columnIndex is a 1-based JDBC index.
               resultSet = this.statement.getResultSet();
               resultSet.next();
               value = new Integer(resultSet.getInt(columnIndex));
            }
            catch(SQLException e)
            {
               this.lastErrorCode = getErrorCode(e);
               this.lastErrorMessage = e.getLocalizedMessage();
            }
         }
         finally
         {
            // With close false the statement stays pending for more reads. With close true both
            // the result set and the statement are released, and close errors are ignored.
            if(close)
            {
               if(this.statement != null)
               {
                  try
                  {
                     if(resultSet != null)
                     {
                        resultSet.close();
                     }
                     this.statement.close();
                     this.statement = null;
                  }
                  catch(SQLException closeException)
                  {
                  }
               }
            }
         }
      }
      return value;
   }

   /**
    * Returns the first key generated by the last executed statement
    * 
    * @return the generated key, or null
    */
   @Override
   public Object getGeneratedKey()
   {
      Object key = null;
      if(this.statement != null)
      {
         ResultSet resultSet = null;
         try
         {
            // Only the first column of the first generated-key row is returned, which suits a
            // single auto-increment key; with no rows the key stays null.
            resultSet = this.statement.getGeneratedKeys();
            if(resultSet.next())
            {
               key = resultSet.getObject(1);
            }
         }
         catch(SQLException e)
         {
            this.lastErrorCode = getErrorCode(e);
            this.lastErrorMessage = e.getLocalizedMessage();
         }
         finally
         {
            if(resultSet != null)
            {
               try
               {
                  resultSet.close();
               }
               catch(SQLException closeException)
               {
               }
            }
            // The statement is always closed after reading, so keys can be read only once per
            // executeParameterized. A close failure returns null even if a key was read.
            try
            {
               this.statement.close();
               this.statement = null;
            }
            catch(SQLException closeException)
            {
               this.lastErrorCode = getErrorCode(closeException);
               this.lastErrorMessage = closeException.getLocalizedMessage();
               return null;
            }
         }
      }
      return key;
   }

   /**
    * Fetches the current resultset to a given buffer
    * 
    * @param defTable the description of the fetched record
    * @param buffer the buffer where to put that data
    * @return the number of fetched lines, -1 on error
    */
   @Override
   public int fetchRows(DbRecordDef defTable, FetchBuffer buffer)
   {
      // Returns 0 when no statement is pending, -1 on a SQL error, and otherwise the number of
      // rows copied into buffer. The statement is closed in every case.
      int totalSize = 0;
      int lineCount = -1;
      if(this.statement == null)
         return 0;
      try
      {
         ResultSet resultSet = this.statement.getResultSet();
         lineCount = 0;
         while(resultSet.next())
         {
            // Each row array has one slot per defined column, virtual ones included; slots are
            // filled by the column's own index.
            Object[] rowData = new Object[defTable.getColumns().size()];

            // Virtual columns have no column in the result set, so skipped shifts the JDBC
            // position left. With columns at index 0 (real), 1 (virtual) and 2 (real), column 2 is
            // read from position 2 - 1 + 1 = 2.
            int skipped = 0;
            int lineSize = 0;
            Iterator it = defTable.getColumns().values().iterator();
            while(it.hasNext())
            {
               DbColumn column = (DbColumn) it.next();
               if(column.isVirtual())
               {
                  skipped++;
                  continue;
               }
               int columnIndex = column.getIndex();

               int realPosition = columnIndex - skipped + 1;

               // The SQL type reported by the result set chooses the Java type stored. lineSize
               // adds a fixed estimate per value, or the actual memory size for strings and binary
               // data, to size the next fetch.
               int colType = resultSet.getMetaData().getColumnType(realPosition);
               switch(colType)
               {
                  case Types.BIT:
                     rowData[columnIndex] = new Byte(resultSet.getByte(realPosition));
                     lineSize += 12;
                     break;
                  case Types.SMALLINT:
                     rowData[columnIndex] = new Short(resultSet.getShort(realPosition));
                     lineSize += 16;
                     break;
                  case Types.INTEGER:
                     rowData[columnIndex] = new Integer(resultSet.getInt(realPosition));
                     lineSize += 16;
                     break;
                  case Types.BINARY:
                  case Types.VARBINARY:
                  case Types.LONGVARBINARY:
                  case Types.BLOB:
                     WDChaine blob = getBinaryChaine(resultSet, realPosition);
                     rowData[columnIndex] = blob;
                     lineSize = (int) (lineSize + blob.getMemorySize());
                     break;
                  case Types.BOOLEAN:
                     rowData[columnIndex] = new Boolean(resultSet.getBoolean(realPosition));
                     lineSize += 16;
                     break;
                  case Types.FLOAT:
                     rowData[columnIndex] = new Float(resultSet.getFloat(realPosition));
                     lineSize += 16;
                     break;
                  case Types.DOUBLE:
                     rowData[columnIndex] = new Double(resultSet.getDouble(realPosition));
                     lineSize += 16;
                     break;
                  case Types.BIGINT:
                     rowData[columnIndex] = new Long(resultSet.getLong(realPosition));
                     lineSize += 16;
                     break;
                  case Types.NUMERIC:
                  case Types.DECIMAL:
                     rowData[columnIndex] = new Double(resultSet.getDouble(realPosition));
                     lineSize += 16;
                     break;
                  case Types.JAVA_OBJECT:
                     rowData[columnIndex] = resultSet.getObject(realPosition);
                     lineSize += 8;
                     break;
                  case Types.CLOB:
                     String sClob = "";
                     Clob clob = resultSet.getClob(realPosition);
                     if(clob != null)
                     {
                        sClob = clob.getSubString(1L, (int) clob.length());
                     }
                     rowData[columnIndex] = sClob;
                     lineSize = (int) (lineSize + StringUtils.getMemorySize(sClob));
                     break;
                  case Types.NULL:
                     rowData[columnIndex] = null;
                     break;
                  case Types.DATE:
                     rowData[columnIndex] = resultSet.getDate(realPosition);
                     lineSize += 24;
                     break;
                  case Types.TIME:
                     rowData[columnIndex] = resultSet.getTime(realPosition);
                     lineSize += 24;
                     break;
                  case Types.TIMESTAMP:
                     // Timestamps go through getTemporalValue so the column's declared type can
                     // narrow them to a time or a date.
                     rowData[columnIndex] = getTemporalValue(column, resultSet, realPosition);
                     lineSize += 24;
                     break;
                  case Types.LONGVARCHAR:
                  case Types.CHAR:
                  case Types.VARCHAR:
                  default:
                     String str = resultSet.getString(realPosition);
                     rowData[columnIndex] = str;
                     lineSize = (int) (lineSize + StringUtils.getMemorySize(str));
                     break;
               }
               // wasNull refers to the getter just called, so a SQL NULL turns even a primitive 0
               // or false into null.
               if(resultSet.wasNull())
               {
                  rowData[columnIndex] = null;
                  lineSize = 0;
               }
            }
            totalSize += lineSize;
            // Rows are numbered from 0 in the order the result set returns them.
            buffer.setRow(rowData, lineCount);
            lineCount++;
         }
         if((totalSize != 0) && (lineCount != 0))
         {
            // The fetch size is the buffer size in bytes divided by the average row size, clamped
            // to 10 to 500 rows. For a bufferSizeMb of 1 and 100 rows totalling 6400 bytes:
            // 1048576 / 64 = 16384, clamped to 500. An average that rounds down to 0 divides by
            // 0.0F, gives Infinity and also ends at 500.
            int batchSize = (int) (FetchBuffer.bufferSizeMb * 1024.0F * 1024.0F / (float) (totalSize / lineCount));
            batchSize = (int) Math.min(500.0F, Math.max(10.0F, batchSize));
            buffer.setFetchSize(batchSize);
         }
         resultSet.close();
      }
      catch(SQLException e)
      {
         this.lastErrorCode = getErrorCode(e);
         this.lastErrorMessage = e.getLocalizedMessage();
         lineCount = -1;
      }
      finally
      {
         // The statement is closed and released even after an error, so the results can be read
         // only once.
         if(this.statement != null)
         {
            try
            {
               this.statement.close();
            }
            catch(SQLException closeException)
            {
            }
            this.statement = null;
         }
      }
      return lineCount;
   }

   /**
    * Hook for subclasses whose drivers report errors another way; this version returns the vendor
    * code unchanged.
    */
   protected int getErrorCode(SQLException e)
   {
      return e.getErrorCode();
   }

   /**
    * Uses the column's declared item type, 11 for a time and 14 for a date, to read a TIMESTAMP
    * column with getTime or getDate. Any other type keeps the full Timestamp.
    */
   protected Object getTemporalValue(DbColumn column, ResultSet resultSet, int realPosition) throws SQLException
   {
      Object rowData;
      int type = column.getType();
      if(type == 11)
      {
         rowData = resultSet.getTime(realPosition);
      }
      else if(type == 14)
      {
         rowData = resultSet.getDate(realPosition);
      }
      else
      {
         rowData = resultSet.getTimestamp(realPosition);
      }

      return rowData;
   }

   /**
    * Reads one row of the pending result set into an array of rowSize slots indexed by column
    * index, then closes the statement. lineToFetch is 1-based: 3 calls next() three times and
    * reads the third row. If the result set runs out first, result stays null and the call still
    * counts as a success.
    */
   @Override
   public Object[] fetchRow(Object[] columns, int rowSize, int lineToFetch)
   {
      Object[] result = null;
      if(this.statement != null)
      {
         boolean ok = false;
         ResultSet resultSet = null;
         try
         {
            resultSet = this.statement.getResultSet();
            boolean hasNext = true;
            int i = 0;
            for(; (hasNext) && (i < lineToFetch); ++i)
            {
               hasNext = resultSet.next();
            }
            // Both tests are needed: the loop also exits when next() returns false on its last
            // step.
            if(hasNext && i >= lineToFetch)
            {
               result = new Object[rowSize];
               int skipped = 0;
               for(i = 0; i < columns.length; ++i)
               {
                  DbColumn column = (DbColumn) columns[i];
                  if(column.isVirtual())
                  {
                     skipped++;
                     continue;
                  }
                  int columnIndex = column.getIndex();

                  int realPosition = columnIndex - skipped + 1;

                  int colType = resultSet.getMetaData().getColumnType(realPosition);

                  switch(colType)
                  {
                     case Types.BIT:
                        result[columnIndex] = new Byte(resultSet.getByte(realPosition));
                        break;
                     case Types.SMALLINT:
                        result[columnIndex] = new Short(resultSet.getShort(realPosition));
                        break;
                     case Types.INTEGER:
                        result[columnIndex] = new Integer(resultSet.getInt(realPosition));
                        break;
                     case Types.BINARY:
                     case Types.VARBINARY:
                     case Types.LONGVARBINARY:
                     // Binary columns are never read here and always come back as null; only
                     // fetchRows loads them.
                     case Types.BLOB:
                        result[columnIndex] = null;
                        break;
                     case Types.FLOAT:
                        result[columnIndex] = new Float(resultSet.getFloat(realPosition));
                        break;
                     case Types.DOUBLE:
                        result[columnIndex] = new Double(resultSet.getDouble(realPosition));
                        break;
                     case Types.BOOLEAN:
                        result[columnIndex] = new Boolean(resultSet.getBoolean(realPosition));
                        break;
                     case Types.BIGINT:
                        result[columnIndex] = new Long(resultSet.getLong(realPosition));
                        break;
                     case Types.NUMERIC:
                     case Types.DECIMAL:
                        result[columnIndex] = new Double(resultSet.getDouble(realPosition));
                        break;
                     case Types.JAVA_OBJECT:
                        result[columnIndex] = resultSet.getObject(realPosition);
                        break;
                     case Types.CLOB:
                        String sClob = "";
                        Clob clob = resultSet.getClob(realPosition);
                        if(clob != null)
                        {
                           sClob = clob.getSubString(1L, (int) clob.length());
                        }
                        result[columnIndex] = sClob;
                        break;
                     case Types.NULL:
                        result[columnIndex] = null;
                        break;
                     case Types.DATE:
                        result[columnIndex] = resultSet.getDate(realPosition);
                        break;
                     case Types.TIME:
                        result[columnIndex] = resultSet.getTime(realPosition);
                        break;
                     // Unlike fetchRows, timestamps are returned as is, without getTemporalValue.
                     case Types.TIMESTAMP:
                        result[columnIndex] = resultSet.getTimestamp(realPosition);
                        break;
                     case Types.LONGVARCHAR:
                     case Types.CHAR:
                     case Types.VARCHAR:
                     default:
                        result[columnIndex] = resultSet.getString(realPosition);
                        break;
                  }

                  if(resultSet.wasNull())
                     result[columnIndex] = null;
               }
            }
            // ok also becomes true when no row was found, so the last error is cleared even though
            // result is null.
            ok = true;
         }
         catch(SQLException e)
         {
            this.lastErrorCode = getErrorCode(e);
            this.lastErrorMessage = e.getLocalizedMessage();
            result = null;
         }
         finally
         {
            if(this.statement != null)
            {
               try
               {
                  if(resultSet != null)
                  {
                     resultSet.close();
                  }
                  this.statement.close();
                  this.statement = null;
               }
               catch(SQLException e)
               {
                  this.lastErrorCode = getErrorCode(e);
                  this.lastErrorMessage = e.getLocalizedMessage();
                  return null;
               }
            }
         }
         if(ok)
         {
            resetLastError();
         }
      }

      return result;
   }

   /**
    * Wraps a binary column in a WDChaine, read as a stream or as a byte array according to
    * isBinaryStreamSupported, so subclasses switch both reading and binding with one override.
    */
   public WDChaine getBinaryChaine(ResultSet rs, int realPosition) throws SQLException
   {
      WDChaine blob = null;
      if(isBinaryStreamSupported())
      {
         blob = new WDChaine(rs.getBinaryStream(realPosition));
      }
      else
      {
         blob = new WDChaine(rs.getBytes(realPosition));
      }

      return blob;
   }

   /**
    * Converts a JDBC temporal value for the given type (11: time, 14: date, 34: date and time)
    * 
    * @param value the value to convert
    * @param type the type of the target item
    * @return the converted value
    */
   @Override
   public Object convertValue(Object value, int type)
   {
      // Each branch converts Time, Date or Timestamp with the DateTimeUtils formatter for the
      // target type and falls back to toString for other objects. Values for any other type are
      // returned unchanged.
      if(type == 11)
      {
         if(value instanceof Time)
         {
            return DateTimeUtils.toTimeString((Time) value);
         }
         if(value instanceof Timestamp)
         {
            return DateTimeUtils.toTimeString((Timestamp) value);
         }
         return value.toString();
      }
      if(type == 14)
      {
         if(value instanceof Date)
         {
            return DateTimeUtils.toDateString((Date) value);
         }
         if(value instanceof Timestamp)
         {
            return DateTimeUtils.toDateString((Timestamp) value);
         }
         return value.toString();
      }
      if(type == 34)
      {
         if(value instanceof Timestamp)
         {
            return DateTimeUtils.toDateTimeString((Timestamp) value);
         }
         if(value instanceof Date)
         {
            return DateTimeUtils.toDateTimeString((Date) value);
         }
         if(value instanceof Time)
         {
            return DateTimeUtils.toDateTimeString((Time) value);
         }
         return value.toString();
      }
      return value;
   }

   /**
    * Resets the base state first, then closes a live connection through disconnect and drops both
    * JDBC references, so connect must be called again before the next query.
    */
   @Override
   public void reset()
   {
      super.reset();
      if(isConnected())
      {
         disconnect();
      }
      this.connection = null;
      this.statement = null;
   }

   /**
    * XORs each character in place with one of five fixed keys chosen by its position modulo 5, so
    * positions 0 and 5 use the same key. The interned result makes equal results share one
    * instance.
    */
   private static String decryptChars(char[] chars)
   {
      int length = chars.length;
      for(int j = 0; length > j; ++j)
      {
         char c = chars[j];
         switch(j % 5)
         {
            case 0:
               c = (char) (c ^ 0x10);
               break;
            case 1:
               c = (char) (c ^ 'L');
               break;
            case 2:
               c = (char) (c ^ 'o');
               break;
            case 3:
               c = (char) (c ^ 'p');
               break;
            case 4:
            default:
               c = (char) (c ^ 0x36);
         }
         chars[j] = c;
      }

      return new String(chars).intern();
   }

   /**
    * Copies the string into a new array; a single-character string also has that character XORed
    * with '6' before decryptChars runs.
    */
   private static char[] toXorChars(String str)
   {
      char[] chars = str.toCharArray();
      if(chars.length == 1)
      {
         chars[0] = (char) (chars[0] ^ '6');
      }
      return chars;
   }

   /**
    * Builds "SELECT * FROM table WHERE field operator value" with no added spaces or quoting, and
    * limit is ignored. For example, CLIENT, ID, "=" and 5 give "SELECT * FROM CLIENT WHERE ID=5",
    * so a string literal must arrive with its quotes already in value.
    */
   @Override
   public String buildSelectSql(String table, String field, String operator, String value, int limit)
   {
      return new StringBuffer("").append(STRINGS[1]).append(table).append(STRINGS[0]).append(field).append(operator).append(value).toString();
   }

   /**
    * Returns true, declaring that this driver supports multiple statements.
    */
   @Override
   public boolean supportsMultipleStatements()
   {
      return true;
   }
}
