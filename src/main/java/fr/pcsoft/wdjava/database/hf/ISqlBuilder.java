package fr.pcsoft.wdjava.database.hf;

/**
 * Générateur du texte SQL d'une description de fichier.
 */
public interface ISqlBuilder {
}
