/*
 * Callback that MonthGrid calls after updateMonth switches to a different month and refills its
 * days.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

abstract interface MonthChangeListener {

	abstract void onChangementMois();

}
