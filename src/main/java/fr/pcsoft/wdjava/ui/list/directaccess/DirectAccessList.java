/*
 * Keeps a list control's item model filled with a sliding window of records read through a
 * database cursor on a primary key field. Scrolling, item moves, searches and programmatic display
 * requests each reposition the shared cursor (hfDatabase) and then call adjustRows, which walks
 * records from the current position and binds each record handle to a model item until the visible
 * rows are filled. fetchRows turns the cursor's position into an item index and a scroll offset,
 * while refreshView and release handle the empty and reset states. Subclasses supply viewport
 * adjustment, position checks and the start offset used when filling an empty list.
 */
package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.storage.StorageType;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.ui.champs.DisplayList;
import fr.pcsoft.wdjava.ui.champs.BindableListItem;
import fr.pcsoft.wdjava.ui.champs.ListControl;
import fr.pcsoft.wdjava.ui.champs.ListItem;
import fr.pcsoft.wdjava.ui.utils.UIUtils;

/**
 * Abstract loader whose items are bound to record handles rather than copied values, so every read
 * depends on where the cursor currently stands.
 */
public abstract class DirectAccessList
  extends AbstractLoader
{
  /**
   * Message keys read by index: 0 and 1 build the empty-list error in getItem, 2 the bad-index
   * error, 3 the unsupported-search error in locateRow.
   */
  private static final String[] MESSAGE_KEYS=new String[]{"#ERR_LISTE_ELEMENT_ACCES", "#ERR_LISTE_VIDE", "#ERR_INDICE_LISTE", "#ERR_LISTE_RECHERCHE_ACCES_DIRECT"};

  /**
   * Last flag passed to countItems; scrollForward reads it through isPartialRow to size its
   * removal.
   */
  boolean partialRow=false;
  protected boolean selectable=true;// Booléen indiquant si la sélection est possible dans la liste.
  /**
   * Set when a paged list is moved from a non-zero row; while set, adjustRows fills one page fewer
   * and scrollForward removes one page fewer.
   */
  private boolean pendingScroll=false;

  public abstract boolean isPositionValid(int position);

  @Override
  public void dispose() {}

  public abstract void adjustViewport(boolean showComplete);

  @Override
  public int fetchRows(boolean forceRefresh,boolean isScrolling) {
    int index;

    listControl.invalidateDrawCache();

    if (forceRefresh)
      hfDatabase.refresh(primaryField,16384);

    // Only reads from the start when the cursor has no position and no current values; if even
    // that read fails the list is shown empty and -1 returned.
    if (!hfDatabase.isPositioned() && hfDatabase.getCurrentValues()==null && !hfDatabase.readFirst(primaryField,ascending,true,16384L))// Si on n'est pas déjà sur l'element de pivot
    {
      ((DisplayList)listControl).listeAffiche(1);
      return -1;
    }

    try {
      index=hfDatabase.getPosition(primaryField,1041);
    } catch (WDException e) {
      // Erreur 70019 : on vérifie qu'il est toujours possible de lire des données par le pivot
      if (hfDatabase.isPositioned() && e.getCode()==70019) {
        if (!hfDatabase.readFirst(primaryField,ascending,true,16384L)) {
          ((DisplayList)listControl).listeAffiche(1);
          return -1;
        }
        index=hfDatabase.getPosition(primaryField,1041);
      } else {
        throw e;
      }
    }

    if (!ascending) {
      // Descending order mirrors the position on the same 0 to 1000 scale used below.
      index=1000-index;
    }

    if (index>-1) {
      // Maps the position onto the item count, e.g. 250 with 400 items gives 100, then steps one
      // item toward the start of the sort order.
      index=index*getMaxItems()/1000;

      index=ascending?index-1:index+1;
      boolean positionValid=false;

      // Replaces the estimate with an exact count: records are walked backward from the pivot
      // until the cursor leaves the file, then the pivot record is restored and positionValid is
      // set.
      if (index<1000) {
        final int nCurIndex=getRecordHandle();
        // Le pivot n'est pas en bout de fichier
        hfDatabase.move(primaryField,!ascending,true,1,0);

        index=0;
        do {
          if (hfDatabase.isOut()) {
            hfDatabase.goToRecord(nCurIndex,0);
            positionValid=true;
            break;
          }
          ++index;
          hfDatabase.move(primaryField,!ascending,true,1,0);
        } while (true);
      }

      int maxItems=getMaxItems();

      // The pivot is too close to the end to fill the list from it, so the index is recomputed and
      // either the whole list is reloaded from the first record or only the viewport is adjusted.
      if (listControl.getModelItemCount()+index>maxItems) {
        int adjustedTotal=(maxItems-1);

        if (index>=1000) {
          // On recalcule la position en partant de la fin de la liste d'items

          final int nCurIndex=getRecordHandle();

          try {
            // Counts records after the pivot, lowering maxItems-1 by one for each, so the result
            // is the pivot's index counted back from the last item.
            do {
              hfDatabase.move(primaryField,ascending,true,1,0);
              if (hfDatabase.isOut()) {
                break;
              }
              --adjustedTotal;

            } while (true);
          } catch (WDException e) {
            throw e;
          }
          hfDatabase.goToRecord(nCurIndex,0);
          index=adjustedTotal;
        }

        final int nVisibleItemCount=countItems(true);

        // When every item fits in the visible area, the list is reloaded from the first record
        // instead of starting at the pivot.
        if (maxItems<=nVisibleItemCount) {
          removeItems(listControl.getModelItemCount(),true);
          hfDatabase.readFirst(primaryField,ascending,true,16384L);
          if (!hfDatabase.isOut()) {
            adjustRows(true,true);
          } else {
            release();
          }
        }
        else
        {
          // Si maxAffiche>totalAffiche
          adjustViewport(true);

          UIUtils.refresh();
        }

        return index;
      }

      if (positionValid) {
        // Aligns the cursor to the first item of its row, e.g. index 7 with 3 items per row moves
        // back 1 record.
        int indexInRow=index%listControl.getMaxItemCountPerRow();
        if (indexInRow>0) {
          hfDatabase.move(primaryField,!ascending,true,indexInRow,0);
        }
      }

      removeItems(listControl.getModelItemCount(),true);

      adjustRows(true,true);

      // Outside Android the offset is in pixels, the row number times the element height (index 7,
      // 3 per row, height 50 gives 100); on Android the item index is passed as is.
      adjustOffsetRows(PlatformUtils.getPlatform()!=Platform.ANDROID
          ?(int)Math.floor((double)index/listControl.getMaxItemCountPerRow())*listControl.getElementHeight():index,false);

      return index;
    }

    ((DisplayList)listControl).listeAffiche(1);
    return -1;
  }

  @Override
  protected void adjustRows(boolean isScrolling,boolean isPivotChanged) {
    if (!isAvailable()) {
      return;
    }
    if (hfDatabase.isOut()) {
      refreshView(isScrolling);
      return;
    }

    boolean bAsc=ascending;

    // Without a pivot change the records are read in reverse order and each one is inserted at
    // position 0, so the list grows upward from the cursor.
    if (!isPivotChanged) {
      bAsc=!bAsc;
    }

    final boolean bPaged=isPaged();
    int totalRows=countItems(bPaged);
    int vItemCount=getRowCount();

    // While a paged move is pending, one page of items is left out of the fill count.
    if (pendingScroll&&isPaged()) {
      totalRows=totalRows-(pageSize*listControl.getMaxItemCountPerRow());
    }

    int k=0;
    // The first pass binds the current record without moving; later passes advance one record,
    // stopping once the rendered rows exceed getRowCount, the item count is reached or the cursor
    // leaves the file.
    while (listControl.getRowCount(1)<=vItemCount&&k<totalRows) {
      if (k>0) {
        hfDatabase.move(primaryField,bAsc,true,1,0);
      }

      if (hfDatabase.isOut()) {
        break;
      }

      final int nCurIndex=getRecordHandle();

      // A pivot change with scrolling appends at the end, a pivot change without scrolling inserts
      // at k, otherwise the item is prepended.
      int posToInsert=isPivotChanged?(isScrolling?listControl.getModelItemCount():k):0;

      setBindingValue(posToInsert,nCurIndex);
      k++;
    }
  }

  private void scrollBack(int rowOffset) {
    // Converts rows to items, e.g. 2 rows of 3 items gives 6 records to step back.
    int nBackCount=rowOffset*listControl.getMaxItemCountPerRow();

    if (listControl.getModelItemCount()>0) {
      int idxCur=getLastItemIndex();
      // Repositions on the last loaded item's record; if that record cannot be reached the list is
      // rebuilt from the first visible row instead.
      boolean bFound=((idxCur>=0)?hfDatabase.goToRecord(idxCur,2):false);

      if (bFound) {
        final int removeCount=removeItems(nBackCount,true);

        // Items already removed are not walked again, e.g. 6 to step back with 4 removed moves 3
        // records.
        nBackCount=nBackCount-removeCount+1;

        hfDatabase.move(primaryField,ascending,true,nBackCount,0);
      } else {
        removeItems(listControl.getModelItemCount(),true);

        hfDatabase.readFirst(primaryField,ascending,true,16384L);
        if (hfDatabase.isOut()) {
          release();
        } else {
          try {
            if (getFirstVisibleRow()>0) {
              hfDatabase.move(primaryField,ascending,true,getFirstVisibleRow(),0);
            }
          } catch (WDException e) {
            throw e;
          }
        }

      }

    }
    adjustRows(true,true);
  }

  @Override
  public boolean accepts(WDObjet pivot) {
    if (auxField==null||!isAvailable()) {
      return false;
    }

    // The cursor position is saved so it can be restored after the refresh when the pivot is
    // found.
    final int nCurRecIndex=hfDatabase.savePosition(auxField,0);

    hfDatabase.seek(auxField,pivot,ascending,true,0L);
    hfDatabase.setCurrentKey(primaryField);

    if (hfDatabase.isFound()) {
      // A forced refresh is only requested when the auxiliary search field differs from the
      // primary field.
      fetchRows(primaryField!=auxField,true);

      hfDatabase.goToRecord(nCurRecIndex,0);
      return true;
    }

    return false;
  }

  @Override
  public void showItem(int index) {
    listControl.invalidateDrawCache();

    // The programmatic-selection flag stays set while the list is rebuilt and is cleared at the
    // end whatever the index.
    listControl.setSelectionParProgrammation(true);

    if (hfDatabase!=null&&primaryField!=null) {
      release();

      if (index>=0) {
        removeItems(listControl.getModelItemCount(),true);

        hfDatabase.readFirst(primaryField,ascending,true,16384L);

        // Rounds the requested index down to its row start, e.g. index 7 with 3 per row gives 6,
        // which also becomes the new scrollPosition.
        int indexInRow=index%listControl.getMaxItemCountPerRow();
        final int recordPosition=index-indexInRow;
        scrollPosition=recordPosition;

        if (recordPosition>0) {
          hfDatabase.move(primaryField,ascending,true,recordPosition,0);
        }

        // Rows are refilled and the control notified only when the subclass reports the aligned
        // position as not valid.
        if (!isPositionValid(recordPosition)) {
          adjustRows(true,true);
          refreshIndex();
          listControl.notifyDataSetChanged();
        }

        stopTask();
      }
    }

    listControl.setSelectionParProgrammation(false);
  }

  @Override
  public void release() {
    // Clears every model item and resets the scroll position to the top.
    removeItems(listControl.getModelItemCount(),true);
    scrollPosition=0;
  }

  /**
   * XORs each character in place with a key picked by its index modulo 5, then returns the
   * interned string.
   */
  private static String decrypt(final char[] chars) {
    final int len=chars.length;
    char currentChar;
    int c;
    for (int i=0; len>i; ++i) {
      currentChar=chars[i];

      switch (i%5) {
        case 0:
          c=18;
          break;
        case 1:
          c=89;
          break;
        case 2:
          c=111;
          break;
        case 3:
          c=37;
          break;
        default:
          c=15;
      }
      chars[i]=(char)(currentChar^c);
    }
    return new String(chars).intern();
  }

  /**
   * A single-character input is XORed with 15 before being returned; longer inputs are returned
   * unchanged.
   */
  private static char[] toDecryptChars(final String enc) {
    final char[] chars=enc.toCharArray();
    if (chars.length==1) {
      chars[0] ^= 15;
    }
    return chars;
  }

  protected abstract int computeStartOffset();

  protected void refreshView(boolean showComplete) {
    final boolean bOldSelectionPrg=listControl.isSelectionParProgrammation();
    listControl.setSelectionParProgrammation(true);
    try {

      // An empty list is filled from the opposite end of the sort order, skipping
      // computeStartOffset records first; running out of records releases the list.
      if (listControl.getModelItemCount()==0&&showComplete) {
        final int startIndex=computeStartOffset();

        hfDatabase.readFirst(primaryField,!ascending,true,16384L);
        if (hfDatabase.isOut()) {
          release();
          return;
        }

        if (startIndex>0) {
          hfDatabase.move(primaryField,!ascending,true,startIndex,0);
          if (hfDatabase.isOut()) {
            release();
            return;
          }
        }

        adjustRows(true,true);
      } else {
        // A non-empty list needs no complete refresh, so nothing is reloaded.
        if (showComplete) {
          return;
        }

        // Restarts one record before the first visible row and fills backward through
        // adjustRows(false,false).
        final int nStartPos=getFirstVisibleRow()-1;
        hfDatabase.readFirst(primaryField,ascending,true,16384L);

        if (!hfDatabase.isOut()) {
          if (nStartPos>0) {
            hfDatabase.move(primaryField,ascending,true,nStartPos,0);
          }

          adjustRows(false,false);
        } else {
          release();
        }
      }

    } finally {
      listControl.setSelectionParProgrammation(bOldSelectionPrg);
    }
  }

  @Override
  public void onItemMoved(int from,int to) {
    if (!isAvailable()) {
      return;
    }

    final boolean bOldSelectionPrg=listControl.isSelectionParProgrammation();
    listControl.setSelectionParProgrammation(true);

    // aucun déplacement
    if (to==from) {
      // The flag is restored here because this early return happens before the try block that
      // would otherwise restore it.
      listControl.setSelectionParProgrammation(bOldSelectionPrg);
      return;
    }

    try {
      // Moving away from row 0 either rebuilds a paged list from the opposite end or scrolls by
      // the row difference; a move from row 0 reloads from the first record.
      if (from!=0) {
        if (isPaged()) {
          pendingScroll=true;
          removeItems(listControl.getModelItemCount(),false);
          hfDatabase.readFirst(primaryField,!ascending,true,24576L);
          adjustRows(false,false);

        } else {
          if (to<from) {
            final int nBackOffset=from-to;
            scrollBack(nBackOffset);
          } else if (to>from) {
            final int nForwardOffset=to-from;
            scrollForward(nForwardOffset);
          }
          pendingScroll=false;
        }

      } else {
        removeItems(listControl.getModelItemCount(),true);

        hfDatabase.readFirst(primaryField,ascending,true,24576L);

        adjustRows(true,true);
        pendingScroll=false;
      }

      refreshIndex();
    } finally {
      listControl.setSelectionParProgrammation(bOldSelectionPrg);
    }
  }

  private void scrollForward(int rowOffset) {
    int nForwardCount=rowOffset*listControl.getMaxItemCountPerRow();
    int removeCount=nForwardCount;
    if (isPartialRow()) {
      // With a partial last row, the missing slots of that row are left out, e.g. 2 rows of 3 with
      // 5 rows loaded and 1 item in the last row removes 6-(3-1)=4.
      removeCount=Math.min(nForwardCount,getRowCount()
                                         *listControl.getMaxItemCountPerRow())-(listControl.getMaxItemCountPerRow()-getLastRowItemCount());
    }

    if (listControl.getModelItemCount()>0) {
      int idxCur=getFirstItemIndex();
      // Repositions on the first loaded item's record before removing items and stepping forward
      // by the full item count.
      boolean bFound=((idxCur>=0)?hfDatabase.goToRecord(idxCur,2):false);

      if (bFound) {
        // A pending paged move already left one page out, so that page is not removed again.
        if (pendingScroll) {
          if (isPartialRow()) {
            removeCount-=(pageSize*getLastRowItemCount());
          } else {
            removeCount-=(pageSize*listControl.getMaxItemCountPerRow());
          }
        }

        removeItems(removeCount,false);

        hfDatabase.move(primaryField,!ascending,true,nForwardCount,0);
      } else {
        removeItems(listControl.getModelItemCount(),true);

        hfDatabase.readFirst(primaryField,ascending,true,16384L);
        if (getFirstVisibleRow()>0) {
          hfDatabase.move(primaryField,ascending,true,getFirstVisibleRow(),0);
        }

        adjustRows(true,true);
        return;
      }
    }
    adjustRows(false,true);
  }

  protected boolean isPartialRow() {
    return partialRow;
  }

  @Override
  public Object getItem(int position) {
    int nMaxItemCount=getMaxItems();

    // An empty or unavailable list raises the empty-list error before any position check.
    if ((nMaxItemCount==0)||!isAvailable()) {
      WDErreurManager.raiseError(Messages.getBundleText(MESSAGE_KEYS[1])+"\n"
          +Messages.getBundleText(MESSAGE_KEYS[0],listControl.getName(),String.valueOf(position+1)));
    }
    ListItem binding=null;

    if (position>=0&&position<nMaxItemCount) {
      final int pageStart=getFirstVisibleRow();

      // Positions inside the loaded window are served from the model, e.g. with the window
      // starting at 20 and holding 10 items, 20 to 29; any other position is read directly from
      // the file into a new binding item.
      if (position<pageStart||(position>=pageStart+listControl.getModelItemCount())) {
        hfDatabase.readFirst(primaryField,ascending,true,16384L);

        if (position>0) {
          hfDatabase.move(primaryField,ascending,true,position,0);
        }

        if (!hfDatabase.isOut()) {
          binding=listControl.createBindingItem();
          binding.setPosition(position,false);
          int nRecNum=getRecordHandle();
          ((BindableListItem)binding).setBindingIndex(nRecNum);
        }

      } else {

        binding=listControl.getItemAt(position-pageStart);
      }

    }

    // An out-of-range position or one past the last record leaves binding null and raises the
    // bad-index error.
    if (binding==null) {
      WDErreurManager.raiseError(Messages.getBundleText(MESSAGE_KEYS[2],String.valueOf(position+1),listControl.getName()));
    }

    return binding;
  }

  @Override
  public void reload() {
    hfDatabase.readFirst(primaryField,ascending,true,16384L);
    adjustRows(true,true);
  }

  @Override
  public int locateRow(DbElement pivot,String sValue,int nMode,int nOccCount) {
    if (!isAvailable()) {
      return -1;
    }
    DbElement column=pivot;

    if (pivot==null) {
      if (this.primaryField==null) {
        return -1;
      }

      column=this.primaryField;
    }

    // Mode 2 and searches beyond the first occurrence raise an error for this list type.
    if (nMode==2||nOccCount>1) {
      WDErreurManager.raiseError(Messages.getBundleText(MESSAGE_KEYS[3],listControl.getName()));
    }

    int nPos=-1;
    nMode=(nMode==0)?4096:0;

    final DbElement indexedColumn=hfDatabase.findColumn(column.getName());

    if (indexedColumn==null) {
      return nPos;
    }

    nMode+=16384;

    final int posCurrent=hfDatabase.savePosition((DbColumn)column,0);

    hfDatabase.seek((DbColumn)column,new WDChaine(sValue),ascending,true,nMode);

    // Steps forward one record per extra occurrence requested while the cursor still reports a
    // match.
    while (nOccCount>1&&hfDatabase.isFound()) {
      hfDatabase.move((DbColumn)column,ascending,true,1,0);
      nOccCount--;
    }

    hfDatabase.setCurrentKey((DbColumn)column);
    if (hfDatabase.isFound()) {
      // fetchRows returns a 0-based index, which is turned into the 1-based result; -1 stays -1.
      nPos=fetchRows(column!=this.primaryField,false);

      if (nPos>=0) {
        ++nPos;
      }
    }

    // The saved cursor is restored only when savePosition returned a position other than -1.
    if (posCurrent!=-1) {
      hfDatabase.goToRecord(posCurrent,0);// remise en place du curseur
    }

    return nPos;
  }

  @Override
  public StorageType getStorageType() {
    return StorageType.DIRECT_ACCESS;
  }

  @Override
  public boolean applyItem(WDObjet pivot,boolean showComplete) {
    boolean res=super.applyItem(pivot,showComplete);
    if (res) {
      // After a successful apply, an action with an empty string is applied.
      applyAction("");
    }
    return res;
  }

  public DirectAccessList(ListControl listeWL) {
    super(listeWL);
  }

  @Override
  public int countItems(boolean bPartialRow) {
    // The flag is stored before counting so later scrolling uses the same partial-row choice as
    // the last count.
    this.partialRow=bPartialRow;
    return super.countItems(bPartialRow);
  }

  @Override
  public boolean isSelectable() {
    return selectable;
  }
}
