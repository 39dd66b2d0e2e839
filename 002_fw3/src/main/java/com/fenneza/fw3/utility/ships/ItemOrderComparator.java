/*
 * Sorts MenuObject items by ascending cost, using > and < comparisons rather than subtraction, so
 * extreme values cannot overflow the result.
 */
package com.fenneza.fw3.utility.ships;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
	public int compareByOrder(final MenuObject obj1, final MenuObject obj2) {
		int order0 = obj1.getCost();
		int order1 = obj2.getCost();

		if (order0 > order1) {
			return 1;
		} else if (order0 < order1) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(final Object arg0, final Object arg1) {
		return compareByOrder((MenuObject) arg0, (MenuObject) arg1);
	}
}
