package fr.pcsoft.wdjava.core;

/**
 * Plage d'éléments d'un tableau WLangage (argument des insertions et redimensionnements de collection).
 */
public class Plage {
}
