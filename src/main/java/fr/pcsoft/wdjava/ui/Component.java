package fr.pcsoft.wdjava.ui;

/** Élément d'interface qui se présente sous un type demandé. */
public interface Component {

	/**
	 * @return l'élément vu comme le type demandé, null s'il n'en est pas un.
	 */
	<T> T checkType(Class<T> type);
}
