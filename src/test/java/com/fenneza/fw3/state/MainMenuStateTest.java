/*
 * Runs the launcher through Harness.launcher and drives its main menu by sending clicks and key
 * events into the game object. It checks the news and patch-notes panel, the version shown, the
 * F10 screenshot, Esc and PLAY. Private fields are read by reflection with get(). The PLAY test
 * starts this class's main() in a child JVM whose PATH is controlled, and reads the outcome from
 * the exit code.
 */
package com.fenneza.fw3.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3Launcher;
import com.fenneza.fw3.Harness;
import com.fenneza.fw3.io.FileUtil;
import com.fenneza.fw3.utility.text.ScrollableTextDialog;

import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.textarea.SimpleTextAreaModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;

/** the launcher's main menu, driven by clicks and keys through the launcher's own input path */
public class MainMenuStateTest {

	/**
	 * The declaring class is passed in because fields such as running are declared on a superclass
	 * like GameContainer, not on the runtime class.
	 */
	static Object get(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Presses and releases the left button at the widget's centre, e.g. a widget at x 100 with
	 * width 50 is clicked at x 125.
	 */
	static void click(StateBasedGame game, Widget w) {
		int x = w.getX() + w.getWidth() / 2, y = w.getY() + w.getHeight() / 2;
		game.mousePressed(Input.MOUSE_LEFT_BUTTON, x, y);
		game.mouseReleased(Input.MOUSE_LEFT_BUTTON, x, y);
	}

	static boolean running(GameContainer container) throws Exception {
		return (Boolean) get(container, GameContainer.class, "running");
	}

	static String panelText(MainMenuState menu) throws Exception {
		// textModel is declared on ScrollableTextDialog, which the news panel is or extends.
		return ((SimpleTextAreaModel) get(menu.newsPanel, ScrollableTextDialog.class, "textModel")).getText();
	}

	@Test
	public void patchNotesAndNewsSwapThePanelText() throws Exception {
		Harness.launcher(20000, (game, container) -> {
			// Each callback keeps returning false until the main menu is the current state.
			if (game.getCurrentStateID() != MainMenuState.stateId) {
				return false;
			}
			MainMenuState menu = (MainMenuState) game.getCurrentState();
			// the news of versioninfo.properties, as the loading state put them in the list
			assertTrue(FW3Launcher.newsList.contains("Welcome"));
			// The panel shows each news line followed by a newline, including the last one.
			assertEquals(String.join("\n", (List<String>) FW3Launcher.newsList) + "\n", panelText(menu));
			click(game, menu.patchNotesButton);
			assertEquals(String.join("\n", (List<String>) FW3Launcher.patchNotesList) + "\n", panelText(menu));
			assertTrue(panelText(menu).startsWith("Patch 0.8"));
			// The two buttons swap visibility, so only the one for the other text is shown.
			assertTrue(menu.newsButton.isVisible() && !menu.patchNotesButton.isVisible());
			click(game, menu.newsButton);
			assertEquals(String.join("\n", (List<String>) FW3Launcher.newsList) + "\n", panelText(menu));
			assertTrue(menu.patchNotesButton.isVisible() && !menu.newsButton.isVisible());
			return true;
		});
	}

	@Test
	public void showsTheInstalledVersionOfVersioninfo() throws Exception {
		Harness.launcher(20000, (game, container) -> {
			if (game.getCurrentStateID() != MainMenuState.stateId) {
				return false;
			}
			float installed = Float.parseFloat(FileUtil.loadProperties("versioninfo.properties").getProperty("installedVersion"));
			// Guards against a missing or zero version, which would make the next comparison
			// meaningless.
			assertNotEquals(0f, installed);
			assertEquals(installed, (Float) get(game.getCurrentState(), MainMenuState.class, "fwVersion"));
			return true;
		});
	}

	@Test
	public void f10WritesAPngOfTheMenu() throws Exception {
		// Records which files already exist; list() is null when the folder doesn't exist yet.
		Set<String> before = new HashSet<>(Arrays.asList(new File("screenshots").list() == null ? new String[0] : new File("screenshots").list()));
		int[] frames = new int[1];
		Harness.launcher(20000, (game, container) -> {
			// once the menu has been drawn a few times
			if (game.getCurrentStateID() != MainMenuState.stateId || ++frames[0] < 5) {
				return false;
			}
			game.keyReleased(Input.KEY_F10, '\0');
			return true;
		});
		List<File> shots = Arrays.stream(new File("screenshots").listFiles())
				.filter(f -> !before.contains(f.getName())).collect(Collectors.toList());
		// Exactly one new file must have appeared.
		assertEquals(1, shots.size());
		try {
			BufferedImage png = ImageIO.read(shots.get(0));
			assertEquals(FW3Launcher.screenWidth, png.getWidth());
			// a point inside the news panel is not the black background
			assertNotEquals(0, png.getRGB(100, 400) & 0xffffff);
		} finally {
			// Deleted in finally so later runs count only their own screenshots.
			shots.get(0).delete();
		}
	}

	@Test
	public void escClosesTheLauncher() throws Exception {
		Harness.launcher(20000, (game, container) -> {
			if (game.getCurrentStateID() != MainMenuState.stateId) {
				return false;
			}
			assertTrue(running(container));
			game.keyReleased(Input.KEY_ESCAPE, '\0');
			assertFalse(running(container));
			return true;
		});
	}

	/** PLAY runs the FW3.exe found on the PATH and closes the launcher; without one the launcher stays open */
	@Test
	public void playRunsFw3ExeFromThePathAndCloses(@TempDir Path dir) throws Exception {
		Path marker = dir.resolve("started");
		// With no FW3.exe on the PATH, the child exits with 3 because the launcher stayed open.
		assertEquals(3, launcherClickingPlay(dir));
		// A shell script that creates the marker file, placed in dir where the PATH looks first.
		Path exe = Files.writeString(dir.resolve("FW3.exe"), "#!/bin/sh\n: > '" + marker + "'\n");
		exe.toFile().setExecutable(true);
		assertEquals(0, launcherClickingPlay(dir));
		// The started program runs on its own, so the marker is polled for up to 5 seconds.
		for (int i = 0; i < 50 && !Files.exists(marker); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.exists(marker));
	}

	/** the launcher in a JVM whose PATH starts with dir (and holds no other FW3.exe), running main below */
	static int launcherClickingPlay(Path dir) throws Exception {
		// Drops empty PATH entries and any that already hold the game executable, so only dir can
		// supply it.
		String path = Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
				.filter(p -> !p.isEmpty() && !new File(p, MainMenuState.gameExecutable).exists())
				.collect(Collectors.joining(File.pathSeparator));
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-cp", System.getProperty("java.class.path"), MainMenuStateTest.class.getName()).inheritIO();
		pb.environment().put("PATH", dir + File.pathSeparator + path);
		Process p = pb.start();
		// Fails if the child has not finished within 60 seconds.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	/** clicks PLAY on the main menu; exits with 0 when that closed the launcher, 3 when it stayed open */
	public static void main(String[] args) throws Exception {
		boolean[] closed = new boolean[1];
		Harness.launcher(20000, (game, container) -> {
			if (game.getCurrentStateID() != MainMenuState.stateId) {
				return false;
			}
			click(game, (Widget) get(game.getCurrentState(), MainMenuState.class, "playButton"));
			// Checked right after the click: running false means PLAY closed the launcher.
			closed[0] = !running(container);
			return true;
		});
		System.exit(closed[0] ? 0 : 3);
	}
}
