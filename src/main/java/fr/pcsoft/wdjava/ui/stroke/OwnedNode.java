package fr.pcsoft.wdjava.ui.stroke;

/** Nœud de texte rattaché à l'élément de texte qui le porte. */
interface OwnedNode {

	SvgGroup getOwner();

	void setOwner(SvgGroup owner);
}
