package com.fenneza.fw3.utility.hud;

import org.newdawn.slick.util.Log;

/**
 * Scroll the join panel list down.
 */
class ScrollDownAction implements Runnable {

	final FleetControlPanel panel;
	
	ScrollDownAction(FleetControlPanel fleetControlPanel) {
		panel = fleetControlPanel;
	}

	public void run() {
		Log.info("down botton pressed");
		// Moves a full page only if another page starts before the end; e.g. offset 10, page 10,
		// 25 ships gives offset 20.
		if (panel.scrollOffset + panel.pageSize < panel.shipCount)
			panel.scrollOffset += panel.pageSize;
		Log.debug("Scroll position : " + panel.scrollOffset);
		
		// refresh the panel if needed
		if (panel.visible) {
			panel.showPanel();
		}
	}
}
