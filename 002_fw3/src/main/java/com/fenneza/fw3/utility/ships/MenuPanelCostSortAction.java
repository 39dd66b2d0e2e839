/*
 * Sorts the ship menu panel's current set with EntryOrderComparator; a repeat press while that
 * comparator is active reverses the direction.
 */
package com.fenneza.fw3.utility.ships;

class MenuPanelCostSortAction implements Runnable {

	final ShipMenuPanel owner;

	MenuPanelCostSortAction(ShipMenuPanel sp) {
		owner = sp;
	}

    @Override
	public void run() {
		if (owner.comparator instanceof EntryOrderComparator) {
			owner.descending = !owner.descending;
		}
		owner.comparator = new EntryOrderComparator();
		owner.selectSet(owner.selectedIndex, owner.comparator);
	}

}
