package fr.pcsoft.wdjava.ui.champs.slidingmenu;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

/** Type de champ reconnu par les animations de fenêtre. */
public abstract class SlidingMenuControl extends ChampControl {
}
