/*
 * Runs a real GameServer on a loopback port and drives it with kryonet clients that log in the way
 * another game instance would, checking joins, leaves, denials and a kick. Before each test,
 * host() resets the shared static settings and builds the server, which is also stored as the
 * container's gameSession. login() returns a synchronized list that the client's listener thread
 * fills with every received object, plus a "closed" marker on disconnect. The test thread polls
 * that list with await() and reads the newest message of a type with last(). stop() tears down the
 * guests, any host client and the server.
 */
package com.fenneza.fw3.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.AccessResultNetMessage;
import com.fenneza.fw3.messages.ClientInfoNetMessage;
import com.fenneza.fw3.messages.EntityIdNetMessage;
import com.fenneza.fw3.messages.PlayerInfo;
import com.fenneza.fw3.messages.PlayerListNetMessage;
import com.fenneza.fw3.messages.StatusNetMessage;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.network.server.GameServer;
import com.fenneza.fw3.network.server.ServerListener;
import com.fenneza.fw3.utility.ships.PlayerAction;
import com.fenneza.fw3.utility.ships.PlayerTable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** the game's server on 127.0.0.1 with the host's own GameClient, and other game instances logging in */
public class GameServerTest {

	/**
	 * A fixed port that must be free on the machine; the server and every login() use it.
	 */
	private static final int PORT = 55112;
	private GameServer server;
	/**
	 * Every guest connection is kept here so stop() can shut it down even when an assertion fails
	 * midway.
	 */
	private final List<Client> guests = new ArrayList<Client>();

	@BeforeEach
	public void host() throws Exception {
		// The statics are reset before each server is built, so a password or queued messages left
		// by an earlier test don't leak into this one.
		FW3GameContainer.serverPort = PORT;
		FW3GameContainer.serverPassword = "";
		FW3GameContainer.pendingMessages.clear();
		server = FW3GameContainer.gameSession = new GameServer();
	}

	@AfterEach
	public void stop() {
		for (Client c : guests) {
			c.stop();
		}
		// Only the host-client test sets gameData; it is disconnected and cleared so the next test
		// starts without a host client.
		if (FW3GameContainer.gameData != null) {
			FW3GameContainer.gameData.disconnect();
			FW3GameContainer.gameData = null;
		}
		server.stop();
	}

	/** another game instance: the same class registration, and the login message ConnectThread sends */
	private List<Object> login(String name, String password, String mod, String version) throws Exception {
		// Synchronized because kryonet's update thread appends while the test thread reads; last()
		// also locks it while iterating.
		final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
		Client c = new Client(FW3GameContainer.writeBufferSize, FW3GameContainer.objectBufferSize);
		// The client needs the same class registration as the server, or the serialized messages
		// can't be read on either side.
		NetworkRegistry.registerClasses(c);
		c.addListener(new Listener() {
			public void received(Connection connection, Object object) {
				got.add(object);
			}

			public void disconnected(Connection connection) {
				// A plain string marker that lets deniedReason() wait until the server has dropped
				// the connection.
				got.add("closed");
			}
		});
		c.start();
		// Blocks up to 5000 ms and throws if nothing is listening on the port.
		c.connect(5000, "127.0.0.1", PORT);
		// Registered before the login is sent, so stop() still closes it if sending fails.
		guests.add(c);
		ClientInfoNetMessage info = new ClientInfoNetMessage();
		info.setName(name);
		info.setPassword(password);
		info.setSelectedUniverse(mod);
		info.setVersion(version);
		info.setMessageName("client info");
		c.sendTCP(info);
		return got;
	}

	/**
	 * Polls up to 100 times at 50 ms intervals, about 5 seconds, then asserts once more, so a
	 * condition that never holds fails the test instead of hanging it.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Keeps overwriting the match and so returns the newest one, or null if none. For example,
	 * with [Status "a", PlayerList, Status "b"] and StatusNetMessage it returns "b".
	 */
	private static <T> T last(List<?> messages, Class<T> type) {
		T found = null;
		synchronized (messages) {
			for (Object o : messages) {
				if (type.isInstance(o)) {
					found = type.cast(o);
				}
			}
		}
		return found;
	}

	/**
	 * An empty set while no list has arrived, so comparing it with the expected names simply keeps
	 * await() polling.
	 */
	private static Set<String> players(List<?> messages) {
		Set<String> names = new HashSet<String>();
		PlayerListNetMessage list = last(messages, PlayerListNetMessage.class);
		if (list != null) {
			for (Object p : list.getPlayers()) {
				names.add(((PlayerInfo) p).getPlayerName());
			}
		}
		return names;
	}

	private static String notice(List<?> messages) {
		StatusNetMessage status = last(messages, StatusNetMessage.class);
		return status == null ? null : status.getMessageName();
	}

	/** the reason of a denial, once the server has also closed the connection */
	private static String deniedReason(List<Object> got) throws InterruptedException {
		// The access result is read only after the close marker is in the list, so the denial and
		// the disconnect are checked together.
		await(() -> got.contains("closed"));
		AccessResultNetMessage result = last(got, AccessResultNetMessage.class);
		assertEquals("denied", result.getMessageName());
		return result.getReason();
	}

	@Test
	public void joinAndLeaveReachEveryoneWithThePlayerList() throws Exception {
		// The host's own GameClient puts what it receives into pendingMessages, which then serves
		// as the host's message list.
		FW3GameContainer.serverHost = "127.0.0.1";
		FW3GameContainer.playerName = "hostA";
		FW3GameContainer.gameData = new GameClient();
		List<?> host = FW3GameContainer.pendingMessages;
		await(() -> players(host).equals(Set.of("hostA")));
		assertEquals("granted", last(host, AccessResultNetMessage.class).getMessageName());

		List<Object> guest = login("guestB", null, FW3GameContainer.themeName, FW3GameContainer.version);
		// Both the guest and the host must see both names before the join counts as reaching
		// everyone.
		await(() -> players(guest).equals(Set.of("hostA", "guestB")) && players(host).equals(Set.of("hostA", "guestB")));
		assertEquals("guestB connected.", notice(host));
		assertEquals("granted", last(guest, AccessResultNetMessage.class).getMessageName());

		// Closing the guest's connection triggers the server's leave handling, which the host sees
		// as a new list and notice.
		guests.get(0).close();
		await(() -> players(host).equals(Set.of("hostA")));
		assertEquals("guestB disconnected.", notice(host));
	}

	@Test
	public void wrongPasswordModOrVersionIsDeniedWithItsReason() throws Exception {
		FW3GameContainer.serverPassword = "secret";
		String mod = FW3GameContainer.themeName, version = FW3GameContainer.version;
		// A wrong password and a missing one are both denied with the same reason.
		assertEquals("Invalid password for the hosted game", deniedReason(login("a", "wrong", mod, version)));
		assertEquals("Invalid password for the hosted game", deniedReason(login("b", null, mod, version)));
		// The reason quotes the server's mod first and then the client's, here "Other".
		assertEquals("Server selected mode is : " + mod + " your is : Other", deniedReason(login("c", "secret", "Other", version)));
		assertEquals("Server version is : " + version + " your is : 0.1", deniedReason(login("d", "secret", mod, "0.1")));
		List<Object> right = login("e", "secret", mod, version);
		// Only "e" is listed, because no host client runs in this test and none of the denied
		// logins stays in the list.
		await(() -> players(right).equals(Set.of("e")));
	}

	@Test
	public void kickFromThePlayerListBansTheAddress() throws Exception {
		List<Object> guest = login("guestB", null, FW3GameContainer.themeName, FW3GameContainer.version);
		// The entity id the server sent the guest identifies it in the PlayerInfo the kick acts
		// on.
		await(() -> last(guest, EntityIdNetMessage.class) != null);
		PlayerInfo player = new PlayerInfo(last(guest, EntityIdNetMessage.class).getEntityId(), "guestB");
		// The task is built by reflection with a null PlayerTable and run directly on the test
		// thread.
		Constructor<?> kick = Class.forName("com.fenneza.fw3.utility.ships.PlayerActionTask")
				.getDeclaredConstructor(PlayerTable.class, PlayerInfo.class, PlayerAction.class);
		kick.setAccessible(true);
		((Runnable) kick.newInstance(null, player, PlayerAction.KICK)).run();
		assertEquals("Server host kicked you out", deniedReason(guest));

		// A second login with the same name from the same loopback address is refused with the
		// translated banned reason.
		String banned = ServerListener.REASON_BANNED.translate();
		assertEquals(banned, deniedReason(login("guestB", null, FW3GameContainer.themeName, FW3GameContainer.version)));
	}
}
