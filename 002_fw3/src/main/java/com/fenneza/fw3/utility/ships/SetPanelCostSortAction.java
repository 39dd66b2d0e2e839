/*
 * Re-sorts the set panel's open set with ItemOrderComparator; a repeat press toggles descending,
 * while switching from another sort keeps the current direction.
 */
package com.fenneza.fw3.utility.ships;

class SetPanelCostSortAction implements Runnable {

	final ShipSetPanel owner;

	SetPanelCostSortAction(ShipSetPanel sp) {
		owner = sp;
	}

	@Override
	public void run() {
		if (owner.comparator instanceof ItemOrderComparator) {
			owner.descending = !owner.descending;
		}
		owner.comparator = new ItemOrderComparator();
		owner.selectSet(owner.selectedIndex, owner.comparator);
	}

}
