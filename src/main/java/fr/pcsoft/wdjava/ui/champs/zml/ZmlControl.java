package fr.pcsoft.wdjava.ui.champs.zml;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

/** Type de champ reconnu par les animations de fenêtre. */
public abstract class ZmlControl extends ChampControl {
}
