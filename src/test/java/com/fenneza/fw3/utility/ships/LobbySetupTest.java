/*
 * Drives the real game through Harness.game, using host settings from userConfig, into the lobby
 * (state 40). Once there it reaches the lobby's private widgets by reflection and clicks them as
 * mouse presses at their centres. Each test body is a callback given a 30-second limit that
 * returns false until its goal is met. The step field records progress between calls, so each
 * action runs once and later calls wait for its effect. Tests cover the ship menu's set, sorting,
 * scrolling and variants, CRC stamps and locked players, seats and ship removal, and the START
 * checks.
 */
package com.fenneza.fw3.utility.ships;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.Harness;
import com.fenneza.fw3.messages.ScenarioObjectMessage;
import com.fenneza.fw3.scenario.Ship;
import com.fenneza.fw3.utility.PlayerRegistry;

import de.matthiasmann.twl.ComboBox;
import de.matthiasmann.twl.TableBase;
import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.model.ListModel;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

/** the lobby (state 40) of a hosting player: ship menu, adding ships, seats and START, through the lobby's widgets */
public class LobbySetupTest {

	private static final String SET = "data/mods/Star Trek/sets/Alliance/";
	/**
	 * The nanoTime suffix gives each test instance its own user name, whose profile file leave()
	 * deletes.
	 */
	private final String name = "lobbysetup" + System.nanoTime();
	/**
	 * JUnit creates a new instance for each test, so step starts at 0 in every test.
	 */
	private int step;

	@BeforeEach
	public void host() {
		FW3GameContainer.userConfig.setProperty("irc.enabled", "false");
		FW3GameContainer.userConfig.setProperty("auto.skip.intro", "true");
		FW3GameContainer.userConfig.setProperty("auto.select.mod", "Star Trek");
		FW3GameContainer.userConfig.setProperty("auto.login.user", name);
		FW3GameContainer.userConfig.setProperty("auto.login.pass", "pw");
		FW3GameContainer.userConfig.setProperty("auto.host", "true");
		FW3GameContainer.userConfig.setProperty("default.port", "55121");
	}

	@AfterEach
	public void leave() {
		FW3GameContainer.gameData.disconnect();
		FW3GameContainer.gameSession.stop();
		new File("data/config/" + name + ".dat").delete();
	}

	/**
	 * getDeclaredField searches only o's own class, not its superclasses, and the unchecked cast
	 * yields whatever type the caller assigns the result to.
	 */
	static <T> T get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static void click(StateBasedGame game, Widget w) {
		// The centre of the widget; for example, x 100 and width 50 give 125. Press and release at
		// the same point, so a button that arms on press fires on a release inside it.
		int x = w.getX() + w.getWidth() / 2, y = w.getY() + w.getHeight() / 2;
		game.mousePressed(Input.MOUSE_LEFT_BUTTON, x, y);
		game.mouseReleased(Input.MOUSE_LEFT_BUTTON, x, y);
	}

	/** the lobby once the host's own player is listed in it */
	static BasicGameState lobby(StateBasedGame game) {
		// Returns null until state 40 is reached and at least one player is registered, so the
		// callers return false and try again on the next call.
		return game.getCurrentStateID() == 40 && PlayerRegistry.players.size() > 0 ? (BasicGameState) game.getCurrentState() : null;
	}

	static List teamOne() {
		return FW3GameContainer.gameManager.getTeamOne();
	}

	@Test
	public void theMenuShowsTheShippedSetSortsItsGroupsAndOpensVariants() throws Exception {
		Harness.game(30000, (game, container) -> {
			BasicGameState lobby = lobby(game);
			if (lobby == null) {
				return false;
			}
			ShipMenuPanel menu = get(lobby, "lobbyNetwork");
			if (step == 0) {
				// Before the first click there is one set button; afterwards there are three: the
				// up button in slot 0, then Cruiser and Frigate.
				assertEquals(1, menu.setButtons.length);
				click(game, menu.setButtons[0]);
				List groups = ((ObjectCategory) ((List) get(menu, "sets")).get(0)).getEntries();
				assertEquals("[Cruiser, Frigate]", groups.toString());
				assertEquals(3, menu.setButtons.length);
				// a second press reverses; another key keeps the direction
				String seen = "";
				// groups is read once before the loop, yet seen records six different orders, so
				// the sort buttons reorder this very list; each key is pressed twice.
				for (String sort : new String[] { "cost", "cost", "time", "time", "alpha", "alpha" }) {
					click(game, get(menu, sort + "SortButton"));
					seen += groups;
				}
				assertEquals("[Frigate, Cruiser][Cruiser, Frigate][Frigate, Cruiser][Cruiser, Frigate][Cruiser, Frigate][Frigate, Cruiser]", seen);
				// scrolling moves the window of group buttons while the up button stays in slot 0
				menu.visibleSlots = 2;
				click(game, get(menu, "scrollForwardButton"));
				assertTrue(menu.setButtons[1].getX() < 0 && menu.setButtons[2].getX() > 0);
				menu.visibleSlots = 6;
				click(game, get(menu, "scrollBackButton"));
				assertTrue(menu.setButtons[1].getX() > 0 && menu.setButtons[2].getX() > 0);
				// Ctrl+click on the Frigate group opens its variants Frigate.xml and Frigate1.xml
				game.keyPressed(Input.KEY_LCONTROL, '\0');
				click(game, menu.setButtons[1]);
				game.keyReleased(Input.KEY_LCONTROL, '\0');
				// The up button plus the two Frigate variants make three buttons again; clicking
				// the Team B button and then the second variant is expected to add "Frigate B" to
				// team two.
				assertEquals(3, menu.setButtons.length);
				click(game, get(menu, "teamBButton"));
				click(game, menu.setButtons[2]);
				step = 1;
			}
			List teamTwo = FW3GameContainer.gameManager.getTeamTwo();
			// The completion check runs on every call, including the calls after step 1.
			return teamTwo.size() == 1 && "Frigate B".equals(((Ship) teamTwo.get(0)).getModel());
		});
	}

	@Test
	public void theHostStampsAnAddedShipWithItsCrcAndADifferentStampWarns() throws Exception {
		// The CRC32 of the cruiser file on disk, computed before the game starts, is the stamp
		// expected on the added cruiser.
		long crc = crc(SET + "Cruiser/Cruiser.xml");
		Harness.game(30000, (game, container) -> {
			BasicGameState lobby = lobby(game);
			if (lobby == null) {
				return false;
			}
			ShipMenuPanel menu = get(lobby, "lobbyNetwork");
			PlayerListDialog players = get(lobby, "shipSlots");
			if (step == 0) {
				// a locked player's add request is refused
				players.getPlayer(FW3GameContainer.sessionId).setLocked(true);
				ScenarioObjectMessage request = new ScenarioObjectMessage(new Ship(SET + "Frigate/Frigate.xml"));
				// The request is pushed straight onto pendingMessages, which bypasses the network,
				// and carries this player's session id in messageType.
				request.setOperation((short) 2);
				request.setMessageType(FW3GameContainer.sessionId);
				FW3GameContainer.pendingMessages.add(request);
				step = 1;
			} else if (step == 1) {
				// handled in the update before this step; unlocked, the click on Cruiser adds it
				players.getPlayer(FW3GameContainer.sessionId).setLocked(false);
				click(game, menu.setButtons[0]);
				click(game, menu.setButtons[1]);
				step = 2;
			} else if (step == 2 && teamOne().size() > 0) {
				assertEquals(1, teamOne().size());
				Ship cruiser = (Ship) teamOne().get(0);
				// Expected "Cruiser 200 <crc>": model, crew and stamp. The size check above also
				// shows that the locked player's request added nothing.
				assertEquals("Cruiser 200 " + crc, cruiser.getModel() + " " + cruiser.getCrew() + " " + cruiser.getStamp());
				// The tag must be one of these four names.
				assertTrue(Arrays.asList("Vanguard", "Resolute", "Horizon", "Meridian").contains(cruiser.getTag()));
				// an add order whose stamp differs from this side's file
				Ship other = new Ship(SET + "Frigate/Frigate.xml");
				other.setStamp(crc);
				ScenarioObjectMessage add = new ScenarioObjectMessage(other);
				add.setOperation((short) 0);
				FW3GameContainer.pendingMessages.add(add);
				step = 3;
			} else if (step == 3) {
				// Step 3 passes once the lobby chat contains the mismatch warning for the Frigate
				// file.
				List lines = get(lobby, "chatLines");
				return lines.toString().contains("Different data on server and client for object : " + SET + "Frigate/Frigate.xml");
			}
			return false;
		});
	}

	@Test
	public void aDoubleClickTakesTheSeatAndRightClicksLeaveItAndRemoveTheShip() throws Exception {
		Harness.game(30000, (game, container) -> {
			BasicGameState lobby = lobby(game);
			if (lobby == null) {
				return false;
			}
			ShipMenuPanel menu = get(lobby, "lobbyNetwork");
			// The ship table's callback; the mouse methods take a row and a column.
			TableBase.Callback table = get(get(lobby, "shipPanel"), "callback");
			int me = FW3GameContainer.sessionId;
			if (step == 0) {
				click(game, menu.setButtons[0]);
				click(game, menu.setButtons[1]);
				step = 1;
			} else if (step == 1 && teamOne().size() == 1) {
				table.mouseDoubleClicked(0, 0);
				step = 2;
			} else if (step == 2 && PlayerRegistry.slotToPlayerId.containsKey(me)) {
				Ship ship = (Ship) teamOne().get(0);
				// Taking the seat is expected to set the ship's target to this user's name and to
				// map the session id to the ship's hash.
				assertEquals(name + " " + ship.getHash(), ship.getTarget() + " " + PlayerRegistry.slotToPlayerId.get(me));
				table.mouseRightClick(0, 0, null);
				step = 3;
			} else if (step == 3 && !PlayerRegistry.slotToPlayerId.containsKey(me)) {
				assertEquals("", ((Ship) teamOne().get(0)).getTarget());
				// After a right-click on column 0 has left the seat and cleared the target, a
				// right-click on column 1 of the same row is expected to remove the ship.
				table.mouseRightClick(0, 1, null);
				step = 4;
			}
			return step == 4 && teamOne().isEmpty();
		});
	}

	@Test
	public void startWarnsAHostWithoutAShipAndWithOneTakesItToLoading() throws Exception {
		Harness.game(30000, (game, container) -> {
			BasicGameState lobby = lobby(game);
			// Checked before lobby(), which returns null once the game has moved on to state 45.
			if (step == 2) {
				return game.getCurrentStateID() == 45;
			}
			if (lobby == null) {
				return false;
			}
			if (step == 0) {
				ComboBox scenarios = get(lobby, "scenarioBox");
				ListModel files = get(lobby, "scenarioModel");
				int skirmish = 0;
				// Finds the index of Skirmish.xml in the scenario model.
				while (!"Skirmish.xml".equals(files.getEntry(skirmish))) {
					skirmish++;
				}
				scenarios.setSelected(skirmish);
				assertEquals("Alpha", ((Ship) teamOne().get(0)).getTag());
				// CLEAR empties the setup, and the same scenario chosen again loads it again
				click(game, get(lobby, "clearButton"));
				assertTrue(teamOne().isEmpty());
				// In the ComboBox stub, setSelected runs its callbacks only when the index differs
				// from the current selection.
				scenarios.setSelected(skirmish);
				assertEquals("Alpha", ((Ship) teamOne().get(0)).getTag());
				click(game, get(lobby, "startButton"));
				List lines = get(lobby, "chatLines");
				// The warning must be the last chat line right after START is pressed without a
				// seat.
				assertTrue(lines.get(lines.size() - 1).toString().endsWith("Player without assigned ship"));
				((TableBase.Callback) get(get(lobby, "shipPanel"), "callback")).mouseDoubleClicked(0, 0);
				step = 1;
			} else if (step == 1 && PlayerRegistry.slotToPlayerId.containsKey(FW3GameContainer.sessionId)) {
				click(game, get(lobby, "startButton"));
				// After START with a seat taken, the test ends when state 45 is reached.
				step = 2;
			}
			return false;
		});
	}

	/**
	 * The CRC32 of the file's full contents, returned as a non-negative long below 2^32.
	 */
	static long crc(String file) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(Files.readAllBytes(Paths.get(file)));
		return crc.getValue();
	}
}
