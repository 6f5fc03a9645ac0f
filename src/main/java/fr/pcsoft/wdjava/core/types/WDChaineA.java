package fr.pcsoft.wdjava.core.types;

/**
 * Chaîne ANSI.
 */
public class WDChaineA extends WDChaine {
}
