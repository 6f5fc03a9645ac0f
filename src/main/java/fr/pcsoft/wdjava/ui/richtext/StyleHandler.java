package fr.pcsoft.wdjava.ui.richtext;

/**
 * Analyseur recevant de {@link RichTextParser#parseMarkup} les textes et les paramètres des balises, dans l'ordre du texte.
 */
public interface StyleHandler {

	void appendText(String texte);

	/** Active ou désactive un style (gras, italique, souligné, barré). */
	void setStyle(StyleKind kind, boolean actif);

	/** Nom de police, ou source d'une image (nom de fichier ou de ressource, ou image binaire). */
	void setValue(StyleKind kind, String valeur);

	/** Couleur de fond ou de premier plan (ARGB). */
	void setColor(StyleKind kind, int couleur);

	/** Taille de la police. */
	void setSize(StyleKind kind, double taille);

	/** Paramètres d'un lien : adresse, texte affiché, puis deux paramètres sans effet ici. */
	void setParameters(StyleKind kind, String[] parametres);
}
