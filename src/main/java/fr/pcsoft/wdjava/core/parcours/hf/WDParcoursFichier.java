package fr.pcsoft.wdjava.core.parcours.hf;

import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;

/**
 * POUR TOUT sur un fichier ou une requête, selon une clé : chaque pas lit l'enregistrement suivant
 * (le premier au départ, ou le premier dont la clé commence par la valeur donnée, après quelques sauts).
 */
public class WDParcoursFichier implements IWDParcours {

	private final DbRecordDef file;
	private final DbColumn key;
	private final boolean ascending;
	private final WDChaine start;
	private final int skip;
	private boolean started;

	private WDParcoursFichier(DbRecordDef file, DbColumn key, WDChaine start, int skip, boolean ascending) {
		this.file = file;
		this.key = key;
		this.start = start;
		this.skip = skip;
		this.ascending = ascending;
	}

	public static IWDParcours pourTout(DbRecordDef file, DbColumn key, boolean ascending) {
		return new WDParcoursFichier(file, key, null, 0, ascending);
	}

	/**
	 * @param skip nombre d'enregistrements passés après le premier trouvé
	 */
	public static IWDParcours pourTout(DbRecordDef file, DbColumn key, WDChaine start, int skip, boolean ascending) {
		return new WDParcoursFichier(file, key, start, skip, ascending);
	}

	/**
	 * Lecture en cache : les enregistrements sont déjà lus en une fois du moteur.
	 */
	public void enableCache() {
	}

	@Override
	public boolean testParcours() {
		if (started) {
			return file.move(key, ascending, false, 1L, 0L);
		}
		started = true;
		if (start == null) {
			return file.readFirst(key, ascending, false, 0L);
		}
		return file.seek(key, start, ascending, false, 4096L) && (skip <= 0 || file.move(key, ascending, false, skip, 0L));
	}
}
