package fr.pcsoft.wdjava.ui.richtext;

/**
 * Balise de texte riche mal formée : l'analyse reprend après elle.
 */
public class MarkupException extends Exception {

	/**
	 * Checked exception: every parsing call site must catch it to resume after the tag.
	 */
	public MarkupException(String message) {
		super(message);
	}
}
