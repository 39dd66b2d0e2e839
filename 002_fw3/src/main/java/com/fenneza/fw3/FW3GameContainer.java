/*
 * Entry point and shared global settings for the game. main loads the server, user, debug and
 * key-mapping property files and calls FileStorage to apply them. It then installs logging and
 * translations and starts a Slick AppGameContainer running this TWL state-based game.
 * initStatesList registers the lobby and game states, and getThemeURL supplies the GUI theme. The
 * public static fields serve as program-wide state that other classes read and write, including
 * the session objects, message queues and loaded Properties.
 */
package com.fenneza.fw3;

import com.fenneza.fw3.network.server.GameServer;
import com.fenneza.fw3.scenario.FleetManager;
import com.fenneza.fw3.lobby.LoginState;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.lobby.ModSelectState;
import com.fenneza.fw3.lobby.OptionsState;
import com.fenneza.fw3.lobby.LobbyState;
import com.fenneza.fw3.lobby.IntroState;
import com.fenneza.fw3.lobby.LoadingState;
import com.fenneza.fw3.lobby.LobbyState2;
import com.fenneza.fw3.utility.text.Translations;
import com.fenneza.fw3.utility.TimestampedLogSystem;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.irc.IrcClient;
import com.fenneza.fw3.parser.FileStorage;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.twl.TWLStateBasedGame;
import org.newdawn.slick.util.Log;

/**
 * Every field is static, so one copy is shared by all states and threads in the JVM; the
 * initializers below are only the starting values.
 */
public class FW3GameContainer extends TWLStateBasedGame {

	public static String version = "0.80";
	public static String playerName = "";

	public static int sessionId = -1;
	/**
	 * Only displayWidth and displayHeight reach setDisplayMode in main; the window sizes below are
	 * not read in this class.
	 */
	public static int displayWidth = 1024;
	public static int displayHeight = 768;

	public static int windowWidth = 1024;
	public static int windowHeight = 768;
	

	public static String localeFile = "en.cfg";
	public static String hudOverride = "";

	public static boolean verticalSync = false;

	public static boolean fullscreen = false;

	public static int targetFps = 0;
	public static int minLogicUpdateInterval = 20;
	public static int maxLogicUpdateInterval = 20;
	public static boolean deltaCompensation = false;
	public static boolean allianceMode = true;
	public static String serverHost = "localhost";
	public static String serverPassword = "";
	public static int serverPort = 54555;
	public static int writeBufferSize = 16384;
	public static int objectBufferSize = 2048;
	public static int kryonetLogLevel = 4;

	public static int updateRate = 50;
	public static int syncPeriod = 60;
	public static boolean displayServerGhost = true;
	public static boolean showFps = true;


	public static int soundVolume = 5;
	public static int musicVolume = 5;
	public static int chatHistorySize = 20;
	public static boolean logToFile = true;
	public static boolean logUpdateStats = true;
	public static byte logServerStats = 1;
	public static boolean logCollisionEngine = false;
	public static boolean debugInfo = false;
	public static int fastSyncRange = 400;
	public static boolean sensorLogic = true;
	public static boolean collisionLogic = true;
	public static int collisionMode = 1;
	public static boolean beamCollisionLogic = true;
	public static boolean musicManagerEnabled = true;
	public static boolean particleEffectsEnabled = true;
	public static boolean particleCachingEnabled = true;
	public static boolean damageParticlesDelayedLoading = true;
	public static boolean aiWarpEnabled = true;
	public static boolean aiMapCoordinatesEval = true;
	public static boolean aiEnabled = true;
	public static boolean warpVisibility = false;
	public static boolean warpLinesEffects = true;
	public static boolean additionalParticleEffectsEnabled = true;
	public static boolean ircEnabled = true;
	public static boolean pointDefenseEnabled = true;
	public static boolean enginesGlowEnabled = true;
	public static boolean subsystemsEnabled = true;
	public static boolean radarComplex = true;
	public static boolean trailsEnabled = false;
	public static boolean tilesEnabled = true;
	public static boolean fireControlEnabled = true;
	public static int imageOverlaySize = 1024;
	public static boolean flushInComposite = false;
	public static boolean graphicsFlushDisabled = false;
	public static boolean renderBaseUnderComposite = true;
	public static boolean renderBaseOnComposite = false;
	public static boolean autoSkipIntro = false;
	public static String autoSelectMod = "";
	public static String autoLoginUser = "";
	public static String autoLoginPass = "";
	public static boolean autoHost = false;
	public static boolean stateFadeTransition = true;
	public static String screenshotFormat = "png";
	public static boolean killcamActive = false;
	public static boolean strategicControlEnabled = true;

	public static GameServer gameSession = null;
	public static GameClient gameData = null;

	public final static String demoFontFile = "data/gui/demo2.fnt";
	public final static String demoFontTexture = "data/gui/demo2_00.tga";

	public static boolean initialized = false;

	// thread-safe message queues
	public static List pendingMessages = Collections.synchronizedList(new LinkedList());

	/**
	 * synchronizedList makes each single call atomic, but iterating over either list still needs a
	 * synchronized block on the list itself to avoid ConcurrentModificationException.
	 */
	public static List outgoingMessages = Collections.synchronizedList(new LinkedList());

	public static String currentMapName = "";

	public static String currentSaveName = "";

	public static FleetManager gameManager;

	public static String themeName = "Star Trek";

	public static boolean paused = false;

	public static boolean networkConnected = false;

	public static boolean needsRestart = false;

	/**
	 * These empty Properties exist so the fields are never null before main runs; main replaces
	 * serverConfig, userConfig, debugConfig and keyMappings with freshly loaded objects.
	 */
	public static Properties serverConfig = new Properties();
	public static Properties userConfig = new Properties();
	public static Properties debugConfig = new Properties();
	public static Properties keyMappings = new Properties();

	public static IrcClient engine;

	/**
	 * The string is passed to the state-based game as its title.
	 */
	public FW3GameContainer() {
		super("FinalWar3");
	}

	/**
	 * Slick makes the first state added the current one, so IntroState is entered at startup; the
	 * other seven are reached by state changes.
	 */
	@Override
	public void initStatesList(GameContainer gc) {
		this.addState(new IntroState());
		this.addState(new MainGameState());
		this.addState(new ModSelectState());
		this.addState(new LoginState());
		this.addState(new LobbyState());
		this.addState(new OptionsState());
		this.addState(new LobbyState2());
		this.addState(new LoadingState());
	}

	/**
	 * The order here matters: settings are loaded before the display is created, so displayWidth,
	 * displayHeight, fullscreen and showFps are read only after FileStorage has run.
	 */
	public static void main(String[] args) {
		try {
			// load config files
			serverConfig = FileStorage
					.loadProperties(System.getProperty("config.file", "data/config/config-server.cfg"));
			userConfig = FileStorage.loadProperties(
					System.getProperty("user-config.file", "data/config/config-user.cfg"));
			// Keys present in both files take the user value, since putAll overwrites; for
			// example, a serverPort set in both ends up with the user file's number. userConfig
			// itself stays a separate object.
			serverConfig.putAll(userConfig);
			debugConfig = FileStorage
					.loadProperties(System.getProperty("debug.config.file", "data/config/debug-config.cfg"));
			FileStorage.loadGameSettings();
			// The log system is installed only after loadGameSettings, so the logToFile value
			// read from the config files is what it uses; messages logged earlier go to the
			// default log system.
			Log.setLogSystem(new TimestampedLogSystem(logToFile));

			Log.info("FW3 Version : " + version);

			// Key mappings load after the log system is installed, so any messages from this step
			// go through TimestampedLogSystem.
			keyMappings = FileStorage
					.loadProperties(System.getProperty("keymapping.file", "data/config/keymapping.cfg"));
			FileStorage.loadKeyMapping();
			Translations.init(localeFile);

			// The container wraps a new instance of this class, so initStatesList and getThemeURL
			// are called on that instance once the game starts.
			AppGameContainer app = new AppGameContainer(new FW3GameContainer());
			app.setDisplayMode(displayWidth, displayHeight, fullscreen);
			// Rendering continues even while the window lacks focus.
			app.setAlwaysRender(true);
			app.setShowFPS(showFps);
			// start() runs the game loop and returns only when the game exits.
			app.start();
		} catch (SlickException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The leading slash resolves the path from the classpath root; Class.getResource returns null
	 * if the theme file is not packaged.
	 */
	@Override
	protected URL getThemeURL() {
		return FW3GameContainer.class.getResource("/data/gui/fw3theme.xml");
	}

}
