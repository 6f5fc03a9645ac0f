/*
 * Concrete paged loader that owns a single FetchTask. createTask replaces the task and
 * scheduleTask cancels any running run before starting it again. waitUntilIdle pumps UI messages
 * until the task stops, and dispose stops and drops the task.
 */
package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.ui.champs.ListControl;
import fr.pcsoft.wdjava.ui.utils.UIUtils;

public class PagedLoader extends AbstractPagedLoader
{
	// Tâche de fond permettant de compléter ltes données de la liste
	private FetchTask task = null;

	@Override
	protected void scheduleTask()
	{
		if( task == null )
			return;

		if( task.isRunning() )
		{
			task.cancel();
		}

		// The batch size is at least 20 rows: 12 visible rows give 20 and 35 give 35.
		fetchLimit = Math.max(20, getRowCount());

		task.start();
	}

	@Override
	public void waitUntilIdle()
	{
		if( task == null )
			return;

		while( task.isRunning() )
		{
			try
			{
				// Keeps UI messages flowing while waiting; any exception ends the wait early.
				UIUtils.processMessages(-1);
			}
			catch( Exception e )
			{
				break;
			}
		}
	}

	@Override
	protected void createTask()
	{
		task = new FetchTask(this);
	}

	public PagedLoader(ListControl pListControl)
	{
		super(pListControl);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		stopTask();
		// Clearing the task makes later scheduleTask and waitUntilIdle calls return at once.
		task = null;
	}

	@Override
	public void showItem(int pIndex)
	{
		super.showItem(pIndex);
		listControl.onValueChanged();
	}

	@Override
	protected void stopTask()
	{
		if(( task != null ) && task.isRunning())
		{
			task.cancel();
		}
	}
}
