/*
 * Unit checks for the list helpers and the task wrappers. Each test builds a small list or task,
 * calls the helpers in sequence and compares the whole resulting state, so each assertion depends
 * on the list left by the calls before it.
 */
package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class ListUtilsTest {

	@Test
	public void swapMoveAndHeapSort() throws Exception {
		List<String> liste = new ArrayList<String>(Arrays.asList("a", "b", "c", "d"));
		ListUtils.swap(liste, 0, 3);
		assertEquals(Arrays.asList("d", "b", "c", "a"), liste);
		// Move takes out the element at index 0 and reinserts it at index 2. From d,b,c,a the d is
		// removed, giving b,c,a, and is then inserted at 2, giving b,c,d,a.
		ListUtils.move(liste, 0, 2);
		assertEquals(Arrays.asList("b", "c", "d", "a"), liste);
		List<Integer> nombres = new ArrayList<Integer>(Arrays.asList(5, 3, 9, 1, 7, 3, 0));
		// The input holds a duplicate 3 and a 0, so the sort is checked on equal keys and on the
		// smallest value ending up first.
		ListUtils.heapSort(nombres, Comparator.naturalOrder());
		assertEquals(Arrays.asList(0, 1, 3, 3, 5, 7, 9), nombres);
	}

	@Test
	public void indexOutOfTheListIsRefusedWithItsMessage() {
		List<String> liste = new ArrayList<String>(Arrays.asList("a", "b"));
		try {
			// Index 2 equals the size of a two-element list, so it is out of range. The catch
			// block checks that the list is unchanged and that the exception carries the rejected
			// index.
			ListUtils.move(liste, 0, 2);
			fail();
		} catch (ListIndexException e) {
			assertEquals(Arrays.asList("a", "b"), liste);
			assertEquals(2, e.getIndex());
		}
	}

	@Test
	public void resultTaskRethrowsTheFailureOfItsCall() throws Exception {
		NotifyingResultTask<String> ok = new NotifyingResultTask<String>() {
			public String call() {
				return "fait";
			}
		};
		ok.run();
		assertEquals("fait", ok.getResult());
		ResultTask<String> ko = new ResultTask<String>() {
			public String call() throws Exception {
				throw new java.io.IOException("ko");
			}
		};
		// run does not let the exception thrown by call escape; getResult then rethrows that same
		// checked exception with its message.
		ko.run();
		try {
			ko.getResult();
			fail();
		} catch (java.io.IOException e) {
			assertEquals("ko", e.getMessage());
		}
	}
}
