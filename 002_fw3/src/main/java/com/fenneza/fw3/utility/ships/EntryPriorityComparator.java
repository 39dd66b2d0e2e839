/*
 * Sorts MenuEntry objects by the ascending getDate value of each entry's first MenuObject.
 */
package com.fenneza.fw3.utility.ships;

import java.util.Comparator;

class EntryPriorityComparator implements Comparator {
	public int compareByPriority(final MenuEntry entry1, final MenuEntry entry2) {
		int order0 = entry1.getFirstObject().getDate();
		int order1 = entry2.getFirstObject().getDate();

		// Comparing with > and < avoids the overflow that subtracting could give for values far
		// apart.
		if (order0 > order1) {
			return 1;
		} else if (order0 < order1) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(final Object arg0, final Object arg1) {
		return compareByPriority((MenuEntry) arg0, (MenuEntry) arg1);
	}
}
