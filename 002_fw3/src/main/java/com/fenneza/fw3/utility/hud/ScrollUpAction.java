package com.fenneza.fw3.utility.hud;

import org.newdawn.slick.util.Log;

/**
 * Scroll the join panel list up.
 */
class ScrollUpAction implements Runnable {

	final FleetControlPanel panel;
	
	ScrollUpAction(FleetControlPanel fleetControlPanel) {
		panel = fleetControlPanel;
	}

	public void run() {
		Log.info("up botton pressed");
		// Steps back one page and clamps at 0.
		panel.scrollOffset -= panel.pageSize;
		if (panel.scrollOffset < 0)
			panel.scrollOffset = 0;
		Log.debug("Scroll position : " + panel.scrollOffset);
		
		// refresh the panel if needed
		if (panel.visible) {
			panel.showPanel();
		}
	}
}
