/*
 * A header button showing "<" or ">" that, while held down, has its calendar change month by
 * timer, one way per button; lifting or cancelling the touch stops that timer.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Bouton mois précédent / suivant de l'en-tête : tant qu'il est enfoncé, la minuterie change de mois.
 */
class MonthNavigationButton extends TextView {

	final WDCalendrier calendrier;
	final boolean suivant;

	MonthNavigationButton(WDCalendrier calendrier, Context context, boolean suivant) {
		super(context);
		this.calendrier = calendrier;
		this.suivant = suivant;
		setText(suivant ? ">" : "<");
		setGravity(Gravity.CENTER);
		setPadding(24, 0, 24, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			calendrier.changerMoisParTimer(suivant);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			calendrier.stoppperTimerChangementMois();
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the gesture's later ACTION_UP or
		// ACTION_CANCEL coming here, so the timer is always stopped.
		return true;
	}
}
