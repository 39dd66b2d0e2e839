/*
 * Sorts MenuEntry objects by ascending cost of each entry's first MenuObject.
 */
package com.fenneza.fw3.utility.ships;

import java.util.Comparator;

class EntryOrderComparator implements Comparator {
	public int compareByOrder(final MenuEntry entry1, final MenuEntry entry2) {
		int order0 = entry1.getFirstObject().getCost();
		int order1 = entry2.getFirstObject().getCost();

		// Comparing with > and < cannot overflow, unlike subtraction, e.g. Integer.MIN_VALUE
		// against 1.
		if (order0 > order1) {
			return 1;
		} else if (order0 < order1) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(final Object arg0, final Object arg1) {
		return compareByOrder((MenuEntry) arg0, (MenuEntry) arg1);
	}
}
