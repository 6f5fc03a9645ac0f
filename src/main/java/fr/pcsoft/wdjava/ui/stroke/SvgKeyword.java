package fr.pcsoft.wdjava.ui.stroke;

/** Valeurs de spreadMethod d'un dégradé. */
enum SvgKeyword {
	pad, reflect, repeat
}
