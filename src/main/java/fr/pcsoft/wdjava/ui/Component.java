package fr.pcsoft.wdjava.ui;

/** Élément d'interface (fenêtre, champ...) nommé, rattaché à un parent, qui se présente sous un type demandé. */
public interface Component {

	/**
	 * @return l'élément vu comme le type demandé, null s'il n'en est pas un.
	 */
	<T> T checkType(Class<T> type);

	String getName();

	/**
	 * @return l'élément qui contient celui-ci, null au sommet.
	 */
	default Component getPere() {
		return null;
	}

	/**
	 * Donne le focus à l'élément ; sans vue, rien.
	 */
	default void prendreFocus() {
	}

	/**
	 * @return cet élément ou le premier de ses parents du type donné, sinon null.
	 */
	default <T> T getObjOrParentOfType(Class<T> type) {
		for (Component objet = this; objet != null; objet = objet.getPere()) {
			if (type.isInstance(objet)) {
				return type.cast(objet);
			}
		}
		return null;
	}
}
