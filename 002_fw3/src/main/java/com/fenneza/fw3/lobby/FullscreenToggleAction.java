/*
 * Flips the shared fullscreen flag each time the button is pressed and logs the new value; unlike
 * the FPS and vsync actions, it does not call the container.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * Button to set the Fullscreen
 */
class FullscreenToggleAction implements Runnable {
	final OptionsState owner;

	FullscreenToggleAction(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
    	FW3GameContainer.fullscreen = !FW3GameContainer.fullscreen;
    	Log.info("Toggling FULLSCREEN " + FW3GameContainer.fullscreen);
	}
}
