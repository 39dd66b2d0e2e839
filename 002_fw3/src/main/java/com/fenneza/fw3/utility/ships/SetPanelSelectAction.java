package com.fenneza.fw3.utility.ships;

class SetPanelSelectAction implements Runnable {

	int index = 0;
	final ShipSetPanel owner;

	public SetPanelSelectAction(ShipSetPanel sp, int i) {
		owner = sp;
		index = i;
	}

	@Override
	public void run() {

		// The index is stored first so the sort buttons later re-sort this same set.
		owner.selectedIndex = index;
		// switch the panel into the mode showing the ships of one set
		owner.selectedMode = 1;
		owner.selectSet(index, owner.comparator);

	}

}
