/*
 * Declares a result set held by a query session. It covers moving between rows, reading cells,
 * binding objects that are refreshed from the current row, loading column titles, and naming a
 * cursor by name and id.
 */
package fr.pcsoft.wdjava.database.hf.cache;

import fr.pcsoft.wdjava.core.WDObjet;

public interface Cursor2 {
   boolean moveNext();

   WDObjet getCell(int column);

   void bindObjects(WDObjet... objects);

   boolean movePrevious();

   boolean advance();

   boolean moveToFirst();

   QuerySession getEntry();

   boolean moveTo(int row);

   String getText(boolean full);

   String getName();

   boolean moveToLast();

   void updateBoundValues();

   String getSql();

   void release();

   void setId(int id);

   void loadTitles();

   int getId();

   void setRow(int row, String values);
}
