/*
 * When run, shows the owner's preview button at the stored index and gives it keyboard focus.
 */
package com.fenneza.fw3.lobby;

class ShowButtonRunnable implements Runnable {

	final LobbyState owner;
	
	int index = 0;
	
	public ShowButtonRunnable(LobbyState ls, int i) {
		owner = ls;
		index = i;
	}
	
	public void run() {		
		owner.previewButtons[index].setVisible(true);
		owner.previewButtons[index].requestKeyboardFocus();
	}

}
