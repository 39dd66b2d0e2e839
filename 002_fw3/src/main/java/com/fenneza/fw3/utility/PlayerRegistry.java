/*
 * Keeps static lookups from slot to player id and from player id to name. It also keeps a player
 * list that syncPlayers rebuilds from the server's list, in the server's order, reusing the local
 * PlayerInfo object for each matching server-assigned id.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.messages.PlayerInfo;
import com.fenneza.fw3.messages.PlayerListNetMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.newdawn.slick.util.Log;

/**
 * This class allows to retrieve players names from IDs
 */
public class PlayerRegistry {

	public static HashMap slotToPlayerId = new HashMap();

	public static HashMap playerIdToName = new HashMap();

	public static List players = new ArrayList();

	public static void registerPlayer(int slotId, int playerId, String playerName) {
		slotToPlayerId.put(slotId, playerId);
		playerIdToName.put(playerId, playerName);
	}

	public static void clearRegistry() {
		// Replaces both maps but leaves the players list as it was.
		slotToPlayerId = new HashMap();
		playerIdToName = new HashMap();
	}

	public static void unregisterPlayer(int slotId) {
		// For an unknown slot the id is null, and removing null from the name map changes nothing.
		Integer playerId = (Integer) slotToPlayerId.get(slotId);
		slotToPlayerId.remove(slotId);
		playerIdToName.remove(playerId);
	}

	public static String getPlayerName(int playerId) {
		return (String) playerIdToName.get(playerId);
	}

	public static void syncPlayers(PlayerListNetMessage incomingPlayerListNetMessage) {
		Vector incomingPlayers = incomingPlayerListNetMessage.getPlayers();
		Log.info("incoming list of players : " + incomingPlayers);

		List foundPlayers = new ArrayList();
		// Local entries missing from the incoming list are dropped, and every local entry sharing
		// a matching id is added, so local duplicates stay.
		for (Object player : incomingPlayers) {
			PlayerInfo incomingPlayerInfo = (PlayerInfo) player;
			boolean found = false;
			for (Object player2 : players) {
				PlayerInfo localPlayerInfo = (PlayerInfo) player2;
				if (incomingPlayerInfo.getServerAssignedId() == localPlayerInfo.getServerAssignedId()) {
					found = true;
					foundPlayers.add(localPlayerInfo);
				}
			}

			if (!found) {
				foundPlayers.add(incomingPlayerInfo);
			}
		}
		players.clear();
		players.addAll(foundPlayers);

		Log.info("local list of players : " + players);
	}
}
