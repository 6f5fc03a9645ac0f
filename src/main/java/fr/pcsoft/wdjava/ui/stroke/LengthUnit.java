package fr.pcsoft.wdjava.ui.stroke;

/** Unités de longueur SVG (percent pour « % »). */
public enum LengthUnit {
	px, em, ex, in, cm, mm, pt, pc, percent
}
