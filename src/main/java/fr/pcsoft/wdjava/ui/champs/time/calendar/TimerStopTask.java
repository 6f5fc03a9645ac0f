/*
 * Runnable that stops the given Minuterie when run, and does nothing when it was given a null
 * timer.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.Minuterie;

class TimerStopTask implements Runnable {

	final CalendarBase owner;
	final Minuterie timer;

	@Override
	public void run() {
		if (timer != null) {
			timer.stop();
		}
	}

	TimerStopTask(CalendarBase calendrier, Minuterie newTimer) {
		owner = calendrier;
		timer = newTimer;
	}
}
