package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * Button to set the Vsync
 */
class VsyncToggleAction implements Runnable {
	final OptionsState owner;

	VsyncToggleAction(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
    	// The vsync state is kept in verticalSync and applied at once to the container.
    	FW3GameContainer.verticalSync = !FW3GameContainer.verticalSync;
    	Log.info("Toggling VSYNC " + FW3GameContainer.verticalSync);
    	owner.container.setVSync(FW3GameContainer.verticalSync);
	}
}
