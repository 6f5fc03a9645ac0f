package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.champs.refresh.Refreshable;

/** Rafraîchit un calendrier sur le thread principal (après le clic sur « Aujourd'hui »). */
class RafraichissementTask implements Runnable {

	final Refreshable champ;

	RafraichissementTask(CalendarBase calendrier) {
		champ = (Refreshable) calendrier;
	}

	@Override
	public void run() {
		champ.refresh();
	}
}
