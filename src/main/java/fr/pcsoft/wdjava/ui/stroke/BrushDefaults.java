package fr.pcsoft.wdjava.ui.stroke;

/** Peinture par défaut d'un style SVG : noir opaque. */
final class BrushDefaults {

	static final Brush DEFAULT_BRUSH = new Brush(0xFF000000);
}
