/*
 * Runnable posted by FocusError.focusControl that gives focus to the stored control when the
 * Dispatcher runs it.
 */
package fr.pcsoft.wdjava.core.c;

import fr.pcsoft.wdjava.ui.Component;

class FocusTask implements Runnable
{
	final FocusError owner;
	final Component control;

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		control.prendreFocus();
	}

	FocusTask(FocusError error, Component control)
	{
		this.owner = error;
		this.control = control;
	}
}
