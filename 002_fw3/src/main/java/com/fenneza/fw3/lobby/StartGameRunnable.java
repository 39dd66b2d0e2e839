/*
 * When run, hides the host button, copies the IP field into the server host, reads the password
 * and then replaces the shared game connection with a new GameClient, in that order.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.network.client.GameClient;

class StartGameRunnable implements Runnable {

	final LobbyState owner;
	
	StartGameRunnable(LobbyState ls) {
		owner = ls;
	}
	
	public void run() {
		owner.hostButton.setVisible(false);
		FW3GameContainer.serverHost = owner.ipField.getText();
		owner.readPassword();
		FW3GameContainer.gameData = new GameClient();
	}

}
