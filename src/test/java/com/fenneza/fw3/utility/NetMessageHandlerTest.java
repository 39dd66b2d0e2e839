/*
 * One GameServer and GameClient on loopback port 55142 serve the whole class, and each test gets a
 * fresh BattleState and NetMessageHandler. The handler's Hud records bottom message texts in a
 * list instead of drawing them. A command is sent through the client and is applied with
 * processNetQueue once a message with the same timestamp and name appears in the pending queue.
 * Tests cover movement commands, a destroyed ship, victory and which selection syncs move ships.
 */
package com.fenneza.fw3.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.WinningTeamMessage;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.network.server.GameServer;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Commands and results travel as in a battle: sent by the game's client, relayed by its server on
 * 127.0.0.1, applied by NetMessageHandler.
 */
public class NetMessageHandlerTest {

	/**
	 * Static, so the list is shared by every test instance; battle() clears it before each test.
	 */
	private static List<String> bottomMessages = new ArrayList<String>();
	private BattleState world;
	private NetMessageHandler handler;

	@BeforeAll
	static void host() throws Exception {
		FW3GameContainer.serverPort = 55142;
		FW3GameContainer.serverHost = "127.0.0.1";
		FW3GameContainer.playerName = "tester";
		FW3GameContainer.gameSession = new GameServer();
		FW3GameContainer.gameData = new GameClient();
		FW3GameContainer.initialized = true;
		while (!FW3GameContainer.gameData.getClient().isConnected()) Thread.sleep(20);
		Thread.sleep(500);
	}

	@AfterAll
	static void stop() {
		FW3GameContainer.gameData.disconnect();
		FW3GameContainer.gameSession.stop();
	}

	@BeforeEach
	void battle() {
		world = new BattleState();
		world.initObjectLists();
		Hud hud = new Hud(null, world, null) {
			@Override
			public void addBottomMessage(Message message) {
				bottomMessages.add(message.getText());
			}
		};
		handler = new NetMessageHandler(hud, null);
		// Cleared because the static list outlives each test instance.
		bottomMessages.clear();
	}

	/**
	 * The id serves as both the spawn index and the name suffix, and the team is stored through
	 * setFacing.
	 */
	private SpaceShip ship(int id, int team) {
		SpaceShip ship = new SpaceShip("ship" + id);
		ship.setSpawnIndex(id);
		ship.setFacing(team);
		ship.setHull(100);
		world.addObject(ship);
		return ship;
	}

	/** sends a command the way the game does and applies it once the server has relayed it back */
	private void relay(NetMessage message) throws Exception {
		FW3GameContainer.gameData.send(message);
		long end = System.currentTimeMillis() + 5000;
		boolean back = false;
		while (!back && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			synchronized (FW3GameContainer.pendingMessages) {
				for (Object o : FW3GameContainer.pendingMessages) {
					// Matching both timestamp and name picks out this exact message, and |= keeps
					// back true once the message has been seen.
					back |= ((NetMessage) o).getTimestamp() == message.getTimestamp() && message.getMessageName().equals(((NetMessage) o).getMessageName());
				}
			}
		}
		// Runs once, either after the echo is seen or after five seconds, so a lost relay shows up
		// as a failed assertion.
		handler.processNetQueue(world);
	}

	@Test
	void relayedMovementCommandsDriveTheShip() throws Exception {
		SpaceShip ship = ship(7, 1);
		// The test expects the turn rate after beginTurnLeft to equal this strafe speed, 0.02.
		ship.getPrimaryPart().setStrafeSpeed(0.02f);

		relay(new NetMessage(CommandStrings.beginTurnLeft, 7));
		relay(new NetMessage(CommandStrings.beginAccelerate, 7));
		// The assertions expect beginAccelerate to switch on retro thrust.
		assertTrue(ship.getPrimaryPart().isRetroThrust());
		assertEquals(0.02f, ship.getPrimaryPart().getTurnRate());

		relay(new NetMessage(CommandStrings.endAccelerate, 7));
		relay(new NetMessage(CommandStrings.endTurnLeft, 7));
		assertFalse(ship.getPrimaryPart().isRetroThrust());
		assertEquals(0f, ship.getPrimaryPart().getTurnRate());
	}

	@Test
	void commandsForADestroyedShipAreIgnored() throws Exception {
		SpaceShip ship = ship(8, 1);
		// The ship is destroyed before any command arrives, and its forward thrust must stay off.
		ship.destroy();
		relay(new NetMessage(CommandStrings.beginTurnRight, 8));
		assertFalse(ship.getPrimaryPart().isForwardThrust());
	}

	/** applies relayed messages until the condition holds or five seconds pass */
	private void await(java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// There is no single message to match here, so the loop drains the queue on every pass
		// until the condition holds.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			handler.processNetQueue(world);
		}
	}

	@Test
	void hostDeclaresVictoryWhenTheLastEnemyIsDestroyedAndAllShowIt() throws Exception {
		ship(1, 1);
		SpaceShip enemy = ship(2, 2);

		// Both teams are alive at this first check, and the test expects only one bottom message
		// in total, so this check must add none.
		world.checkVictory();
		enemy.destroy();
		world.checkVictory();
		await(() -> !bottomMessages.isEmpty());
		assertEquals(1, world.getWinningTeam());
		assertEquals(1, bottomMessages.size());
		// Team 1 is expected to show as "Team A", followed by the translated victory text.
		assertEquals("Team A " + NetMessageHandler.VICTORY_TEXT.translate(), bottomMessages.get(0));
	}

	@Test
	void onlyTheHostsSyncMovesEveryGamesDrawnShips() throws Exception {
		SpaceShip ship = ship(9, 2);
		SpaceShip marker = ship(10, 2);
		ship.setX(250);
		ship.setY(-40);
		ship.setHeading(90);
		marker.setX(5);

		// The ship's selection event is sent while initialized is false. The marker's event, sent
		// afterwards with initialized true, moves the marker to x 5, which gives the earlier send
		// time to arrive before the test checks that the ship stayed at 0.
		FW3GameContainer.initialized = false;
		ship.sendSelectionEvent();
		FW3GameContainer.initialized = true;
		marker.sendSelectionEvent();
		await(() -> marker.getCenterX() == 5);
		assertEquals(0f, ship.getCenterX());

		// Sent again with initialized true, the event is expected to move the ship to its own x, y
		// and heading.
		ship.sendSelectionEvent();
		await(() -> ship.getCenterX() == 250);
		assertEquals(250f, ship.getCenterX());
		assertEquals(-40f, ship.getCenterY());
		assertEquals(90f, ship.getAngle());
	}
}
