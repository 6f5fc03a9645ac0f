/*
 * Background task that estimates the owner's record count by moving the cursor in large jumps
 * instead of reading every record. On the first run (pendingRow -1) it reads the first record,
 * sets the count to 1 and jumps 1000 records. Later runs start from pendingRow and jump 1.5 times
 * the larger of 1000 and the count. When a jump passes the end, it counts the remaining records
 * one by one and cancels the owner's pending task. Otherwise it adds the jump size and remembers
 * the current record as pendingRow for the next run.
 */
package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.WorkerTask;

class ProbeTask extends WorkerTask
{
	final ListBindingBase	owner;
	int				        pendingRow;

	public ProbeTask(ListBindingBase pOwner, int pInterval)
	{
		super(pInterval);

		owner = pOwner;
		pendingRow = -1;
	}

	@Override
	public void execute()
	{
		// The handle current at the start is saved so the finally block can reset that record's
		// state.
		final int itemBlock = owner.getRecordHandle();
		try
		{
			int   itemRow   = 0;
			long  itemCount = 0;

			if( pendingRow == -1 )
			{
				// An empty table sets the count to 0, cancels the pending task and scrolls to the
				// top; the finally block still runs.
				if( ! owner.hfDatabase.readFirst(owner.primaryField, true, false, 16384L) )
				{
					owner.count = 0;
					owner.cancelPendingTask();
					owner.scrollToRow(0);
					return;
				}
				itemRow = owner.getRecordHandle();

				owner.count = 1;
				itemCount   = 1000;
				owner.hfDatabase.move(owner.primaryField, true, false, itemCount, 0);
			}
			else
			{
				itemRow		= pendingRow;
				owner.setItemState(itemRow, true, false);

				int itemBatch = Math.max(1000, owner.count);
				// With a count of 4000 the jump is 6000 records.
				itemCount   = (long) (itemBatch * 1.5);
				owner.hfDatabase.move(owner.primaryField, true, false, itemCount, 0);
			}

			if( owner.hfDatabase.isOut() )
			{
				owner.setItemState(itemRow, false, false);
				int offset = 0;
				do
				{
					// Only successful one-record moves add to the remainder counted after a jump
					// passed the end.
					if( owner.hfDatabase.move(owner.primaryField, true, false, 1, 0) )
						offset++;
				}
				while( ! owner.hfDatabase.isOut() );

				owner.cancelPendingTask();
				owner.count += offset;
			}
			else
			{
				owner.count += itemCount;
				owner.removeItem(pendingRow);
				pendingRow = owner.getRecordHandle();
			}

			owner.scrollToRow(owner.getContentHeight());
		}
		finally
		{
			// A handle of -1 means there was no record to reset.
			if( itemBlock != -1 )
			{
				owner.setItemState(itemBlock, false, false);
			}
		}
	}

	@Override
	public void cancel()
	{
		super.cancel();
		// Cancelling also removes the pending row, and a WDException from that removal is ignored.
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
