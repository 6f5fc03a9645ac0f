package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;

/**
 * Indirection : élément retrouvé par son nom écrit dans une chaîne ("FICHIER.RUBRIQUE").
 */
public final class WDIndirection {

	private WDIndirection() {
	}

	/**
	 * @param options genre d'élément cherché (6 : rubrique de fichier)
	 * @return la rubrique nommée, null quand le fichier ou la rubrique n'existe pas
	 */
	public static Object get2(String name, int options) {
		int point = name.lastIndexOf('.');
		if (point <= 0) {
			return null;
		}
		DbRecordDef file = WDHF_Contexte.getInstance().lookupFile(name.substring(0, point).trim(), false);
		return file == null ? null : file.findColumn(name.substring(point + 1).trim());
	}
}
