package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Analyseur du code SQL d'une requête, propre au driver qui la fournit.
 */
public class QueryParser {
}
