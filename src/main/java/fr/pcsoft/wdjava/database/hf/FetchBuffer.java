package fr.pcsoft.wdjava.database.hf;

import java.util.ArrayList;
import java.util.List;

/**
 * Lignes lues par un driver, dans l'ordre du résultat, et nombre de lignes à lire
 * au prochain paquet (calculé par le driver d'après la taille moyenne d'une ligne).
 */
public class FetchBuffer {

	/**
	 * Mémoire allouée à un paquet de lignes, en Mo.
	 */
	public static float bufferSizeMb = 1.0F;

	private final List<Object[]> rows = new ArrayList<>();
	private int fetchSize = 10;

	public void setRow(Object[] row, int index) {
		while (rows.size() <= index) {
			rows.add(null);
		}
		rows.set(index, row);
	}

	public Object[] getRow(int index) {
		return rows.get(index);
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}
}
