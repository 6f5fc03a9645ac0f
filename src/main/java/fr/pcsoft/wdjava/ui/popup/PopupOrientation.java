package fr.pcsoft.wdjava.ui.popup;

/**
 * Orientation des items d'un menu popup : côte à côte ou les uns sous les autres.
 */
public enum PopupOrientation {
	/**
	 * HORIZONTAL lays the items out in one row, VERTICAL in one column.
	 */
	HORIZONTAL,
	VERTICAL
}
