package fr.pcsoft.wdjava.ui.widget;

/**
 * Type commun des contrôles (sans membre appelé).
 */
public interface ControlBase {
}
