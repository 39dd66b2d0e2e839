/*
 * Moves the set panel's visible window four buttons back, clamped at 0, and repositions the
 * buttons.
 */
package com.fenneza.fw3.utility.ships;

class SetPanelScrollBackAction implements Runnable {

	final ShipSetPanel owner;

	SetPanelScrollBackAction(ShipSetPanel sp) {
		owner = sp;
	}

	@Override
	public void run() {
		owner.scrollOffset = owner.scrollOffset - 4;
		if (owner.scrollOffset < 0) {
			owner.scrollOffset = 0;
		}
		owner.layoutSetButtons();
	}

}
