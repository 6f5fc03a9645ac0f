/*
 * Fixed set of SVG element names: containers and shapes, then text, gradients and images.
 */
package fr.pcsoft.wdjava.ui.stroke;

/** Éléments SVG reconnus. */
public enum ElementName {
	svg, g, a, defs, path, rect, circle, ellipse, line, polyline, polygon, text, tspan, linearGradient, radialGradient,
	stop, image, UNSUPPORTED
}
