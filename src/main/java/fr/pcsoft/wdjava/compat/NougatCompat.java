package fr.pcsoft.wdjava.compat;

/**
 * API de l'OS Android Nougat.
 */
public class NougatCompat extends LollipopCompat {
}
