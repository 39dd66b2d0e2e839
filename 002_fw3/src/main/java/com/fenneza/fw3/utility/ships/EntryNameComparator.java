/*
 * Sorts MenuEntry objects by name with String.compareTo, which is case-sensitive; compare casts
 * both arguments, so any other type throws ClassCastException.
 */
package com.fenneza.fw3.utility.ships;

import java.util.Comparator;

class EntryNameComparator implements Comparator {
	public int compareByName(final MenuEntry entry1, final MenuEntry entry2) {
		// A null name counts as the empty string, so it sorts before every named entry.
		String name1 = (entry1.getName() != null) ? entry1.getName() : "";
		String name2 = (entry2.getName() != null) ? entry2.getName() : "";
		return name1.compareTo(name2);
	}

	@Override
	public int compare(final Object arg0, final Object arg1) {
		return compareByName((MenuEntry) arg0, (MenuEntry) arg1);
	}
}
