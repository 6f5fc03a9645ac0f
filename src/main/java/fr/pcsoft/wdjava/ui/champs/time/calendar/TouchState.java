package fr.pcsoft.wdjava.ui.champs.time.calendar;

/** État du toucher sur une grille de jours : rien, doigt posé (un tap), ou défilement. */
enum TouchState {
	/**
	 * DOWN is a finger still resting on the grid, taken as a tap.
	 */
	NONE, DOWN, SCROLL
}
