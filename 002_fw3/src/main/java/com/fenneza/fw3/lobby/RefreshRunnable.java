/*
 * When run, calls the owner lobby's autoHost.
 */
package com.fenneza.fw3.lobby;

class RefreshRunnable implements Runnable {

	final LobbyState owner;

	RefreshRunnable(LobbyState ls) {
		owner = ls;
	}
	
	public void run() {
		owner.autoHost();
	}

}
