package fr.pcsoft.wdjava.database.hf.cache;

public interface QuerySession {
   Cursor2 createCursor(String name, String sql);

   void setId(int id);

   String readQuery(String query, boolean check);

   String getRecordText(boolean full, boolean formatted);

   boolean isActive();

   void close();

   void reset();

   void finish();

   int getId();

   void setValue(int index, String value);

   boolean attachCursor(Cursor2 cursor);

   String getCodeSql();
}
