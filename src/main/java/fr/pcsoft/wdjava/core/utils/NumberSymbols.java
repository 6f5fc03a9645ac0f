package fr.pcsoft.wdjava.core.utils;

import java.text.DecimalFormatSymbols;

/**
 * Symboles des nombres de la langue du système.
 */
public class NumberSymbols {

	public static char groupSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();
}
