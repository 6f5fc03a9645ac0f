/*
 * Background task that asks the driver for another batch of records along the primary field's
 * index. It requests 1.5 times the larger of 1000 and the current count, so a count of 4000
 * requests 6000. A shorter result than requested cancels the owner's pending task. The fetched
 * amount is added to the count and the list is reloaded when it has grown.
 */
package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.utils.WorkerTask;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

class FetchMoreTask extends WorkerTask
{
	final ListBindingBase	owner;

	public FetchMoreTask(ListBindingBase pOwner, int pInterval)
	{
		super(pInterval);
		owner = pOwner;
	}

	@Override
	public void execute()
	{
		try
		{
			long itemCount		= -1;
			int  itemBatch		= Math.max(1000, owner.count);
			int  itemTarget		= 0;

			itemCount = owner.hfDatabase.getDriver().fetch(owner.hfDatabase.getHandle(), owner.primaryField.getIndex(), (long) (itemBatch*1.5), itemTarget);
			if( itemCount < (long) (itemBatch*1.5) )
			{
				owner.cancelPendingTask();
			}

			owner.count += itemCount;
			owner.scrollToRow(owner.getContentHeight());

			// Rafraîchissement forcé si le nombre d'éléments a changé..
			boolean itemRefresh = (owner.count > owner.listControl.getRowCount());
			itemRefresh = itemRefresh && (owner.listControl.getModelItemCount() < owner.countItems(false));

			if( itemRefresh )
				owner.showItem(owner.getFirstVisibleRow());
		}
		catch(final WDJNIException de)
		{
			WDHF_Manager.handleException(de, owner.hfDatabase.getDriver());
		}

	}

}
