/*
 * Runnable behind a PlayerTable popup menu item that applies one action to one player when the
 * item is chosen. run dispatches on the action. Lock and unlock toggle the player's locked flag.
 * Kick sends a "denied" AccessResultNetMessage through FW3GameContainer.gameSession, then bans and
 * closes that connection, all keyed by the player's server-assigned id.
 */
package com.fenneza.fw3.utility.ships;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.AccessResultNetMessage;
import com.fenneza.fw3.messages.PlayerInfo;

import org.newdawn.slick.util.Log;

class PlayerActionTask implements Runnable {
	final PlayerTable table;
	PlayerInfo player;
	PlayerAction action;

	PlayerActionTask(final PlayerTable table, final PlayerInfo player,
			final PlayerAction action) {
		this.table = table;
		this.player = player;
		this.action = action;
	}

	@Override
	public void run() {
		if (action == PlayerAction.UNLOCK) {
			unlockPlayer(player);
		}
		if (action == PlayerAction.LOCK) {
			lockPlayer(player);
		}
		if (action == PlayerAction.KICK) {
			kickPlayer(player);
		}
	}

	private void kickPlayer(final PlayerInfo player) {
		Log.info("server kicked " + player.getServerAssignedId());
		AccessResultNetMessage nmsg = new AccessResultNetMessage();
		nmsg.setReason("Server host kicked you out");
		nmsg.setMessageName("denied");
		// The reason is sent while the connection is still open.
		FW3GameContainer.gameSession.sendToConnection(player.getServerAssignedId(), nmsg);
		// The ban comes before the disconnect: closing removes the connection from the server.
		FW3GameContainer.gameSession.banConnection(player.getServerAssignedId());
		FW3GameContainer.gameSession.closeConnection(player.getServerAssignedId());
	}

	private void lockPlayer(final PlayerInfo player) {
		Log.info("server locked " + player.getServerAssignedId());
		// Inverts the flag; PlayerTable offers lock only for an unlocked player, so here it
		// becomes true.
		player.setLocked(!player.isLocked());
	}

	private void unlockPlayer(final PlayerInfo player) {
		Log.info("server unlocked " + player.getServerAssignedId());
		player.setLocked(!player.isLocked());
	}

}
