package fr.pcsoft.wdjava.ui.champs.zr;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

/** Type de champ reconnu par les animations de fenêtre. */
public abstract class ZrControl extends ChampControl {
}
