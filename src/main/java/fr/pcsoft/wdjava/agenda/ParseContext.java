package fr.pcsoft.wdjava.agenda;

/**
 * Contexte de lecture d'un contenu iCalendar, passé aux fabriques de propriétés.
 */
final class ParseContext {
}
