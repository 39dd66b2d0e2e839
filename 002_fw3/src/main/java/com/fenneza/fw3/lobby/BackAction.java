/*
 * Returns from the options screen to state 30 with the shared fade transition, and saves nothing.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

/**
 * Leaves the options screen without saving
 */
class BackAction implements Runnable {
	final OptionsState owner;

	BackAction(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
		owner.enterState(owner.game, 30, FW3GameContainer.stateFadeTransition);
	}
}
