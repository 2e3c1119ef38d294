/*
 * Stand-in for the RiTa library's RandomIterator: hands out each element of a set once, in
 * random order, and throws NoSuchElementException when all have been handed out.
 */
package rita.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.Set;

public class RandomIterator {

	private ArrayList items;
	private int next = 0;

	public RandomIterator(Set set) {
		items = new ArrayList(set);
		Collections.shuffle(items);
	}

	public Object next() {
		if (next >= items.size()) {
			throw new NoSuchElementException();
		}
		return items.get(next++);
	}
}
