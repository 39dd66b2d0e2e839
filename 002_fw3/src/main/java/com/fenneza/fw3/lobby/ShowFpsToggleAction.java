/*
 * Flips the shared showFps flag and applies it to the game container straight away, so the FPS
 * display changes without a restart.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * Button to set the ShowFPS
 */
class ShowFpsToggleAction implements Runnable {
	final OptionsState owner;

	ShowFpsToggleAction(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
    	FW3GameContainer.showFps = !FW3GameContainer.showFps;
    	Log.info("Toggling SHOW FPS " + FW3GameContainer.showFps);
    	owner.container.setShowFPS(FW3GameContainer.showFps);
	}
}
