/*
 * Sorts MenuObject items by ascending getDate value, comparing with > and < so large differences
 * cannot overflow the result.
 */
package com.fenneza.fw3.utility.ships;

import java.util.Comparator;

class ItemPriorityComparator implements Comparator {
	public int compareByPriority(final MenuObject obj1, final MenuObject obj2) {
		int order0 = obj1.getDate();
		int order1 = obj2.getDate();

		if (order0 > order1) {
			return 1;
		} else if (order0 < order1) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(final Object arg0, final Object arg1) {
		return compareByPriority((MenuObject) arg0, (MenuObject) arg1);
	}
}
