package fr.pcsoft.wdjava.database.cursor;

import android.database.Cursor;

/**
 * Lecture des colonnes d'un curseur par leur nom.
 */
public class CursorUtils {

	/** @return la valeur de la colonne ; 0 si elle est absente ou nulle. */
	public static long getLong(Cursor c, String colonne) {
		int i = c.getColumnIndex(colonne);
		return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
	}

	/** @return la valeur de la colonne ; "" si elle est absente ou nulle. */
	public static String getString(Cursor c, String colonne) {
		int i = c.getColumnIndex(colonne);
		return i < 0 || c.isNull(i) ? "" : c.getString(i);
	}
}
