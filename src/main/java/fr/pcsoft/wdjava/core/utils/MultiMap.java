/*
 * Maps each key to a list of values, appending on repeated puts.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Association d'une clé à plusieurs valeurs.
 */
public class MultiMap<K, V> {

	private final HashMap<K, List<V>> map = new HashMap<>();

	public void put(K key, V value) {
		map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public List<V> get(K key) {
		// Returns null for a key never put.
		return map.get(key);
	}
}
