/*
 * When run, moves the owner lobby to game state 35 using the shared fade transition.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

class EnterMissionRunnable implements Runnable {

	final LobbyState owner;
	
	EnterMissionRunnable(LobbyState ls) {
		owner = ls;
	}
	
	public void run() {
		owner.enterState(owner.game, 35, FW3GameContainer.stateFadeTransition);
	}

}
