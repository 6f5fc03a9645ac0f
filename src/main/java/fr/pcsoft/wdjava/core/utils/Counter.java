package fr.pcsoft.wdjava.core.utils;

class Counter {
	int count = 0;
	
	public final int getCount() {
		return count;
	}
	
	public final void decrement() {
		count--;
	}
	
	public final void increment() {
		count++;
	}
	
	/**
	 * Create a new {@link Counter}.
	 * @param startCount The initial count.
	 */
	public Counter(int startCount) {
		count = startCount;
	}
}
