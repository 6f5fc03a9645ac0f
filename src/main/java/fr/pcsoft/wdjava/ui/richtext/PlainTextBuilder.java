package fr.pcsoft.wdjava.ui.richtext;

import fr.pcsoft.wdjava.core.utils.TextUtils2;

/**
 * Analyseur qui ne garde que le texte (balises retirées) : le texte affiché des liens, sans les styles ni les images.
 */
class PlainTextBuilder implements StyleHandler {

	private final StringBuilder texte;

	/**
	 * @param texte Tampon à compléter, ou null pour un nouveau.
	 */
	PlainTextBuilder(StringBuilder texte) {
		this.texte = texte != null ? texte : new StringBuilder();
	}

	@Override
	public void appendText(String s) {
		texte.append(s);
	}

	@Override
	public void setStyle(StyleKind kind, boolean actif) {
	}

	@Override
	public void setValue(StyleKind kind, String valeur) {
	}

	@Override
	public void setColor(StyleKind kind, int couleur) {
	}

	@Override
	public void setSize(StyleKind kind, double taille) {
	}

	@Override
	public void setParameters(StyleKind kind, String[] parametres) {
		appendText(TextUtils2.isEmpty(parametres[1]) ? parametres[0] : parametres[1]);
	}

	@Override
	public String toString() {
		return texte.toString();
	}
}
