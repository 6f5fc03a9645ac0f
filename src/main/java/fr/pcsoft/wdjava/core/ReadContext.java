package fr.pcsoft.wdjava.core;

/**
 * Options de lecture d'un fichier (FileUtils.readBytes) ; null pour une lecture simple.
 */
public interface ReadContext {
}
