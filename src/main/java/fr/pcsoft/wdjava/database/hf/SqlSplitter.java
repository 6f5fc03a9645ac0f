package fr.pcsoft.wdjava.database.hf;

import java.util.ArrayList;
import java.util.List;

/**
 * Découpe le code SQL d'une requête : noms des paramètres {Nom} qu'il contient,
 * hors des chaînes littérales.
 */
public final class SqlSplitter {

	private SqlSplitter() {
	}

	/**
	 * @return les noms des paramètres dans l'ordre de leur première apparition, un par nom ;
	 * null quand le code n'en a pas.
	 */
	public static String[] extractParameters(String sql) {
		if (sql == null) {
			return null;
		}
		List<String> names = new ArrayList<>();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == '{' && !quoted) {
				int end = sql.indexOf('}', i);
				if (end < 0) {
					break;
				}
				String name = sql.substring(i + 1, end).trim();
				if (!name.isEmpty() && !names.contains(name)) {
					names.add(name);
				}
				i = end;
			}
		}
		return names.isEmpty() ? null : names.toArray(new String[0]);
	}
}
