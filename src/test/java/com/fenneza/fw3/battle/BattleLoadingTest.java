package com.fenneza.fw3.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.Harness;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.LoadingState;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.KeyCodes;
import com.fenneza.fw3.utility.MusicPlayer;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Message;
import com.fenneza.fw3.utility.hud.MessageLog;
import com.fenneza.fw3.utility.hud.SensorRadar;

import de.matthiasmann.twl.ComboBox;
import de.matthiasmann.twl.model.ListModel;
import de.matthiasmann.twl.Widget;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Color;
import org.newdawn.slick.Input;
import org.newdawn.slick.Music;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.state.StateBasedGame;

/**
 * A host loads the Skirmish scenario in the game lobby, takes the first seat and presses START;
 * the battle is built by the loading state and then played through the battle state's own input.
 */
public class BattleLoadingTest {

	static final String FRIGATE = "data/mods/Star Trek/sets/Alliance/Frigate/Frigate.xml";
	static final String CRUISER = "data/mods/Star Trek/sets/Alliance/Cruiser/Cruiser.xml";

	static Object get(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@BeforeAll
	static void hostSettings() {
		hostSettings("btl1test", "55131");
	}

	/** the user logs in to the shipped mod and hosts on the port; no AI */
	public static void hostSettings(String user, String port) {
		FW3GameContainer.userConfig.setProperty("auto.skip.intro", "true");
		FW3GameContainer.userConfig.setProperty("auto.select.mod", "Star Trek");
		FW3GameContainer.userConfig.setProperty("auto.login.user", user);
		FW3GameContainer.userConfig.setProperty("auto.login.pass", user);
		FW3GameContainer.userConfig.setProperty("auto.host", "true");
		FW3GameContainer.userConfig.setProperty("default.port", port);
		FW3GameContainer.userConfig.setProperty("ai.enabled", "false");
	}

	@AfterAll
	static void removeProfile() {
		new File("data/config/btl1test.dat").delete();
	}

	/** lobby steps up to START with the scenario (two ships) chosen, then the battle step once state 3 runs with the local ship */
	public static Harness.Step throughLobby(String scenario, List<Integer> loadedPerFrame, Harness.Step battle) {
		return throughLobby(scenario, null, loadedPerFrame, battle);
	}

	/** selects the entry in the game lobby's box (scenarioBox or mapBox), whose callback loads it */
	static boolean choose(Object lobby, String box, String entry) throws Exception {
		ListModel model = (ListModel) get(lobby, lobby.getClass(), box.replace("Box", "Model"));
		for (int i = 0; i < model.getNumEntries(); i++) {
			if (entry.equals(model.getEntry(i))) {
				((ComboBox) get(lobby, lobby.getClass(), box)).setSelected(i);
				return true;
			}
		}
		return false;
	}

	/** the same, with the map (if not null) chosen once the scenario is loaded, as a scenario clears the map */
	public static Harness.Step throughLobby(String scenario, String map, List<Integer> loadedPerFrame, Harness.Step battle) {
		int[] phase = { 0 };
		return (game, container) -> {
			int state = game.getCurrentStateID();
			if (state == 40 && phase[0] == 0) {
				if (choose(game.getState(40), "scenarioBox", scenario)) {
					phase[0] = 1;
				}
			} else if (state == 40 && phase[0] == 1 && FW3GameContainer.gameManager.getAllShips().size() == 2) {
				Object lobby = game.getState(40);
				if (map != null) {
					choose(lobby, "mapBox", map);
				}
				Object panel = get(lobby, lobby.getClass(), "shipPanel");
				Object model = get(panel, panel.getClass(), "shipModel");
				model.getClass().getMethod("sendMoveOrder", int.class, int.class).invoke(model, 0, 0);
				phase[0] = 2;
			} else if (state == 40 && phase[0] == 2 && PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId) != null) {
				Widget start = (Widget) get(game.getState(40), game.getState(40).getClass(), "startButton");
				int x = start.getX() + start.getWidth() / 2, y = start.getY() + start.getHeight() / 2;
				game.mousePressed(Input.MOUSE_LEFT_BUTTON, x, y);
				game.mouseReleased(Input.MOUSE_LEFT_BUTTON, x, y);
				phase[0] = 3;
			} else if (state == LoadingState.STATE_ID) {
				loadedPerFrame.add((Integer) get(game.getCurrentState(), LoadingState.class, "loadedCount"));
			} else if (state == 3 && game.getCurrentState() == game.getState(3) && MainGameState.world != null) {
				return battle.done(game, container);
			}
			return false;
		};
	}

	/** the HUD part's font records the lines it is asked to draw */
	public static List<String> drawnBy(Object hud, String part) throws Exception {
		List<String> lines = new ArrayList<>();
		Object panel = get(hud, Hud.class, part);
		Field font = panel.getClass().getDeclaredField("font");
		font.setAccessible(true);
		font.set(panel, new UnicodeFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12)) {
			@Override
			public void drawString(float x, float y, String text, Color color, int start, int end) {
				lines.add(text);
			}
		});
		return lines;
	}

	/** the lines added to the HUD's message log */
	public static List<String> logged(Object hud) throws Exception {
		List<String> lines = new ArrayList<>();
		for (Object m : (List<?>) get(get(hud, Hud.class, "bottomLog"), MessageLog.class, "bottomMessages")) {
			lines.add(((Message) m).getText());
		}
		return lines;
	}

	public static SpaceShip ship(String name) {
		return MainGameState.world.getNamedObject(name);
	}

	@Test
	public void startBuildsTheScenarioOneShipPerFrameAndTheOwnShipFliesUnderItsKeys() throws Exception {
		List<Integer> loaded = new ArrayList<>();
		float[] start = new float[3];
		int[] frames = { 0 };
		Harness.game(90000, throughLobby("Skirmish.xml", loaded, (game, container) -> {
			SpaceShip alpha = ship("Alpha"), beta = ship("Beta");
			if (frames[0]++ == 0) {
				// one object per update: the counter the progress is drawn from is 1, then 2
				assertEquals(1, (int) loaded.get(0), loaded.toString());
				assertEquals(2, (int) loaded.get(1), loaded.toString());
				// the scenario's positions, headings and teams
				assertEquals(-500f, alpha.getX(), 1f);
				assertEquals(0f, alpha.getY(), 1f);
				assertEquals(0f, alpha.getHeading(), 0.01f);
				assertEquals(1, alpha.getFacing());
				assertEquals(500f, beta.getX(), 1f);
				assertEquals(180f, beta.getHeading(), 0.01f);
				assertEquals(2, beta.getFacing());
				// each type read from its XML once, the battle's ship differs from the stored template
				assertEquals(300, alpha.getCategory().getMaxHull());
				assertEquals(800, alpha.getStatistics().getSlots().get(1).getMaxShields());
				assertNotSame(alpha, MainGameState.world.getTemplates().get(FRIGATE));
				assertTrue(MainGameState.world.getTemplates().containsKey(CRUISER));
				// a further frigate is a copy of the template: same definition, own subsystems
				SpaceShip copy = MainGameState.world.loadMapObject(new SpaceShip(FRIGATE));
				SpaceShip template = (SpaceShip) MainGameState.world.getTemplates().get(FRIGATE);
				assertSame(template.getCategory(), copy.getCategory());
				assertNotSame(template.getStatistics(), copy.getStatistics());
				copy.getStatistics().getSlots().get(1).setShields(0);
				assertEquals(800f, template.getStatistics().getSlots().get(1).getShields());
				assertEquals(1, copy.getActionSlots()[1].getOrdnance().size());
				assertNotSame(template.getActionSlots()[1], copy.getActionSlots()[1]);
				start[0] = alpha.getX();
				game.keyPressed(KeyCodes.keyBindK, '8');
				game.keyPressed(KeyCodes.keyBindN, '6');
			}
			if (frames[0] == 80) {
				game.keyReleased(KeyCodes.keyBindK, '8');
				game.keyReleased(KeyCodes.keyBindN, '6');
				// it gathered speed, moved forward and turned to starboard
				assertTrue(alpha.getPrimaryScale() > 0.2f, "speed " + alpha.getPrimaryScale());
				assertTrue(alpha.getX() > start[0] + 20, "x " + alpha.getX());
				assertTrue(alpha.getHeading() > 20 && alpha.getHeading() < 180, "heading " + alpha.getHeading());
				game.controllerLeftPressed(0);
			}
			if (frames[0] == 120) {
				assertTrue(alpha.getPrimaryPart().isRetroThrust());
				game.controllerLeftReleased(0);
			}
			if (frames[0] == 160) {
				// the gamepad's release ends the turn, as the key's release does
				assertFalse(alpha.getPrimaryPart().isRetroThrust());
				return true;
			}
			return false;
		}));
	}

	@Test
	public void aBackgroundImageThatIsMissingLeavesTheBattleWithoutOne() throws Exception {
		Harness.Step lobby = throughLobby("Skirmish.xml", new ArrayList<>(), (game, container) -> {
			// the battle entered in full and runs, with no background to draw
			assertTrue((Boolean) get(game.getState(3), MainGameState.class, "running"));
			assertNull(MainGameState.backgroundImage);
			return true;
		});
		Harness.game(90000, (game, container) -> {
			if (game.getCurrentStateID() == 40) {
				FW3GameContainer.gameManager.setBackgroundName("data/mods/common/no such background.jpg");
			}
			return lobby.done(game, container);
		});
	}

	@Test
	public void aMapsShipsAndTheirShotsAreDrawnOnTheRadar() throws Exception {
		// the map's ships fly under the AI and fire: their shots are team 3 too
		FW3GameContainer.userConfig.setProperty("ai.enabled", "true");
		boolean[] drawn = { false };
		try {
			Harness.game(90000, throughLobby("Skirmish.xml", "Outpost.txt", new ArrayList<>(), (game, container) -> {
				SpaceShip gamma = ship("Gamma"), delta = ship("Delta");
				assertEquals(3, gamma.getFacing());
				assertEquals(3, delta.getFacing());
				if (drawn[0]) {
					return true;
				}
				boolean shot = false;
				for (List<SpaceShip> list : MainGameState.world.getObjectsByType()) {
					for (SpaceShip s : list) {
						shot |= s.getFacing() == 3 && s != gamma && s != delta;
					}
				}
				// the radar redraws its contacts in the frame its counter wraps (every 200 frames): this next one
				Object radar = get(get(game.getState(3), MainGameState.class, "hud"), Hud.class, "mainPanel");
				drawn[0] = shot && (Integer) get(radar, SensorRadar.class, "frameCounter") == 199;
				return false;
			}));
		} finally {
			FW3GameContainer.userConfig.setProperty("ai.enabled", "false");
		}
	}

	@Test
	public void theTargetPanelShowsAFreshTargetsArmourHullAndShieldsFull() throws Exception {
		List<List<String>> drawn = new ArrayList<>();
		int[] frames = { 0 };
		Harness.game(90000, throughLobby("Skirmish.xml", new ArrayList<>(), (game, container) -> {
			if (frames[0]++ == 0) {
				drawn.add(drawnBy(get(game.getState(3), MainGameState.class, "hud"), "alertPanel"));
				game.keyPressed(KeyCodes.keyBindUpperD, 't');
				game.keyReleased(KeyCodes.keyBindUpperD, 't');
			}
			if (frames[0] == 30) {
				// the percentages the panel was asked to draw
				List<String> shown = drawn.get(0).stream().filter(text -> text.endsWith("%")).toList();
				assertFalse(shown.isEmpty());
				assertEquals(List.of("100%"), shown.stream().distinct().toList(), shown.toString());
				return true;
			}
			return false;
		}));
	}

	@Test
	public void firingGroupOneAtTheTargetTakesItsFacingShieldThenItsHullUntilItExplodes() throws Exception {
		List<String> seen = new ArrayList<>();
		int[] frames = { 0 };
		Harness.game(120000, throughLobby("Skirmish.xml", new ArrayList<>(), (game, container) -> {
			SpaceShip alpha = ship("Alpha"), beta = ship("Beta");
			Turret fore = beta.getStatistics().getSlots().get(1);
			if (frames[0]++ == 0) {
				game.keyPressed(KeyCodes.keyBindUpperD, 't');
				game.keyReleased(KeyCodes.keyBindUpperD, 't');
			} else if (alpha.getTargetShip() == beta && frames[0] % 10 == 0) {
				game.keyPressed(KeyCodes.keyBindR, 'z');
				game.keyReleased(KeyCodes.keyBindR, 'z');
			}
			String state = fore.getShields() < 800 ? (beta.getHull() < 400 ? "hull" : "shield") : "none";
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(state)) {
				seen.add(state);
			}
			// the facing towards the shooter takes the hits, the others keep their strength
			assertEquals(800f, beta.getStatistics().getSlots().get(3).getShields());
			if (beta.isDestroyed()) {
				assertEquals(List.of("none", "shield", "hull"), seen);
				assertEquals(0f, beta.getHull());
			}
			// the wreck is taken out of the battle once its explosion has run
			for (List<SpaceShip> list : MainGameState.world.getObjectsByType()) {
				if (list.contains(beta)) {
					return false;
				}
			}
			return beta.isDestroyed();
		}));
	}

	@Test
	public void ctrlKeysStopPlayPauseChangeTheTrackAndSetTheVolumeOfTheBattleMusic() throws Exception {
		Music[] played = new Music[1];
		Harness.Step battle = throughLobby("Skirmish.xml", new ArrayList<>(), (game, container) -> {
			Object hud = get(game.getState(3), MainGameState.class, "hud");
			Music music = (Music) get(get(game.getState(3), MainGameState.class, "radar"), MusicPlayer.class, "music");
			String track = logged(hud).get(0);
			game.keyPressed(Input.KEY_LCONTROL, '\0');
			for (int key : new int[] { Input.KEY_HOME, Input.KEY_HOME, Input.KEY_END, Input.KEY_END, Input.KEY_NEXT, Input.KEY_PRIOR }) {
				game.keyPressed(key, '\0');
				game.keyReleased(key, '\0');
			}
			List<String> log = logged(hud);
			assertTrue(track.startsWith("data/mods/Star Trek/music/") && !track.equals(log.get(5)), log.toString());
			assertEquals(List.of(track, "stop", "play", "pause", "resume", log.get(5), track), log);
			music = (Music) get(get(game.getState(3), MainGameState.class, "radar"), MusicPlayer.class, "music");
			float volume = music.getVolume();
			game.keyPressed(Input.KEY_DELETE, '\0');
			assertEquals(volume - 0.1f, music.getVolume(), 0.001f);
			game.keyPressed(Input.KEY_INSERT, '\0');
			assertEquals(volume, music.getVolume(), 0.001f);
			game.keyReleased(Input.KEY_LCONTROL, '\0');
			played[0] = music;
			game.keyPressed(Input.KEY_ESCAPE, (char) 27);
			game.keyReleased(Input.KEY_ESCAPE, (char) 27);
			game.keyPressed(Input.KEY_Q, 'q');
			game.keyReleased(Input.KEY_Q, 'q');
			return false;
		});
		Harness.game(90000, (game, container) -> {
			if (played[0] == null || game.getCurrentStateID() != 40) {
				return played[0] == null && battle.done(game, container);
			}
			// leaving the battle stops its music and leaves the next battle's on
			assertFalse(played[0].playing());
			assertTrue((Boolean) get(null, MusicPlayer.class, "playbackEnabled"));
			return true;
		});
	}
}
