package fr.pcsoft.wdjava.ui.stroke;

/** Valeur d'attribut ou contenu SVG refusé. */
public class SvgException extends Exception {

	public SvgException(String message) {
		super(message);
	}
}
