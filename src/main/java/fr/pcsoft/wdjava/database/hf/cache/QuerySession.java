/*
 * Declares a query connection that creates and attaches cursors, records an error code and
 * message, reports whether it is active, and closes.
 */
package fr.pcsoft.wdjava.database.hf.cache;

public interface QuerySession {
   Cursor2 createCursor(String name, String sql);

   void setId(int id);

   String readQuery(String sql, boolean upper);

   String getRecordText(boolean first, boolean upper);

   boolean isActive();

   void close();

   void reset();

   void finish();

   int getId();

   void setValue(int errCode, String errMsg);

   boolean attachCursor(Cursor2 cursor);

   String getCodeSql();
}
