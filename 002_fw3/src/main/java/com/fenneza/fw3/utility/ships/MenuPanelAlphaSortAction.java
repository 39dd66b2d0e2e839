/*
 * Sorts the ship menu panel's current set by entry name; pressing it again while name order is
 * already active flips between ascending and descending.
 */
package com.fenneza.fw3.utility.ships;

class MenuPanelAlphaSortAction implements Runnable {

	final ShipMenuPanel owner;

	MenuPanelAlphaSortAction(ShipMenuPanel sp) {
		owner = sp;
	}

    @Override
	public void run() {
		if (owner.comparator instanceof EntryNameComparator) {
			owner.descending = !owner.descending;
		}
		owner.comparator = new EntryNameComparator();
		owner.selectSet(owner.selectedIndex, owner.comparator);

	}

}
