/*
 * Sorts MenuObject items by name with String.compareTo, treating a null name as the empty string,
 * so unnamed items come first.
 */
package com.fenneza.fw3.utility.ships;

import java.util.Comparator;

class ItemNameComparator implements Comparator {
	public int compareByName(final MenuObject obj1, final MenuObject obj2) {
		String name1 = (obj1.getName() != null) ? obj1.getName() : "";
		String name2 = (obj2.getName() != null) ? obj2.getName() : "";
		return name1.compareTo(name2);
	}

	@Override
	public int compare(final Object arg0, final Object arg1) {
		return compareByName((MenuObject) arg0, (MenuObject) arg1);
	}
}
