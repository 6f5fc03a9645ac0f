package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.WorkerTask;

class ProbeTask extends WorkerTask
{
	final ListBindingBase	owner;
	int				        pendingRow;

	public ProbeTask(ListBindingBase pOwner, int pStopStatus)
	{
		super(pStopStatus);

		owner = pOwner;
		pendingRow = -1;
	}

	@Override
	public void execute()
	{
		final int itemBlock = owner.computeRows();
		try
		{
			int   itemRow   = 0;
			long  itemCount = 0;

			if( pendingRow == -1 )
			{
				if( ! owner.database.readFirst(owner.column, true, false, 16384L) )
				{
					owner.count = 0;
					owner.cancelPendingTask();
					owner.scrollToRow(0);
					return;
				}
				itemRow = owner.computeRows();

				owner.count = 1;
				itemCount   = 1000;
				owner.database.readNext(owner.column, true, false, itemCount, 0);
			}
			else
			{
				itemRow		= pendingRow;
				owner.setItemState(itemRow, true);

				int itemBatch = Math.max(1000, owner.count);
				itemCount   = (long) (itemBatch * 1.5);
				owner.database.readNext(owner.column, true, false, itemCount, 0);
			}

			if( owner.database.isEof() )
			{
				owner.setItemState(itemRow, false);
				int offset = 0;
				do
				{
					if( owner.database.readNext(owner.column, true, false, 1, 0) )
						offset++;
				}
				while( ! owner.database.isEof() );

				owner.cancelPendingTask();
				owner.count += offset;
			}
			else
			{
				owner.count += itemCount;
				owner.removeItem(pendingRow);
				pendingRow = owner.computeRows();
			}

			owner.scrollToRow(owner.getContentHeight());
		}
		finally
		{
			if( itemBlock != -1 )
			{
				owner.setItemState(itemBlock, false);
			}
		}
	}

	@Override
	protected void cancel()
	{
		super.cancel();
		if( pendingRow >= 0 )
		{
			try
			{
				owner.removeItem(pendingRow);
			}
			catch( WDException e )
			{
			}
		}
	}

}
