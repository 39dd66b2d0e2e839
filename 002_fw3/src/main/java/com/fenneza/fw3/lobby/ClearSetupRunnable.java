/*
 * Resets the game manager's state and neutral setup and clears the current map and save names. It
 * then deselects scenario and map (-1 in box and owner fields), zeroes both team counts and sends
 * the emptied lobby state.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

class ClearSetupRunnable implements Runnable {

	final LobbyState2 owner;
	
	ClearSetupRunnable(LobbyState2 ls) {
		owner = ls;
	}
	
	public void run() {

		FW3GameContainer.gameManager.resetState();
		FW3GameContainer.gameManager.resetNeutralSetup();
		FW3GameContainer.currentMapName = "";
		FW3GameContainer.currentSaveName = "";

		owner.scenarioBox.setSelected(-1);
		owner.mapBox.setSelected(-1);
		// With -1 stored, the select runnables treat any later valid choice as a change.
		owner.selectedScenario = -1;
		owner.selectedMap = -1;

		owner.team1Count = 0;
		owner.team2Count = 0;
		owner.sendLobbyState();

	}

}
