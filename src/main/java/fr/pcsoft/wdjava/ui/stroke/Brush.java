package fr.pcsoft.wdjava.ui.stroke;

/** Peinture d'un remplissage ou d'un trait : une couleur ARGB. */
class Brush {

	final int argb;

	Brush(int argb) {
		this.argb = argb;
	}

	// Une couleur ne retient aucune ressource à libérer.
	void release() {
	}
}
