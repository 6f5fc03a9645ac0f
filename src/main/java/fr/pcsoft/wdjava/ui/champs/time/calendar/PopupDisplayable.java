/*
 * Field that can be shown inside a popup attached to a given parent control.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.ChampControl;

public abstract interface PopupDisplayable extends ChampBase {

	public abstract void afficherDansPopup(ChampControl parent);
}
