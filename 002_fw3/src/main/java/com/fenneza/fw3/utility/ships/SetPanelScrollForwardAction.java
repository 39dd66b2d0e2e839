/*
 * Moves the set panel's visible window four buttons forward and repositions the buttons.
 */
package com.fenneza.fw3.utility.ships;

class SetPanelScrollForwardAction implements Runnable {

	final ShipSetPanel owner;

	SetPanelScrollForwardAction(ShipSetPanel sp) {
		owner = sp;
	}

	@Override
	public void run() {
		owner.scrollOffset = owner.scrollOffset + 4;
		// Keeps the last window full: 10 buttons with 6 slots cap the offset at 4; fewer buttons
		// than slots make this cap negative, so the check below raises it to 0.
		if (owner.scrollOffset > owner.setButtons.length - owner.visibleSlots) {
			owner.scrollOffset = owner.setButtons.length - owner.visibleSlots;
		}
		if (owner.scrollOffset < 0) {
			owner.scrollOffset = 0;
		}
		owner.layoutSetButtons();
	}

}
