/*
 * Each test starts the game through Harness.game with a callback that looks at the current state,
 * sends input and returns true once the screens reached the goal. The fields step and start carry
 * progress between calls of the callback. Before each test userConfig is replaced, with IRC off
 * and the intro skipped. After each test the user config property is cleared and the profile file
 * deleted. Private widgets are read by reflection, and clicks and keys go through the game's own
 * mouse and key handlers.
 */
package com.fenneza.fw3.lobby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.Harness;

import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.Widget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.ImgButton;

/** intro, mod selection, login, lobby and options, driven by keys and clicks through the game's input */
public class FrontScreensTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own name and profile file.
	 */
	private final String name = "frontscreens" + System.nanoTime();
	/**
	 * Starts at 0 in each test and only moves forward.
	 */
	private int step;
	/**
	 * 0 until Enter has been pressed in the intro.
	 */
	private long start;

	@BeforeEach
	public void settings() {
		FW3GameContainer.userConfig = new Properties();
		FW3GameContainer.userConfig.setProperty("irc.enabled", "false");
		FW3GameContainer.userConfig.setProperty("auto.skip.intro", "true");
	}

	@AfterEach
	public void removeProfile() {
		// Only the options test sets it; clearing it keeps that test's temporary file from being
		// used later.
		System.clearProperty("user-config.file");
		new File("data/config/" + name + ".dat").delete();
	}

	/**
	 * getDeclaredField looks only at the runtime class, not at its superclasses. The unchecked
	 * cast takes the type the caller assigns to, and a wrong type fails there with a
	 * ClassCastException.
	 */
	public static <T> T get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	public static void click(StateBasedGame game, Widget w) {
		// The widget's centre, e.g. x 100 and width 50 give 125.
		int x = w.getX() + w.getWidth() / 2, y = w.getY() + w.getHeight() / 2;
		game.mousePressed(Input.MOUSE_LEFT_BUTTON, x, y);
		game.mouseReleased(Input.MOUSE_LEFT_BUTTON, x, y);
	}

	static void key(StateBasedGame game, int key, char c) {
		game.keyPressed(key, c);
		game.keyReleased(key, c);
	}

	void autoLogin() {
		FW3GameContainer.userConfig.setProperty("auto.login.user", name);
		FW3GameContainer.userConfig.setProperty("auto.login.pass", "pw");
	}

	@Test
	public void enterLeavesTheIntroBeforeItsTimeout() throws Exception {
		// Overrides the setting made before each test, so the intro is shown.
		FW3GameContainer.userConfig.setProperty("auto.skip.intro", "false");
		Harness.game(20000, (game, container) -> {
			if (game.getCurrentStateID() == IntroState.STATE_ID) {
				// Enter is pressed on the first intro call only; later calls just wait.
				if (start == 0) {
					start = System.currentTimeMillis();
					key(game, Input.KEY_ENTER, '\n');
				}
				return false;
			}
			// Leaving within 3 seconds of the key shows that the key, not the intro's own timing,
			// ended it.
			assertTrue(System.currentTimeMillis() - start < 3000);
			return true;
		});
	}

	@Test
	public void theLoneModIsChosenAndItsButtonLeadsToLogin() throws Exception {
		Harness.game(20000, (game, container) -> {
			int id = game.getCurrentStateID();
			// With one mod it is chosen without a click, so login is reached with the theme
			// already set.
			if (step == 0 && id == LoginState.loginStateId) {
				assertEquals("Star Trek", FW3GameContainer.themeName);
				step = 1;
				click(game, get(game.getCurrentState(), "backButton"));
			} else if (step == 1 && id == ModSelectState.modSelectStateId) {
				step = 2;
				// Clearing the theme proves that the button sets it again.
				FW3GameContainer.themeName = "";
				ImgButton[] buttons = get(game.getCurrentState(), "modButtons");
				assertEquals(1, buttons.length);
				click(game, buttons[0]);
			}
			return step == 2 && id == LoginState.loginStateId && "Star Trek".equals(FW3GameContainer.themeName);
		});
	}

	@Test
	public void aNewNameGetsItsProfileAndEntersTheLobby() throws Exception {
		Harness.game(20000, (game, container) -> {
			if (step == 0 && game.getCurrentStateID() == LoginState.loginStateId) {
				step = 1;
				((EditField) get(game.getCurrentState(), "usernameField")).setText(name);
				EditField password = get(game.getCurrentState(), "passwordField");
				password.setText("pw");
				click(game, password);
				// The file is missing before RETURN and present right after, so the login creates
				// it during the key handling.
				assertFalse(new File("data/config/" + name + ".dat").exists());
				key(game, Input.KEY_RETURN, '\r');
				assertTrue(new File("data/config/" + name + ".dat").exists());
			}
			return game.getCurrentStateID() == LobbyState.stateId && name.equals(FW3GameContainer.playerName);
		});
	}

	@Test
	public void theMovedSoundSliderIsSavedAndCancelReturnsToTheLobby(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("user.cfg");
		// Saving goes to the temporary file instead of the usual user config.
		System.setProperty("user-config.file", file.toString());
		autoLogin();
		Harness.game(20000, (game, container) -> {
			int id = game.getCurrentStateID();
			if (step == 0 && id == LobbyState.stateId) {
				step = 1;
				click(game, get(game.getCurrentState(), "optionsButton"));
			} else if (step == 1 && id == OptionsState.OPTIONS_STATE_ID) {
				step = 2;
				OptionsState options = (OptionsState) game.getCurrentState();
				int before = FW3GameContainer.soundVolume;
				Widget bar = options.soundVolumeBar;
				// A press just inside the bar's left edge lowers the volume by one.
				game.mousePressed(Input.MOUSE_LEFT_BUTTON, bar.getInnerX() + 1, bar.getY() + bar.getHeight() / 2);
				game.mouseReleased(Input.MOUSE_LEFT_BUTTON, bar.getInnerX() + 1, bar.getY() + bar.getHeight() / 2);
				assertEquals(before - 1, FW3GameContainer.soundVolume);
				click(game, get(options, "saveButton"));
				assertTrue(Files.readAllLines(file).contains("sound.volume=" + (before - 1)));
				click(game, get(options, "backButton"));
			}
			return step == 2 && id == LobbyState.stateId;
		});
	}

	@Test
	public void aScreenshotOfTheDayOpensItsFullSizePreview() throws Exception {
		File dir = new File("screenshots/screenshotsOfTheDay");
		// True only if the folders were made here, and only then is the folder removed afterwards.
		boolean made = dir.mkdirs();
		File shot = new File(dir, name + ".png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", shot);
		autoLogin();
		try {
			Harness.game(20000, (game, container) -> {
				// Returns false until the lobby is shown.
				if (game.getCurrentStateID() != LobbyState.stateId) {
					return false;
				}
				LobbyState lobby = (LobbyState) game.getCurrentState();
				ImgButton[] thumbs = get(lobby, "thumbButtons");
				// The preview stays hidden until its thumbnail is clicked, and clicking the
				// preview hides it again.
				assertFalse(lobby.previewButtons[0].isVisible());
				click(game, thumbs[0]);
				assertTrue(lobby.previewButtons[0].isVisible());
				click(game, lobby.previewButtons[0]);
				assertFalse(lobby.previewButtons[0].isVisible());
				return true;
			});
		} finally {
			// Runs even on failure, so the test screenshot is never left behind.
			shot.delete();
			if (made) {
				dir.delete();
			}
		}
	}
}
