package fr.pcsoft.wdjava.core;

/**
 * Nom d'un élément tel qu'il s'écrit dans le code SQL.
 */
public final class NameFormatter {

	private NameFormatter() {
	}

	/**
	 * @param options driver qui met le nom entre délimiteurs, null pour le nom tel quel
	 */
	public static String format(String name, Object options) {
		return options instanceof fr.pcsoft.wdjava.database.hf.DbDriverBase
			? ((fr.pcsoft.wdjava.database.hf.DbDriverBase) options).quoteIdentifier(name) : name;
	}
}
