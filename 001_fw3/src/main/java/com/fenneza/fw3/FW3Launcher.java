package com.fenneza.fw3;

import com.fenneza.fw3.io.FileUtil;
import com.fenneza.fw3.state.LoadingState;
import com.fenneza.fw3.state.MainMenuState;
import com.fenneza.fw3.utility.TimestampedLogSystem;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.twl.TWLStateBasedGame;
import org.newdawn.slick.util.Log;

/**
 * Final War 3 Launcher main class. Basically it is just a slick Screen which is only here to configure and setup some settings.
 */
public class FW3Launcher extends TWLStateBasedGame {

	public static final float uiScale = 0.4f;

	// screen width/screen height in pixel
	public static int screenWidth = 1024;
	public static int screenHeight = 768;
	// target fps
	public static int targetFps = 0;

	// the approximate interval in ms between each game update
	public static int minLogicUpdateInterval = 20;

	// the maximum amount of time between each game update. Means the game will
	// run slower if updates are being forced beyond this period
	public static int maxLogicUpdateInterval = 0;

	// show the fps in the corner
	public static boolean showFps = true;

	// log to a file
	public static boolean logToFile = true;

	// news and patch notes shown in the launcher
	public static List newsList = new ArrayList();
	public static List patchNotesList = new ArrayList();

	// optional loaded background image
	public static Image backgroundImage;

	// optional background img width and height
	public static int imageWidth = 800;
	public static int imageHeight = 100;

	// the game configuration
	public static Properties config = new Properties();

	// the user data
	public static Properties userData = new Properties();

	/**
	 * Create a new state based game
	 */
	public FW3Launcher() {
		super("FW3 launcher");
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.newdawn.slick.state.StateBasedGame#initStatesList(org.newdawn.slick
	 * .GameContainer)
	 */
	public void initStatesList(GameContainer container) {
		// In a Slick state based game the first state added becomes the current one, so
		// LoadingState is shown first.
		addState(new LoadingState());
		addState(new MainMenuState());
	}

	/**
	 * Entry point
	 * 
	 * @param argument
	 *            Command line arguments
	 */
	public static void main(String[] argument) {
		try {
			// The config has to be loaded before loadSettings, which reads every setting from it.
			// The "config.file" system property can override the default path.
			config = FileUtil.loadProperties(System.getProperty(
					"config.file", "data/config/configLauncher.cfg"));

			FileUtil.loadSettings();

			// The log system is installed after loadSettings so the log.to.file setting is
			// applied. Messages logged while loading go to the default log system.
			Log.setLogSystem(new TimestampedLogSystem(logToFile));

			// Display settings must be parsed before the container is created and sized.
			AppGameContainer container = new AppGameContainer(
					new FW3Launcher());

			// Windowed mode, sized from the config or the defaults of 1024x768.
			container.setDisplayMode(screenWidth, screenHeight, false);
			container.setAlwaysRender(true);
			container.setShowFPS(showFps);
			container.start();

		} catch (SlickException e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.newdawn.slick.twl.TWLStateBasedGame#getThemeURL()
	 */
	@Override
	protected URL getThemeURL() {
		// Resolved from the classpath, so the result is null if the theme file is missing.
		return FW3Launcher.class.getResource("/data/gui/fw3launcherTheme.xml");
	}
}
