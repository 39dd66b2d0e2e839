/*
 * Moves the ship menu panel's visible window six buttons back, stopping at 0 (an offset of 4
 * becomes 0), then lays the buttons out again.
 */
package com.fenneza.fw3.utility.ships;

class MenuPanelScrollBackAction implements Runnable {

	final ShipMenuPanel owner;

	MenuPanelScrollBackAction(ShipMenuPanel sp) {
		owner = sp;
	}

    @Override
	public void run() {
		owner.scrollOffset = owner.scrollOffset - 6;
		if (owner.scrollOffset < 0) {
			owner.scrollOffset = 0;
		}
		owner.layoutSetButtons();
	}

}
