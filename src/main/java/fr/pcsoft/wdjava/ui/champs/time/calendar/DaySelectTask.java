/*
 * Deferred tap action: when run, it selects the stored date in the grid's owner. The owner's
 * multiselection setting is read at run time, not when the task is created.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.CalendarDate;

class DaySelectTask implements Runnable {

	final CalendarDate jour;
	final DayGridView grid;

	@Override
	public void run() {
		 grid.owner.onSelectJour(jour, false,false, grid.owner.isMultiselection());
	}

	DaySelectTask(DayGridView grid, CalendarDate jour) {
		this.grid = grid;
		this.jour = jour;
	}
}
