/*
 * Re-sorts the set panel's open set by item name; a repeat press toggles descending, while
 * switching from another sort keeps the current direction.
 */
package com.fenneza.fw3.utility.ships;

class SetPanelAlphaSortAction implements Runnable {

	final ShipSetPanel owner;

	SetPanelAlphaSortAction(ShipSetPanel sp) {
		owner = sp;
	}

	@Override
	public void run() {
		if (owner.comparator instanceof ItemNameComparator) {
			owner.descending = !owner.descending;
		}
		owner.comparator = new ItemNameComparator();
		owner.selectSet(owner.selectedIndex, owner.comparator);

	}

}
