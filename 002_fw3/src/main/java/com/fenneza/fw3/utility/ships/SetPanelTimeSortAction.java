/*
 * Re-sorts the open set with ItemPriorityComparator; pressing it again while that comparator is
 * current toggles descending order.
 */
package com.fenneza.fw3.utility.ships;

class SetPanelTimeSortAction implements Runnable {

	final ShipSetPanel owner;

	SetPanelTimeSortAction(ShipSetPanel sp) {
		owner = sp;
	}

	@Override
	public void run() {
		if (owner.comparator instanceof ItemPriorityComparator) {
			owner.descending = !owner.descending;
		}
		owner.comparator = new ItemPriorityComparator();
		owner.selectSet(owner.selectedIndex, owner.comparator);
	}

}
