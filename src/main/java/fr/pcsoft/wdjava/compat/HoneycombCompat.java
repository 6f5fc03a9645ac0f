package fr.pcsoft.wdjava.compat;

/**
 * API de l'OS Android Honeycomb.
 */
public class HoneycombCompat extends GingerbreadCompat {
}
