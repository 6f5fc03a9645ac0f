package fr.pcsoft.wdjava.ui.stroke;

/** Élément de texte qui porte des nœuds de texte. */
interface SvgGroup {
}
