package com.fenneza.fw3.parser;

import com.fenneza.fw3.FW3GameContainer;

/**
 * Loads the data of the selected mod that the lobbies need, once the mod is chosen: the faction
 * files of its ship sets, used to name ships and by the AI.
 */
public class LobbyDataLoader {

	/**
	 * FW3GameContainer.gameManager must be set before this is called.
	 */
	public static void load() {
		FW3GameContainer.gameManager.loadFactions();
	}
}
