package com.fenneza.fw3;

import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.utility.text.Translations;
import com.fenneza.fw3.io.FileUtil;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.openal.SoundStore;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Opens the game or the launcher in a window as their main methods do, on the calling thread, and runs a test step
 * after each update until the step answers true (then the window closes) or the time is up.
 */
public class Harness {

	/**
	 * Called after every update. Return true to finish; an exception ends the run and is rethrown
	 * by check.
	 */
	public interface Step {
		boolean done(StateBasedGame game, GameContainer container) throws Exception;
	}

	private final Step step;
	private final long deadline;
	private Throwable failure;
	private boolean finished;

	private Harness(Step step, long timeoutMillis) {
		this.step = step;
		// The deadline counts from here, so window creation and game start-up use part of the
		// timeout.
		this.deadline = System.currentTimeMillis() + timeoutMillis;
	}

	private void afterUpdate(StateBasedGame game, GameContainer container) {
		// Once exit is requested, a few more updates can still arrive, and the step must not run
		// again.
		if (finished || failure != null) {
			return;
		}
		try {
			if (step.done(game, container)) {
				finished = true;
				container.exit();
			}
		} catch (Throwable t) {
			failure = t;
			container.exit();
		}
		// Running out of time only closes the window. check then reports that the step did not
		// finish.
		if (System.currentTimeMillis() > deadline) {
			container.exit();
		}
	}

	private void check() throws Exception {
		// Exceptions are rethrown unchanged. Errors are wrapped so that the method's throws clause
		// holds.
		if (failure instanceof Exception) {
			throw (Exception) failure;
		}
		if (failure != null) {
			throw new AssertionError(failure);
		}
		if (!finished) {
			throw new AssertionError("the step did not finish in time");
		}
	}

	/** the game, with its settings loaded as FW3GameContainer.main loads them */
	public static void game(long timeoutMillis, Step step) throws Exception {
		FW3GameContainer.serverConfig = FileStorage.loadProperties("data/config/config-server.cfg");
		// putAll replaces existing keys, so user settings override the server file.
		FW3GameContainer.serverConfig.putAll(FW3GameContainer.userConfig);
		FW3GameContainer.debugConfig = FileStorage.loadProperties("data/config/debug-config.cfg");
		FileStorage.loadGameSettings();
		FW3GameContainer.keyMappings = FileStorage.loadProperties("data/config/keymapping.cfg");
		FileStorage.loadKeyMapping();
		Translations.init(FW3GameContainer.localeFile);
		// each window gets OpenAL anew: the last one's closing destroyed it
		SoundStore.get().clear();
		final Harness harness = new Harness(step, timeoutMillis);
		AppGameContainer app = new AppGameContainer(new FW3GameContainer() {
			@Override
			protected void postUpdateState(GameContainer container, int delta) {
				super.postUpdateState(container, delta);
				harness.afterUpdate(this, container);
			}
		});
		app.setDisplayMode(FW3GameContainer.displayWidth, FW3GameContainer.displayHeight, false);
		app.setAlwaysRender(true);
		// Without this, Slick ends the JVM on exit, and the test could not check the result.
		app.setForceExit(false);
		// Blocks on the calling thread until the container exits.
		app.start();
		harness.check();
	}

	/** the launcher, with its settings loaded as FW3Launcher.main loads them */
	public static void launcher(long timeoutMillis, Step step) throws Exception {
		FW3Launcher.config = FileUtil.loadProperties("data/config/configLauncher.cfg");
		FileUtil.loadSettings();
		final Harness harness = new Harness(step, timeoutMillis);
		AppGameContainer app = new AppGameContainer(new FW3Launcher() {
			@Override
			protected void postUpdateState(GameContainer container, int delta) {
				super.postUpdateState(container, delta);
				harness.afterUpdate(this, container);
			}
		});
		app.setDisplayMode(FW3Launcher.screenWidth, FW3Launcher.screenHeight, false);
		app.setAlwaysRender(true);
		app.setForceExit(false);
		app.start();
		harness.check();
	}
}
