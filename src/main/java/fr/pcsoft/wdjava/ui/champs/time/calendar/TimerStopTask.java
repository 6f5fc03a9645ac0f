package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.Timer;

class TimerStopTask implements Runnable {

	final CalendarBase owner;
	final Timer timer;

	@Override
	public void run() {
		if (timer != null) {
			timer.stop();
		}
	}

	TimerStopTask(CalendarBase calendrier, Timer newTimer) {
		owner = calendrier;
		timer = newTimer;
	}
}
