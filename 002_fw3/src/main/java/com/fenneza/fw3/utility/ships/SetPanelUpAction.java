/*
 * Returns the set panel from a set's ship list to the list of sets.
 */
package com.fenneza.fw3.utility.ships;

import org.newdawn.slick.twl.ImgButton;
import org.newdawn.slick.util.Log;

class SetPanelUpAction implements Runnable {

	final ShipSetPanel owner;

	SetPanelUpAction(ShipSetPanel sp) {
		owner = sp;
	}

	@Override
	public void run() {
		Log.info("up botton pressed");
		owner.scrollOffset = 0;
		// back to the mode listing the sets
		owner.selectedMode = 0;

		// The current buttons leave the pane before loadSetButtons rescans the sets directory and
		// builds a fresh array; it does not position the new buttons.
		for (ImgButton button : owner.setButtons) {
			owner.pane.removeChild(button);
		}

		owner.loadSetButtons();
	}

}
