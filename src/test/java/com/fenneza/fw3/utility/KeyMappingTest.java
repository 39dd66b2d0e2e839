/*
 * Two tests of key remapping, both writing shared static state in FW3GameContainer. The first
 * loads an empty mapping and checks that the eight KeyCodes bindings sampled by bindings() are
 * unchanged. The second maps the group 1 single-fire action to B and starts a server and a client
 * on loopback. It then presses Z and then B through an InputHandler and counts the fire requests
 * that reach the pending message queue after each press.
 */
package com.fenneza.fw3.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.messages.LobbyNetMessage;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.network.server.GameServer;
import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.utility.hud.Hud;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Input;

/**
 * keymapping.cfg as FileStorage.loadKeyMapping reads it, and the keys InputHandler then acts on.
 */
public class KeyMappingTest {

	/**
	 * Returns a fresh snapshot array on each call, so comparing two snapshots shows whether
	 * loadKeyMapping changed any of these eight bindings.
	 */
	private static int[] bindings() {
		return new int[] { KeyCodes.keyBindA, KeyCodes.keyBindC, KeyCodes.keyBindK, KeyCodes.keyBindM, KeyCodes.keyBindR,
				KeyCodes.keyBindUpperD, KeyCodes.keyBindUpperG, KeyCodes.keyBindUpperJ };
	}

	@Test
	void actionsMissingFromTheFileKeepTheirKeys() {
		int[] before = bindings();
		// An empty Properties holds no action names, so loadKeyMapping has nothing to apply.
		FW3GameContainer.keyMappings = new Properties();
		FileStorage.loadKeyMapping();
		assertArrayEquals(before, bindings());
	}

	/** presses the key, then the target key, whose request arriving at the host marks the end */
	private static int firesAfter(InputHandler input, int key) throws Exception {
		// Cleared first, so only messages caused by this call's presses are counted.
		FW3GameContainer.pendingMessages.clear();
		input.keyPressed(key, ' ');
		input.keyPressed(KeyCodes.keyBindUpperD, 't');
		long end = System.currentTimeMillis() + 5000;
		// Each check scans a copied snapshot while the network thread keeps adding messages; after
		// five seconds the wait gives up and counting goes on with whatever has arrived.
		while (!new ArrayList<Object>(FW3GameContainer.pendingMessages).stream().anyMatch(m -> m instanceof ChangeTargetNetMessage)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		int fire = 0;
		for (Object message : new ArrayList<Object>(FW3GameContainer.pendingMessages)) {
			// Only fire requests for reference id 3 count, which is the spawn index given to the
			// test's ship.
			if (message instanceof LobbyNetMessage && CommandStrings.fireSingleGroup1.equals(((LobbyNetMessage) message).getLobbyName())
					&& ((LobbyNetMessage) message).getReferenceId() == 3) {
				fire++;
			}
		}
		return fire;
	}

	@Test
	void aMappedFireKeyFiresAndItsOldKeyNoLonger() throws Exception {
		FW3GameContainer.serverPort = 55141;
		FW3GameContainer.serverHost = "127.0.0.1";
		FW3GameContainer.playerName = "tester";
		FW3GameContainer.gameSession = new GameServer();
		FW3GameContainer.gameData = new GameClient();
		try {
			FW3GameContainer.keyMappings = new Properties();
			// The stored value is the key code as hexadecimal text, as produced by
			// Integer.toHexString.
			FW3GameContainer.keyMappings.setProperty("fire.single.1", Integer.toHexString(Input.KEY_B));
			FileStorage.loadKeyMapping();

			SpaceShip ship = new SpaceShip("own");
			ship.setSpawnIndex(3);
			InputHandler input = new InputHandler(new MainGameState(), ship, new Hud(null, new BattleState(), null), new Camera());
			while (!FW3GameContainer.gameData.getClient().isConnected()) Thread.sleep(20);
			Thread.sleep(500);

			// After remapping, Z must produce no fire request and B exactly one.
			assertEquals(0, firesAfter(input, Input.KEY_Z));
			assertEquals(1, firesAfter(input, Input.KEY_B));
		} finally {
			// Runs even when an assertion fails, so the client and the server are shut down before
			// other tests.
			FW3GameContainer.gameData.disconnect();
			FW3GameContainer.gameSession.stop();
		}
	}
}
