/*
 * When run, returns the owner lobby to the menu through leaveToMenu.
 */
package com.fenneza.fw3.lobby;

class ResetRunnable implements Runnable {

	final LobbyState2 owner;
	
	ResetRunnable(LobbyState2 ls) {
		owner = ls;
	}
	
	public void run() {

		owner.leaveToMenu();

	}

}
