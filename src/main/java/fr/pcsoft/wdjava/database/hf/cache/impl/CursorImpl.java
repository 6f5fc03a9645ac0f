/*
 * Holds one query result in memory and walks it row by row. load fills the column descriptions and
 * a row-by-column grid of cells from a web-service entity. The navigation methods move a row index
 * and flag a move that falls outside the rows. They also publish the position and counts to the
 * shared WDAPISQL variables and copy the current row into bound objects. Column titles come from
 * the first field of each column description line, and release detaches the cursor from its
 * session and drops its data.
 */
package fr.pcsoft.wdjava.database.hf.cache.impl;

import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.ByteConverter;
import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.cache.Cursor2;
import fr.pcsoft.wdjava.database.hf.cache.QueryException;
import fr.pcsoft.wdjava.database.hf.cache.QuerySession;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;

import java.lang.ref.SoftReference;

public class CursorImpl implements Cursor2 {
   private static final String[] STRINGS = new String[]{"ERR_SQL_LIGNE_INVALIDE", "Colonnes", "nombre de colonnes de la ligne", "base64", "Lignes", "nombre de lignes", "\r\n"};
   /**
    * Assigned by ResultCache.registerCursor, 0 until then, and published as the Requete variable.
    */
   private int id;
   /**
    * Raw column description text from the Colonnes child, one line per column; getText and
    * loadTitles read it.
    */
   private String text;
   private int columnCount;
   private int rowCount;
   /**
    * Zero-based current row. It is -1 before any move and stays at the last valid row when a move
    * falls outside the rows.
    */
   private int rowIndex;
   /**
    * True until a successful move, and set again when a move would leave the rows; it is published
    * as EnDehors.
    */
   private boolean outOfRange;
   /**
    * The per-column kind set by load. It is 3 for type codes 4, 5 and 6, whose values are base64
    * buffers, and 2 when the second field is T. Otherwise it is 1, or 0 for a line with fewer than
    * three fields.
    */
   private int[] columnTypes;
   /**
    * Indexed [row][column]; a null entry is a missing value.
    */
   private WDObjet[][] cells;
   /**
    * Soft references, so binding does not keep the objects alive; a cleared reference is skipped.
    */
   private SoftReference<WDObjet>[] boundObjects;
   private String name;
   private WsSqlConnection session;
   private String sql;

   /**
    * Acts only while the row index is inside the rows, so nothing is copied before the first move.
    * Bound object i receives cell i, or an empty string when the cell is null.
    */
   @Override
   public void updateBoundValues() {
      if(this.rowIndex >= 0 && this.rowIndex < this.rowCount && this.boundObjects != null) {
         int count = this.boundObjects.length;

         for(int column = 0; column < count; ++column) {
            WDObjet object;
            if((object = this.boundObjects[column].get()) != null) {
               object.setValeur(this.getCell(column) != null?this.getCell(column):new WDChaine());
            }
         }
      }

   }

   @Override
   public final void setId(int id) {
      this.id = id;
   }

   /**
    * Must run before navigation, because it sets the counts and the cells that everything else
    * reads.
    */
   void load(WDWSEntiteXSD entity) throws QueryException {
      this.text = this.session.getChildString(entity, STRINGS[1]);
      if(!TextUtils2.isEmpty(this.text)) {
         String[] lines = TextUtils2.splitLines(this.text);
         // Each line describes one column, so a three-line description gives three columns.
         this.columnCount = lines.length;
         this.columnTypes = new int[this.columnCount];
         int column = 0;

         for(String line : lines) {
            String[] fields;
            // The third field is the numeric type code. Lines with fewer than three fields keep
            // type 0 and are read as plain values.
            if((fields = TextUtils2.splitFields(line)).length >= 3) {
               line = fields[2];
               int type = Conversions.parseInt(line);
               if(type == 4 || type == 5 || type == 6) {
                  this.columnTypes[column] = 3;
               } else if(fields[1].equals("T")) {
                  this.columnTypes[column] = 2;
               } else {
                  this.columnTypes[column] = 1;
               }
            }

            ++column;
         }
      }

      WDWSEntiteXSD child;
      // Without a Lignes child, the row count stays 0 and no cells are allocated.
      if((child = entity.getChild(STRINGS[4])) != null) {
         // Nombre gives the row count that sizes the grid, and DebugLog.checkEquals compares it
         // with the number of Ligne elements.
         this.rowCount = Conversions.parseInt(this.session.getChildString(child, "Nombre"));
         this.cells = new WDObjet[this.rowCount][this.columnCount];
         child = child.getChild("Ligne");
         if(child != null) {
            // Rows are read only when Ligne is an indexed collection; otherwise the grid stays
            // allocated with every cell null.
            if(child instanceof IndexedCollection) {
               IndexedCollection rows = (IndexedCollection)child;
               DebugLog.checkEquals(this.rowCount, (int)rows.getCount(), STRINGS[5]);

               for(int row = 0; row < this.rowCount; ++row) {
                  entity = (WDWSEntiteXSD)rows.getElement(row);
                  if(entity != null) {
                     child = entity.getChild("Colonne");
                     if(child != null) {
                        if(child instanceof IndexedCollection) {
                           IndexedCollection values = (IndexedCollection)child;
                           DebugLog.checkEquals(this.columnCount, (int)values.getCount(), STRINGS[2]);

                           for(int column = 0; column < this.columnCount; ++column) {
                              WDObjet value;
                              if((value = values.getElement(column)) == null) {
                                 this.cells[row][column] = null;
                              } else if(this.columnTypes[column] == 3) {
                                 // Buffer columns arrive as base64 text and are decoded to bytes.
                                 this.cells[row][column] = new WDBuffer(ByteConverter.toBytes(Conversions.convert(value.getString(), STRINGS[3])));
                              } else {
                                 // Other columns keep the value that getValeur returns for the
                                 // element.
                                 this.cells[row][column] = value.getValeur();
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Starts empty, before the first row and out of range, so load has to fill it.
    */
   public CursorImpl(String name, WsSqlConnection session, String sql) {
      this.id = 0;
      this.text = null;
      this.columnCount = 0;
      this.rowCount = 0;
      this.rowIndex = -1;
      this.outOfRange = true;
      this.columnTypes = null;
      this.cells = null;
      this.boundObjects = null;
      this.name = name;
      this.session = session;
      this.sql = sql;
   }

   /**
    * On an empty result, only sets the out-of-range flag and leaves the index. Like the other
    * publishing moves, it always returns true, so callers read the outcome from the flag.
    */
   @Override
   public boolean moveToFirst() {
      if(this.rowCount > 0) {
         this.rowIndex = 0;
         this.outOfRange = false;
      } else {
         this.outOfRange = true;
      }

      this.updateSqlVariables();
      this.updateBoundValues();
      return true;
   }

   /**
    * Binds objects to columns by position. Objects past the column count are dropped, so five
    * objects on a three-column cursor bind three, and binding before load binds none. Null unbinds
    * all.
    */
   @Override
   public void bindObjects(WDObjet... objects) {
      if(objects == null) {
         this.boundObjects = null;
      } else {
         int count = Math.min(objects.length, this.columnCount);
         this.boundObjects = new SoftReference[count];

         for(int column = 0; column < count; ++column) {
            this.boundObjects[column] = new SoftReference(objects[column]);
         }

      }
   }

   /**
    * Returns null for a column or current row out of range, including before the first move.
    */
   @Override
   public WDObjet getCell(int column) {
      return column >= 0 && column < this.columnCount && this.rowIndex >= 0 && this.rowIndex < this.rowCount?this.cells[this.rowIndex][column]:null;
   }

   /**
    * At or before the first row, the index stays where it is and only the flag is set.
    */
   @Override
   public boolean movePrevious() {
      if(this.rowIndex > 0) {
         --this.rowIndex;
         this.outOfRange = false;
      } else {
         this.outOfRange = true;
      }

      this.updateSqlVariables();
      this.updateBoundValues();
      return true;
   }

   // Publishes the cursor state to the SQL variables.
   private final void updateSqlVariables() {
      WDAPISQL.EnDehors.setValeur(this.outOfRange);
      WDEntier4 position = WDAPISQL.EnCours;
      int value;
      // Before the first row, EnCours is 0 rather than a converted index. NbCol, NbLig and Requete
      // then receive the counts and this cursor's id.
      if(this.rowIndex >= 0) {
         value = IndexUtils.toExternalIndex(this.rowIndex);
      } else {
         value = 0;
      }

      position.setValeur(value);
      WDAPISQL.EnDehors.setValeur(this.outOfRange);
      WDAPISQL.NbCol.setValeur(this.columnCount);
      WDAPISQL.NbLig.setValeur(this.rowCount);
      WDAPISQL.Requete.setValeur(this.getId());
   }

   /**
    * With full true, returns the raw description. Otherwise it keeps the part before the first tab
    * of each line and joins the lines with CRLF, so A\tx and B give A, CRLF, B. Null text gives an
    * empty string.
    */
   @Override
   public final String getText(boolean full) {
      String text = this.text == null?"":this.text;
      if(full) {
         return text;
      } else {
         int count = 0;
         StringBuilder builder = new StringBuilder();

         for(String line : TextUtils2.splitLines(text)) {
            if(count > 0) {
               builder.append(STRINGS[6]);
            }

            int tab;
            if((tab = line.indexOf("\t")) >= 0) {
               line = line.substring(0, tab);
            }

            builder.append(line);
            ++count;
         }

         return builder.toString();
      }
   }

   @Override
   public String getName() {
      return this.name;
   }

   /**
    * Unlike advance, only moves the index and reports whether it moved. It leaves the flag, the
    * shared variables and the bound objects unchanged.
    */
   @Override
   public boolean moveNext() {
      if(this.rowCount > 0 && this.rowIndex < this.rowCount - 1) {
         ++this.rowIndex;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final String getSql() {
      return this.sql;
   }

   /**
    * Drops references so the data can be collected. The counts and row index keep their values,
    * and getEntry returns null afterwards.
    */
   @Override
   public void release() {
      this.name = null;
      this.session = null;
      this.sql = null;
      this.text = null;
      this.columnTypes = null;
      this.cells = null;
      this.boundObjects = null;
   }

   /**
    * Overwrites the row's cells from its fields in column order. Extra fields are ignored, and
    * missing ones leave their cells as they were; a null cell gets a new empty string first. A row
    * outside 0 to rowCount - 1 raises the invalid-line error with the row, the cursor name and the
    * row count.
    */
   @Override
   public void setRow(int row, String values) {
      if(row >= 0 && row < this.rowCount) {
         String[] fields = TextUtils2.splitFields(values);
         int count = Math.min(this.columnCount, fields.length);

         for(int column = 0; column < count; ++column) {
            if(this.cells[row][column] == null) {
               this.cells[row][column] = new WDChaine();
            }

            this.cells[row][column].setValeur(fields[column]);
         }

      } else {
         WDErreurManager.raiseError(Messages.getMessage(STRINGS[0], String.valueOf(row), this.name, "", String.valueOf(this.rowCount)));
      }
   }

   /**
    * Puts the index on the last row, for example 2 for three rows. On an empty result, only the
    * flag is set.
    */
   @Override
   public boolean moveToLast() {
      if(this.rowCount > 0) {
         this.rowIndex = this.rowCount - 1;
         this.outOfRange = false;
      } else {
         this.outOfRange = true;
      }

      this.updateSqlVariables();
      this.updateBoundValues();
      return true;
   }

   /**
    * Publishes the state, then rebuilds TitreCol from index 1 with the part before the first tab
    * of each column description line, and finally resets the session.
    */
   @Override
   public final void loadTitles() {
      this.updateSqlVariables();
      int index = 1;
      WDAPISQL.TitreCol.clear();
      if(this.text != null) {
         String[] lines = TextUtils2.splitLines(this.text);

         for(String line : lines) {
            int tab = line.indexOf("\t");
            WDObjet title = WDAPISQL.TitreCol.get(index++);
            if(tab >= 0) {
               line = line.substring(0, tab);
            }

            title.setValeur(line);
         }
      }

      this.session.reset();
   }

   /**
    * From -1 it moves to row 0, so the first call reaches the first row. At the last row, or on an
    * empty result, the index stays and the flag is set.
    */
   @Override
   public boolean advance() {
      if(this.rowIndex < this.rowCount - 1) {
         ++this.rowIndex;
         this.outOfRange = false;
      } else {
         this.outOfRange = true;
      }

      this.updateSqlVariables();
      this.updateBoundValues();
      return true;
   }

   /**
    * Takes a zero-based row. Outside 0 to rowCount - 1, the previous index is kept and the flag is
    * set.
    */
   @Override
   public boolean moveTo(int row) {
      if(row >= 0 && row <= this.rowCount - 1) {
         this.rowIndex = row;
         this.outOfRange = false;
      } else {
         this.outOfRange = true;
      }

      this.updateSqlVariables();
      this.updateBoundValues();
      return true;
   }

   /**
    * Returns the owning connection as a QuerySession; ResultCache.closeCurrent compares it by
    * identity.
    */
   @Override
   public QuerySession getEntry() {
      return this.session;
   }

   @Override
   public final int getId() {
      return this.id;
   }

   // Decodes an entry of the obfuscated string table.
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         char key;
         switch(index % 5) {
         case 0:
            key = 6;
            break;
         case 1:
            key = 22;
            break;
         case 2:
            key = 67;
            break;
         case 3:
            key = 43;
            break;
         default:
            key = 105;
         }

         chars[index] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String value) {
      char[] chars;
      if((chars = value.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 105);
      }

      return chars;
   }
}
