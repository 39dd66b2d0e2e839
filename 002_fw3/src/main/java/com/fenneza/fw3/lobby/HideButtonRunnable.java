/*
 * When run, hides the owner's preview button at the index given on construction.
 */
package com.fenneza.fw3.lobby;

class HideButtonRunnable implements Runnable {

	final LobbyState owner;
	
	int index = 0;
	
	public HideButtonRunnable(LobbyState ls, int i) {
		owner = ls;
		index = i;
	}
	
	public void run() {		
		owner.previewButtons[index].setVisible(false);
	}

}
