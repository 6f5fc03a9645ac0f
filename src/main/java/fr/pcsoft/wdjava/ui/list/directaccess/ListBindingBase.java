/*
 * Binds a list control to an HF data source in direct-access mode, where each list item stores the
 * index of the record it shows. List positions are turned back into record indexes through
 * getModelIndex before the database cursor is moved. Counting in computeCount can finish in the
 * background through a single pendingTask, which cancelPendingTask drops and computeOffset can
 * wait on. Subclasses supply paging, filling and scrolling. This base class links connect, open
 * and key-field changes to list setup, the "I" PCode and update().
 */
package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.PendingTask;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.champs.ListControl;
import fr.pcsoft.wdjava.ui.champs.BindableListItem;
import fr.pcsoft.wdjava.ui.champs.ListItem;
import fr.pcsoft.wdjava.ui.utils.UIUtils;
import fr.pcsoft.wdjava.ui.control.Controllable;
import fr.pcsoft.wdjava.ui.hf.binding.HFBinding;

public abstract class ListBindingBase extends HFBinding implements Controllable<DbRecordDef>
  {
    /**
     * The list this binding fills. It is set by the constructor and set to null by reset.
     */
    protected ListControl listControl;

    /**
     * Returned by isReady and changed only through setActive. It starts false.
     */
    protected boolean active;

    /**
     * Holds at most one background counting task. computeCount cancels the previous task before it
     * stores a new one.
     */
    private PendingTask pendingTask;

    protected static final int MAX_PAGE_SIZE = 100;

    // 1 si la plateforme courante est Android, 0 sinon
    protected static final int isAndroid;
    
    static
    {
      isAndroid=PlatformUtils.getPlatform()==Platform.ANDROID?1:0;
    }
    
    public ListBindingBase(ListControl p_listControl)
      {
        active=false;
        pendingTask=null;
        listControl=p_listControl;
      }
    
    @Override
    public void reset()
      {
        super.reset();
        // Any running count task is stopped before the list control is dropped.
        cancelPendingTask();
        listControl=null;
      }
     
    protected abstract void clearItems();
    
    protected abstract void fillItems();

    /**
     * Removes up to p_count items from the start of the list (p_start true) or from the end, and
     * stops early if the list empties. For example, p_count 5 on 3 items returns 3. Programmatic
     * selection is forced on for the loop and restored in finally, even if a removal throws.
     */
    public int removeItems(int p_count,boolean p_start){
      boolean selectionPrgOldState=listControl.isSelectionParProgrammation();
      listControl.setSelectionParProgrammation(true);
      int countRemoved=0;
      try{
        Integer pos;
        while(countRemoved<p_count && listControl.getModelItemCount()>0){
          int itemIndex=p_start?0:listControl.getModelItemCount()-1;
          pos=new Integer(getModelIndex(itemIndex));
          // Items without a record index report -1 and are removed without moving the cursor.
          if (pos>=0)
            setPosition(pos);
          listControl.removeBindingItemAt(itemIndex);
          countRemoved++;
        }
      }finally{
        listControl.setSelectionParProgrammation(selectionPrgOldState);
      }
      return countRemoved;
    }
    
    @Override
    public abstract void refresh();
     
    @Override
    public abstract void update();

    /**
     * Reads the record index stored on the list item. Items that are not BindableListItem,
     * including a null item, give -1.
     */
    protected int getModelIndex(int p_listIndex){
      ListItem item=listControl.getItemAt(p_listIndex);
      if (item instanceof BindableListItem)
        return ((BindableListItem)item).getBindingIndex();
      return -1;
    }

    @Override
    public void setSelection(int p_index,int p_clickPosition,boolean p_editMode) {
      // The list index is converted and the cursor moved only when the control follows selection.
      // Otherwise selecting an item leaves the data source alone.
      if (listControl.isChangeSourcePositionOnSelection()){
        p_index=getModelIndex(p_index);
        if (p_index>=0 && hfDatabase!=null)
          hfDatabase.goToRecord(p_index,2);
      }
    }
    
    public int countItems(boolean p_partialRow)
    {
      int columnCount=this.listControl.getMaxItemCountPerRow();
      // Example: 4 rows of 3 with length 10. The partial count is 3*3+1=10 and the full count is
      // 12, which getLength caps at 10.
      int rowCount=p_partialRow?((getRowCount()-1)*columnCount+getLastRowItemCount()):(getRowCount()*columnCount);
      return Math.min(rowCount,getLength());
    }
    
    /**
     * Ajoute un item de binding à la position donnée dans la liste et lui associe l'index du modèle.
     * @param p_position position de l'item dans la liste
     * @param p_index index de l'item dans le modèle
     */
    protected void setBindingValue(int p_position,int p_index){
      // addBindingItem may return null, and then no index is stored.
      ListItem listItem=listControl.addBindingItem(p_position);
      if (listItem!=null)
        ((BindableListItem)listItem).setBindingIndex(p_index);
    }
    
    @Override
    protected long computeCount()
      {
        if (hfDatabase==null)
          return 0L;
        // Direct access uses the counting below, and other sources fall back to the inherited
        // count.
        if (hfDatabase.isDirectAccess()){
          // The earlier task is cancelled before count goes back to 0, so a new task replaces the
          // old one.
          cancelPendingTask();
          count=0;
          try{
            // For a query with a driver that can count, a positive count is refined by
            // computeRecordCount and stored. Otherwise a CountTask is scheduled and the absolute
            // driver value is returned.
            if (hfDatabase.isRequete()){
              if (hfDatabase.getDriver().isCountAvailable(hfDatabase.getHandle())){
                long countRows=hfDatabase.getDriver().getCount(hfDatabase.getHandle());
                if (countRows>0L){
                  countRows=hfDatabase.computeRecordCount(1,"",null,true);
                  count=(int)countRows;
                }
                else{
                  pendingTask=new CountTask(this,300);
                  pendingTask.schedule(300);
                }
                return Math.abs(countRows);
              }
              // When the driver cannot count, a ProbeTask is started and the current count, 0
              // here, is returned at once.
              pendingTask=new ProbeTask(this,100);
              pendingTask.start();
              return count;
            }
            // An unfiltered table gets a full count straight away.
            if (!(hfDatabase.getDriver().isFiltered(hfDatabase.getHandle(),primaryField.getName())))
              return hfDatabase.computeRecordCount(0,"",null,true);
            // Comptage partiel limité à 1000 enregistrements
            long probeCount=hfDatabase.getDriver().countRecords(hfDatabase.getHandle(),primaryField.getName(),1000L,2);
            // Below the 1000 limit, a result of 0 leads to reading the first record, and the
            // method returns 1 if one exists. Any other result n returns n+1, so 42 gives 43, and
            // negative results floor at 0. At the limit, 1001 is returned and a FetchMoreTask
            // carries on.
            if (probeCount<1000L){
              if (probeCount==0L){
                hfDatabase.readFirst(this.primaryField,true,true,16384L);
                if (!hfDatabase.isOut())
                  return 1L;
                return 0L;
              }
              return Math.max(0L,probeCount+1L);
            }
            pendingTask=new FetchMoreTask(this,300);
            pendingTask.schedule(300);
            return probeCount+1L;
          }catch(WDJNIException e){
            WDHF_Manager.handleException(e,hfDatabase.getDriver());
            return 0L;
          }
        }
        return super.computeCount();
      }

    /**
     * The task is cancelled only if it is still running, but it is always forgotten.
     */
    final void cancelPendingTask()
      {
        if (pendingTask!=null){
          if (pendingTask.isRunning()){
            pendingTask.cancel();
          }
          pendingTask=null;
        }
      }

    @Override
    public boolean isReady(){
      return active;
    }
    
    @Override
    public int computeOffset(boolean p_synchronized){
      // With p_synchronized set, this blocks and pumps UI messages until the task ends or the
      // field is cleared. The field is checked again on each pass because it can change while
      // messages run.
      if (p_synchronized && pendingTask!=null){ // Force la synchronisation de manière bloquante
        while (pendingTask!=null && pendingTask.isRunning()){
          UIUtils.processMessages(-1);
        }
      }
      return getFirstVisibleRow();
    }
    
    protected abstract boolean hasMoreRows();

    @Override
    public boolean isSelected(int p_index){
      // An index counts as selected when it lies in the visible window. For example, with offset
      // 20 and 10 items, indexes 20 to 29 qualify. The last row is counted as partial when more
      // rows remain.
      int offset=getFirstVisibleRow();
      return p_index >= offset && p_index<offset+countItems(hasMoreRows());
    }
    
    @Override
    public void setActive(boolean p_state)
      {
        active=p_state;
      }
    
    public abstract int fetchRows(boolean p_forceRefresh,boolean p_scrolling);

    /**
     * Affiche les éléments à partir de celui de cette position (base 0).
     */
    public abstract void showItem(int p_index);

    /**
     * @return le numéro de l'enregistrement en cours selon la rubrique principale, -1 sans enregistrement
     */
    public int getRecordHandle(){
      return hfDatabase.savePosition(primaryField,0);
    }

    /**
     * Retire l'élément de la liste à cet indice.
     */
    public void removeItem(int p_index) throws WDException{
      // An index out of range is ignored without an error.
      if (p_index>=0 && p_index<listControl.getModelItemCount())
        listControl.removeBindingItemAt(p_index);
    }
    
    protected int getFirstItemIndex(){
      return getModelIndex(0);
    }
    
    protected int getLastItemIndex(){
      return getModelIndex(listControl.getModelItemCount()-1);
    }

    public abstract int getFirstVisibleRow();
    
    protected int getContentHeight(){
      // The number of rows is rounded up and multiplied by the element height. For example, 10
      // items at 3 per row need 4 rows.
      return (int)Math.ceil(getLength()*1d/listControl.getMaxItemCountPerRow())*listControl.getElementHeight();
    }
    
    protected int getLastRowItemCount(){
      int maxX=listControl.getMaxItemCountPerRow();
      int length=(int)getLength();
      // For example, 10 items at 3 per row leave 1 on the last row. An exact multiple such as 9
      // gives a full row of 3 rather than 0.
      int lastRowCount=length%maxX;
      if (lastRowCount==0)
        lastRowCount=maxX;
      return lastRowCount;
    }

    public abstract int getRowCount();

    protected abstract void adjustRows(boolean p_forward,boolean p_controlKeyPressed);

    public abstract void scrollToRow(int p_rowIndex);

    @Override
    public void connect() throws WDException
      {
        super.connect();
        
        // Items are filled only when connecting produced a data source.
        if (hfDatabase!=null){
          listControl.initLiaisonsBinding();
          fillItems();
        }
      }
    
    @Override
    public boolean open(String p_tableName) throws WDException
      {
        boolean ok=super.open(p_tableName);
        if (ok){
          listControl.initLiaisonsBinding();
          // The "I" PCode runs only when the control asks for init code.
          if (listControl.isExecPCodeInit())
            listControl.executePCode("I");
        }
        return ok;
      }
    
    @Override
    public boolean setTertiaryField(String p_champ) {
        boolean b=super.setTertiaryField(p_champ);
        // update runs whatever super returned.
        update();
        return b;
    }

    @Override
    public void refresh2(){
      super.refresh2();
      update();
    }

    @Override
    public boolean setPrimaryField(String p_champ) {
        if (super.setPrimaryField(p_champ)){
            if (listControl.isExecPCodeInit())
                listControl.executePCode("I");
            return true;
        }
        return false;
    }

    @Override
    public boolean setSecondaryField(String p_champ) {
        if (super.setSecondaryField(p_champ)){
            if (listControl.isExecPCodeInit())
                listControl.executePCode("I");
            return true;
        }
        return false;
    }
    
    @Override
    public boolean setAuxField(String p_valeur) {
      boolean b=super.setAuxField(p_valeur);
      // Each bound item gets the aux field's value read at its record, and items with index -1 are
      // skipped. The cursor is left on the last record visited.
      if (b && listControl.isExecPCodeInit() && auxField!=null){
        int pos;
        for(int i=0;i<listControl.getModelItemCount();i++){
          pos=getModelIndex(i);
          if (pos!=-1){
            this.hfDatabase.goToRecord(pos,2);
              listControl.setItemStoredValue(i,auxField.getValeur());
          }
        }
      }
      return b;
    }
    
    @Override
    public boolean isPressed(int p_extraData){
      // Delegates to hitTest with mode 0, so the cursor makes no extra move.
      return hitTest(p_extraData,0);
    }
    
    @Override
    public boolean hitTest(int p_position,int p_mode) {
      // Positions on the item's record, then moves |p_mode| records along the primary key if
      // p_mode is not 0, forward when positive. If a record is found, it is deleted under the
      // primary key, the old key is restored and count is decremented. The method returns true
      // only after a deletion.
      int modelIndex=getModelIndex(p_position);
      if (modelIndex>=0){
        setPosition(modelIndex);
        if (p_mode!=0)
          hfDatabase.move(primaryField,p_mode>0,true,Math.abs(p_mode),0L);
        if (hfDatabase.isFound()){
          DbColumn oldColumn=hfDatabase.getCurrentKey();
          hfDatabase.setCurrentKey(this.primaryField);
          hfDatabase.delete(0L,0L);
          hfDatabase.setCurrentKey(oldColumn);
          --count;
          return true;
        }
        return false;
      }
      return false;
    }
    
    
}
