package fr.pcsoft.wdjava.agenda;

/**
 * Valeur d'une propriété iCalendar (propriété simple, catégories, organisateur, règle de récurrence).
 */
interface PropertyValue {
}
