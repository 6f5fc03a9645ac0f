/*
 * List helpers: index-checked swap and move, an in-place heap sort built on them, and copying of
 * an IndexedCollection into String or WDObjet arrays. heapSort builds a max-heap with siftDown
 * from the last parent back to the root, then repeatedly swaps the root to the end and sifts the
 * shrunken heap, so the list ends in ascending comparator order. A ListIndexException during
 * sorting is logged and the method returns.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtils {
	private static final String LOG_TAG = "ListUtils";

	/**
	 * Equal indices return before any check, so swap(list, 9, 9) on an empty list does nothing;
	 * otherwise each index must lie in 0..size-1.
	 */
	public static final void swap(List aList, int index1, int index2) throws ListIndexException {
		if (index1 == index2) {
			return;
		}

		try {
			if (index1 < 0 || index1 >= aList.size()) {
				throw new ListIndexException(index1);
			}
		} catch (ListIndexException e) {
			throw e;
		}
		try {
			if (index2 < 0 || index2 >= aList.size()) {
				throw new ListIndexException(index2);
			}
		} catch (ListIndexException e) {
			throw e;
		}
		Collections.swap(aList, index1, index2);
	}

	/**
	 * Removes the element at from and reinserts it at to, shifting those between by one; e.g.
	 * [a,b,c,d] with from 0 and to 2 becomes [b,c,a,d].
	 */
	public static final void move(List aList, int from, int to) throws ListIndexException {
		if (from == to) {
			return;
		}

		try {
			if (from < 0 || from >= aList.size()) {
				throw new ListIndexException(from);
			}
		} catch (ListIndexException e) {
			throw e;
		}
		try {
			if (to < 0 || to >= aList.size()) {
				throw new ListIndexException(to);
			}
		} catch (ListIndexException e) {
			throw e;
		}
		aList.add(to, aList.remove(from));
	}

	public static <T> void heapSort(List<T> arr, Comparator<T> comparator) {
		try {
			int n = arr.size();
			
			// Starts at the last node that has a child, so every subtree below is already a heap
			// when its parent is sifted.
			for (int i = n / 2 - 1; i >= 0; i--)
				try {
					siftDown(arr, comparator, n, i);
				} catch (ListIndexException e) {
					throw e;
				}
			
			// At i = 0, swap(0, 0) returns at once and siftDown over an empty heap does nothing.
			for (int i = n - 1; i >= 0; i--) try {
				swap(arr, 0, i);
				siftDown(arr, comparator, i, 0);
			} catch (ListIndexException e) {
				throw e;
			}
		} catch (ListIndexException e) {
			DebugLog.log(LOG_TAG, e);
		}
	}

	/**
	 * Elements are read by 0-based index up to getCount(), cast to int.
	 */
	public static final String[] toStringArray(IndexedCollection collection) {
		int i = (int) collection.getCount();
		String[] strings = new String[i];
		for (int j = 0; j < i; j++) {
			strings[j] = collection.getElement(j).getString();
		}

		return strings;
	}

	/**
	 * Restores the max-heap order for the subtree at i within the first n elements, with children
	 * at 2i+1 and 2i+2, e.g. i = 1 checks 3 and 4; recurses into the child it swapped with.
	 */
	private static <T> void siftDown(List<T> arr, Comparator<T> comparator, int n, int i) throws ListIndexException {
		int largest = i;
		int l = 2 * i + 1;
		int r = 2 * i + 2;

		if (l < n) {
			if (comparator.compare(arr.get(l), arr.get(largest)) > 0) {
				largest = l;
			}
		}

		if (r < n) {
			if (comparator.compare(arr.get(r), arr.get(largest)) > 0) {
				largest = r;
			}
		}

		if (largest != i) {
			try {
				swap(arr, i, largest);
				siftDown(arr, comparator, n, largest);
			} catch (ListIndexException e) {
				throw e;
			}
		}
	}

	public static final WDObjet[] toObjetArray(IndexedCollection collection) {
		int i = (int) collection.getCount();
		WDObjet[] objets = new WDObjet[i];
		for (int j = 0; j < i; j++) {
			objets[j] = collection.getElement(j);
		}

		return objets;
	}

	/**
	 * XORs each character in place with one of five constants chosen by its index modulo 5 and
	 * returns the interned string.
	 */
	private static String decodeString(char[] key) {
		int keyLength = key.length;
		for (int x = 0; keyLength > x; x++) {
			switch (x % 5) {
			case 0:
				key[x] ^= 94;
				break;
			case 1:
				key[x] ^= 18;
				break;
			case 2:
				key[x] ^= 112;
				break;
			case 3:
				key[x] ^= 7;
				break;
			default:
				key[x] ^= 85;
				break;
			}
		}
		return (new String(key)).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= 85;
		}
		return ac;
	}
}
