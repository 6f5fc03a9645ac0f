/*
 * Background task that asks the database driver for the owner's record count. It stores the count
 * in the owner and scrolls to the content height. Afterwards it either reloads from the first
 * visible row or only notifies the list that its data changed.
 */
package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.utils.WorkerTask;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

class CountTask extends WorkerTask
{
  final ListBindingBase owner;

  public CountTask(ListBindingBase pOwner, int pInterval)
  {
    super(pInterval);
    owner = pOwner;
  }

  @Override
  public void execute()
  {
    try
    {
      long itemCount = -1;
      itemCount = owner.hfDatabase.getDriver().countRecords(owner.hfDatabase.getHandle());
      // On a non-negative driver count, the figure is recomputed through computeRecordCount and
      // the owner's pending task is cancelled.
      if( itemCount >= 0 )
      {
        itemCount = owner.hfDatabase.computeRecordCount(1, "", null, true);
        owner.cancelPendingTask();
      }

      // Math.abs turns a negative result into a positive count, so -1 becomes 1.
      owner.count = Math.abs((int) itemCount);
      owner.scrollToRow(owner.getContentHeight());

      // Reloads only when the count exceeds the loaded rows and the loaded rows are below
      // countItems(false).
      boolean itemRefresh = (owner.count > owner.listControl.getModelItemCount());
      itemRefresh = itemRefresh && (owner.listControl.getModelItemCount() < owner.countItems(false));
      if( itemRefresh )
        owner.showItem(owner.getFirstVisibleRow());
      else
        owner.listControl.notifyDataSetChanged();

    }
    catch(final WDJNIException de)
    {
      WDHF_Manager.handleException(de, owner.hfDatabase.getDriver());
    }

  }

}
