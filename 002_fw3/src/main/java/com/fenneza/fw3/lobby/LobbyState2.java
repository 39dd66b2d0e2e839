/*
 * Runs the game lobby as a Slick state on TWL widgets, where players pick a scenario and map, fill
 * two teams with ships and chat before a match starts. init creates the shared FleetManager, the
 * PlayerRegistry list and the ShipMenuPanel, all of which createRootPane and enter depend on. Each
 * update drains FW3GameContainer.pendingMessages through processMessages, which keeps the fleet
 * manager, the player slots, the team crew counts and the chat log in step with the network. When
 * FW3GameContainer.initialized is set, the state checks add and remove requests against slot locks
 * and broadcasts the whole lobby with sendLobbyState. Otherwise it rebuilds its setup from the
 * ScenarioInfoMessage and ScenarioObjectPackMessage it receives.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.AccessResultNetMessage;
import com.fenneza.fw3.messages.EmptyMessage;
import com.fenneza.fw3.messages.ModeNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.PlayerCellCopyMessage;
import com.fenneza.fw3.messages.PlayerCellMessage;
import com.fenneza.fw3.messages.PlayerInfo;
import com.fenneza.fw3.messages.PlayerListNetMessage;
import com.fenneza.fw3.messages.PlayerStatisticMessage;
import com.fenneza.fw3.messages.ScenarioChunkMessage;
import com.fenneza.fw3.messages.ScenarioInfoMessage;
import com.fenneza.fw3.messages.ScenarioObjectMessage;
import com.fenneza.fw3.messages.ScenarioObjectPackMessage;
import com.fenneza.fw3.messages.StatusNetMessage;
import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.scenario.FactionData;
import com.fenneza.fw3.scenario.FleetManager;
import com.fenneza.fw3.scenario.MissionAction;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.scenario.Ship;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.ships.FontManager;
import com.fenneza.fw3.utility.ships.NickListDialog;
import com.fenneza.fw3.utility.ships.PlayerListDialog;
import com.fenneza.fw3.utility.ships.ShipListDialog;
import com.fenneza.fw3.utility.ships.ShipMenuPanel;
import com.fenneza.fw3.utility.ships.SubmitEditField;
import com.fenneza.fw3.utility.ships.TextDialog;
import com.fenneza.fw3.utility.statistics.StatisticsManager;
import com.fenneza.fw3.utility.text.LocalizedText;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.ComboBox;
import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.model.SimpleChangableListModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;

/**
 * Lobby room to setup team, scenario and to start new game.
 */
public class LobbyState2 extends ChatState {

	/**
	 * Value returned by getID; this state switches to other states by the numbers 30 and 45.
	 */
	public static final int STATE_ID = 40;

	/**
	 * Kept from init so leaveToMenu and processMessages can switch states later.
	 */
	private StateBasedGame stateGame;
	/**
	 * Captured in enter; used only by the F10 screenshot in keyReleased.
	 */
	private Graphics graphics;

	private Font font;
	private Image backgroundImage;
	private Image panelImage;
	/**
	 * Instance flag, separate from FW3GameContainer.initialized. It stays false until the first
	 * enter finishes, so the welcome lines and the first toggleChat happen only once.
	 */
	private boolean initialized = false;

	private ShipMenuPanel lobbyNetwork;
	private Sound chatSound;

	/**
	 * refreshChatView keeps at most three times this many lines, so 150 lines.
	 */
	private final int MAX_CHAT_LINES_VISIBLE = 50;
	public static final String BUTTON_THEME = "buttonGeneric";
	public static final String BUTTON_THEME_O = "buttonGenericO";
	public static final String BUTTON_THEME_R = "buttonGenericR";

	/**
	 * An index into the combo box model, where -1 means nothing is selected. enter restores it
	 * into the box and leaveToMenu resets it.
	 */
	int selectedScenario = -1;
	int selectedMap = -1;

	SubmitEditField chatInput2;
	/**
	 * Serves the lobby chat field chatInput2, while the inherited chatInput uses chatCallback.
	 */
	private EditField.Callback chatInputCallback = new ChatInputCallback3(this);
	private ShipListDialog shipPanel;
	TextDialog chatView;
	private PlayerListDialog shipSlots;

	/**
	 * Raw chat lines, without line breaks, that refreshChatView joins into the text of chatView.
	 */
	List chatLines;

	private Button startButton;
	private Button clearButton;
	private Button helpButton;
	private Button backButton;
	/**
	 * Filled in enter from the help file for the current locale.
	 */
	String helpText = "";

	ComboBox scenarioBox;
	/**
	 * Replaced by a new model in createRootPane; the combo box is bound to that new instance.
	 */
	SimpleChangableListModel scenarioModel = new SimpleChangableListModel();

	ComboBox mapBox;
	SimpleChangableListModel mapModel = new SimpleChangableListModel();

	private Button chatToggleButton;
	/**
	 * Says whether chatView, chatInput2 and shipSlots are shown; only toggleChat flips it.
	 */
	private boolean chatVisible = false;

	/**
	 * Crew totals from countCrew, recomputed after each scenario object or pack message and drawn
	 * by render.
	 */
	int team1Count = 0;
	int team2Count = 0;

	/**
	 * These three tips are added to the chat only on the first enter.
	 */
	public static final LocalizedText LOBBY_TIP_1 = new LocalizedText("lobby.tip1", "Left click to add ship, right click to remove it.");
	public static final LocalizedText LOBBY_TIP_2 = new LocalizedText("lobby.tip2",
			"Left doubleclick beside the ship to assign yourself to the ship, right click on your name to remove yourself.");
	public static final LocalizedText LOBBY_TIP_3 = new LocalizedText("lobby.tip3",
			"Server must unlock players by rightclick to allow them to add or remove ships.");
	public static final LocalizedText COST_LABEL = new LocalizedText("lobby.cost", "cost ");
	public static final LocalizedText SCENARIO_LABEL = new LocalizedText("lobby.scenario", "Scenario : ");
	public static final LocalizedText MAP_LABEL = new LocalizedText("lobby.map", "Map        : ");
	public static final LocalizedText DATA_MISMATCH = new LocalizedText("lobby.dataNotInSync", "Different data on server and client for object :");
	public static final LocalizedText IN_GAME_LABEL = new LocalizedText("lobby.inGame", "in game");

	public static final LocalizedText START_LABEL = new LocalizedText("lobby.button.start", "START");
	public static final LocalizedText CLEAR_LABEL = new LocalizedText("lobby.button.clear", "CLEAR");
	public static final LocalizedText IRC_LABEL = new LocalizedText("lobby.button.irc", "IRC");
	public static final LocalizedText LOBBY_CHAT_LABEL = new LocalizedText("lobby.button.chat", "Lobby chat");
	public static final LocalizedText BACK_LABEL = new LocalizedText("lobby.button.back", "Back");
	public static final LocalizedText HELP_LABEL = new LocalizedText("lobby.button.help", "Help");
	public static final LocalizedText UNREAD_MESSAGE = new LocalizedText("lobby.unread.message", "Unread IRC message !");

	/**
	 * Slick uses this id to look up this state.
	 */
	public int getID() {
		return STATE_ID;
	}

	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		stateGame = game;
		font = new AngelCodeFont("data/gui/demo2.fnt", "data/gui/demo2_00.tga");
		FW3GameContainer.gameManager = new FleetManager();
		chatLines = new ArrayList();
		PlayerRegistry.players = new ArrayList();
		lobbyNetwork = new ShipMenuPanel(FW3GameContainer.gameManager);
		super.init(container, game);
	}

	@Override
	protected RootPane createRootPane() {
		RootPane r = super.createRootPane();
		r.setTheme("");

		chatInput = new SubmitEditField();
		chatInput.addCallback(chatCallback);
		chatInput.setTheme("editField");
		chatInput.setFocusKeyEnabled(false);
		r.add(chatInput);

		chatArea = new TextDialog();
		r.add(chatArea);
		chatArea.adjustSize();
		chatArea.setTheme("");
		chatArea.placeRelative(0, 0.5f);

		playerList = new NickListDialog(null);
		r.add(playerList);
		playerList.adjustSize();
		playerList.setTheme("");
		playerList.placeRelative(0, 0.5f);

		chatInput2 = new SubmitEditField();
		chatInput2.addCallback(chatInputCallback);
		chatInput2.setTheme("editField");
		r.add(chatInput2);

		shipPanel = new ShipListDialog();
		r.add(shipPanel);
		shipPanel.adjustSize();
		shipPanel.setTheme("");
		shipPanel.placeRelative(0, 0.5f);

		chatView = new TextDialog();
		r.add(chatView);
		chatView.adjustSize();
		chatView.setTheme("");
		chatView.placeRelative(0, 0.5f);

		// Built from PlayerRegistry.players, the list that init creates, so init has to run before
		// this.
		shipSlots = new PlayerListDialog(PlayerRegistry.players);
		r.add(shipSlots);
		shipSlots.adjustSize();
		shipSlots.setTheme("");
		shipSlots.placeRelative(0, 0.5f);

		// side menu
		lobbyNetwork.addButtons(r);
		clearButton = new Button("");
		clearButton.addCallback(new ClearSetupRunnable(this));
		clearButton.setTheme(BUTTON_THEME);
		clearButton.setText(CLEAR_LABEL.translate());
		r.add(clearButton);

		startButton = new Button("");
		startButton.addCallback(new ShipJoinTask(this));
		startButton.setTheme(BUTTON_THEME_O);
		startButton.setText(START_LABEL.translate());
		r.add(startButton);

		chatToggleButton = new Button("");
		chatToggleButton.addCallback(new StateRefreshTask(this));
		chatToggleButton.setTheme(BUTTON_THEME);
		chatToggleButton.setText(IRC_LABEL.translate());
		r.add(chatToggleButton);

		helpButton = new Button("");
		helpButton.addCallback(new ClearChatRunnable(this));
		helpButton.setTheme(BUTTON_THEME);
		helpButton.setText(HELP_LABEL.translate());
		r.add(helpButton);

		backButton = new Button("");
		backButton.addCallback(new ResetRunnable(this));
		backButton.setTheme(BUTTON_THEME);
		backButton.setText(BACK_LABEL.translate());
		r.add(backButton);

		// A fresh model each time the pane is built, so the combo box and the field always point
		// to the same instance.
		scenarioModel = new SimpleChangableListModel();
		scenarioBox = new ComboBox(scenarioModel);
		scenarioBox.setTheme("combobox");
		scenarioBox.setComputeWidthFromModel(true);
		scenarioBox.addCallback(new ScenarioSelectRunnable(this));
		r.add(scenarioBox);

		mapModel = new SimpleChangableListModel();
		mapBox = new ComboBox(mapModel);
		mapBox.setTheme("combobox");
		mapBox.setComputeWidthFromModel(true);
		mapBox.addCallback(new MapSelectRunnable(this));
		r.add(mapBox);

		return r;
	}

	@Override
	protected void layoutRootPane() {
		int chatHeight = 260;
		int offsetY = 180;

		layoutChat(offsetY, chatHeight);

		shipPanel.setPosition(scrollOffset + gap, offsetY);
		shipPanel.setSize(FW3GameContainer.displayWidth / 2 - gap, FW3GameContainer.displayHeight - chatHeight);
		shipPanel.setColumnWidth(FW3GameContainer.displayWidth / 2 - gap);

		// chat window
		chatView.setPosition(FW3GameContainer.displayWidth / 2 + gap, offsetY);
		chatView.setSize(FW3GameContainer.displayWidth / 3 - gap, FW3GameContainer.displayHeight - chatHeight - 50);
		chatView.setDialogWidth(FW3GameContainer.displayWidth / 3 - gap - 20);
		chatView.setDialogHeight(445);
		chatInput2.adjustSize();
		chatInput2.setPosition(FW3GameContainer.displayWidth / 2 + gap, offsetY + (FW3GameContainer.displayHeight - chatHeight - 50));
		chatInput2.setSize(FW3GameContainer.displayWidth / 3 - gap, 50);

		// side menu
		shipSlots.setPosition(FW3GameContainer.displayWidth / 2 + FW3GameContainer.displayWidth / 3 + gap, offsetY);
		shipSlots.setSize(FW3GameContainer.displayWidth / 6 - gap, FW3GameContainer.displayHeight - chatHeight - 50);
		shipSlots.setColumnWidth(FW3GameContainer.displayWidth / 6 - gap);

		lobbyNetwork.layoutButtons();

		// buttons
		if (FW3GameContainer.initialized) {
			clearButton.adjustSize();
			clearButton.setPosition(FW3GameContainer.displayWidth / 2 + FW3GameContainer.displayWidth / 3 + 2 * gap, offsetY
					+ (FW3GameContainer.displayHeight - chatHeight - 50) + 15);
			clearButton.setVisible(true);
			startButton.adjustSize();
			// Placed 100 pixels to the right of the clear button, in the same row.
			startButton.setPosition(FW3GameContainer.displayWidth / 2 + FW3GameContainer.displayWidth / 3 + 2 * gap + 100, offsetY
					+ (FW3GameContainer.displayHeight - chatHeight - 50) + 15);
			startButton.setVisible(true);
		} else {
			clearButton.setVisible(false);
			startButton.setVisible(false);
		}

		chatToggleButton.adjustSize();
		// One row below clear and start, because this offset leaves out the 50-pixel input height.
		chatToggleButton.setPosition(FW3GameContainer.displayWidth / 2 + FW3GameContainer.displayWidth / 3 + 2 * gap, offsetY
				+ (FW3GameContainer.displayHeight - chatHeight) + 15);
		chatToggleButton.setVisible(true);

		helpButton.adjustSize();
		helpButton.setPosition(FW3GameContainer.displayWidth / 2 + FW3GameContainer.displayWidth / 3 + 2 * gap + 100, offsetY
				+ (FW3GameContainer.displayHeight - chatHeight) + 15);
		helpButton.setVisible(true);

		backButton.adjustSize();
		// Left-aligned under the ship panel, shifted by scrollOffset like the ship panel.
		backButton.setPosition(scrollOffset + 2 * gap, offsetY + (FW3GameContainer.displayHeight - chatHeight) + 15);
		backButton.setVisible(true);

		// The scenario and map boxes are placed in the bottom 90 pixels only when
		// FW3GameContainer.initialized is set, and hidden otherwise.
		if (FW3GameContainer.initialized) {
			// scenario / map selection
			scenarioBox.setPosition(200, FW3GameContainer.displayHeight - 90);
			scenarioBox.setSize(300, 50);
			scenarioBox.setMaxSize(300, 60);

			mapBox.setPosition(200, FW3GameContainer.displayHeight - 54);
			mapBox.setMaxSize(300, 60);
			mapBox.setSize(300, 50);
		} else {
			scenarioBox.setVisible(false);
			mapBox.setVisible(false);
		}
	}

	@Override
	public void enter(GameContainer container, StateBasedGame game) {
		super.enter(container, game);
		try {
			backgroundImage = new Image("data/mods/" + FW3GameContainer.themeName + "/gui/background.jpg");
		} catch (Exception e) {
			Log.error("data/mods/" + FW3GameContainer.themeName + "/gui/background.jpg not found");
			backgroundImage = null;
		}
		try {
			panelImage = new Image("data/mods/" + FW3GameContainer.themeName + "/gui/panel.png");
		} catch (Exception e) {
			Log.error("data/mods/" + FW3GameContainer.themeName + "/gui/panel.png not found");
			panelImage = null;
		}

		try {
			chatSound = new Sound("data/mods/" + FW3GameContainer.themeName + "/sounds/hail.wav");
		} catch (Exception ex) {
			Log.error("data/mods/" + FW3GameContainer.themeName + "/sounds/hail.wav not loaded", ex);
		}

		try {
			// The locale file name without ".cfg" picks the help file, for example "de.cfg" gives
			// lobbyHelp-de.txt. An empty result falls back to the English file.
			String fileLang = FW3GameContainer.localeFile.replace(".cfg", "");
			helpText = FileStorage.readTextFile("data/config/translations/help/lobbyHelp-" + fileLang + ".txt");
			if (helpText.length() <= 0) {
				helpText = FileStorage.readTextFile("data/config/translations/help/lobbyHelp-en.txt");
			}

		} catch (Exception ex) {
			Log.error("text file could not be loaded", ex);
		}

		lobbyNetwork.clearSetButtons();
		lobbyNetwork.loadSetButtons();

		graphics = container.getGraphics();

		// scrollOffset may have been left negative, so it is clamped to 0 before the layout uses
		// it.
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}

		// scenario
		List scFiles = listDataFiles("data/mods/" + FW3GameContainer.themeName + "/scenario/");
		scenarioModel.clear();
		scenarioModel.addElements(scFiles);
		scenarioBox.setSelected(selectedScenario);

		// maps
		List mpFiles = listDataFiles("data/mods/" + FW3GameContainer.themeName + "/maps/");
		mapModel.clear();
		mapModel.addElements(mpFiles);
		mapBox.setSelected(selectedMap);

		if (!initialized) {
			addChatLine("FW3 v" + FW3GameContainer.version + " lobby chat");
			addChatLine(LOBBY_TIP_1.translate());
			addChatLine(LOBBY_TIP_2.translate());
			addChatLine(LOBBY_TIP_3.translate());
		}

		refreshChatLog();
		FW3GameContainer.paused = false;

		// Clears the world of the main game state.
		MainGameState.world = null;

		// request scenario name
		EmptyMessage msg = new EmptyMessage();
		msg.setMessageName("requesting scenario name");
		FW3GameContainer.gameData.send(msg);
		if (FW3GameContainer.ircEnabled) {
			// Changes the IRC nick with "-L" while in the lobby; leaveToMenu and the mode 2
			// message change it back with "".
			FW3GameContainer.engine.changeNick("-L");
		}

		// Faction data is loaded and applied before any ship message is handled, because the add
		// request path names ships through getFaction.
		FW3GameContainer.gameManager.loadFactions();
		FW3GameContainer.gameManager.applyFactions();

		// send statistics
		sendHandshake();

		if (FW3GameContainer.initialized) {
			// On the initialized side the slot at sessionId is unlocked so that player
			// can add and remove ships.
			shipSlots.getPlayer(FW3GameContainer.sessionId).setLocked(false);
		}

		// fill lists in gui
		refreshShipLists();
		refreshChatView();

		// chatVisible starts false, so this first call shows the lobby chat widgets.
		if (!initialized) {
			toggleChat();
		}
		initialized = true;
		active = true;
	}

	@Override
	public void leave(GameContainer container, StateBasedGame game) {
		super.leave(container, game);
		active = false;
	}

	/**
	 * Draws nothing while the state is inactive. The background and panel are skipped while
	 * paused, and the team whose number matches getActiveTeam gets its cost drawn in blue.
	 */
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		g.setFont(font);
		g.setColor(Color.green);

		if (active) {
			if (!FW3GameContainer.paused) {
				if (backgroundImage != null) {
					backgroundImage.draw(0, 0, FW3GameContainer.displayWidth, FW3GameContainer.displayHeight);
				}
				if (panelImage != null) {
					panelImage.draw(gap * 2, 30, FW3GameContainer.displayWidth - gap * 4, panelImage.getHeight());
				}
			}

			// render team1 costs
			Color color1 = Color.white;
			if (FW3GameContainer.gameManager.getActiveTeam() == 1) {
				color1 = new Color(100, 100, 250, 255);
			}
			FontManager.drawTextColored(40, 180, 160, COST_LABEL.translate() + " " + team1Count, color1);

			// render team2 costs
			Color color2 = Color.white;
			if (FW3GameContainer.gameManager.getActiveTeam() == 2) {
				color2 = new Color(100, 100, 250, 255);
			}
			FontManager.drawTextColored(40, 420, 160, COST_LABEL.translate() + " " + team2Count, color2);

			// labels
			if (FW3GameContainer.initialized) {
				FontManager.drawText(40, 150, FW3GameContainer.displayHeight - 70, SCENARIO_LABEL.translate());
				FontManager.drawText(40, 150, FW3GameContainer.displayHeight - 40, MAP_LABEL.translate());
			}
			// leaving is set by onUsersChanged while the lobby chat is shown and cleared by
			// toggleChat.
			if (leaving) {
				FontManager.drawText(40, FW3GameContainer.displayWidth / 2 + FW3GameContainer.displayWidth / 3 + 2 * gap - 150,
						FW3GameContainer.displayHeight - 60, UNREAD_MESSAGE.translate());
			}
		}
	}

	/**
	 * Incoming messages are handled before queued chat lines. If one handler throws, the error is
	 * logged and the rest of the queue waits for the next frame, because the failing message has
	 * already been removed.
	 */
	public void update(GameContainer containter, StateBasedGame game, int delta) {
		try {
			processMessages();
			processChatQueue();
		} catch (Exception ex) {
			Log.error("Exception in update() of lobbyState", ex);
		}
	}

	/**
	 * Escape leaves the lobby the same way the back path does, and F10 saves a screenshot with the
	 * Graphics captured in enter.
	 */
	public void keyReleased(int key, char c) {
		if (key == Input.KEY_ESCAPE) {
			leaveToMenu();
		}
		if (key == Input.KEY_F10) {
			FileStorage.saveScreenshot(graphics);
		}
	}

	/**
	 * Clears the setup, the players, the chat and both selections before switching to state 30. On
	 * the initialized side it first sends mode 2, the same mode that processMessages answers by
	 * resetting and returning to state 30.
	 */
	final void leaveToMenu() {
		FW3GameContainer.gameManager.resetState();
		FW3GameContainer.gameManager.resetNeutralSetup();
		FW3GameContainer.gameManager.resetHashCounter();
		selectedScenario = -1;
		selectedMap = -1;
		PlayerRegistry.players.clear();
		chatLines.clear();
		chatView.setMessageText("");
		active = false;

		// inform server to leave
		if (FW3GameContainer.initialized) {
			ModeNetMessage mode = new ModeNetMessage();
			mode.setMode(2);
			FW3GameContainer.gameData.send(mode);
		}

		if (FW3GameContainer.ircEnabled) {
			FW3GameContainer.engine.changeNick("");
		}
		enterState(stateGame, 30, FW3GameContainer.stateFadeTransition);
	}

	/**
	 * Stores the scenario name in currentMapName and loads it into the fleet manager. If loading
	 * throws a SlickException, the error goes to the chat, everything is reset to an empty setup
	 * and that empty lobby is broadcast.
	 */
	final void changeScenario(String command) {
		FW3GameContainer.currentMapName = command;
		Log.info("Scenario changed by server " + command);
		try {
			FileStorage.loadScenarioOrXml(command, FW3GameContainer.gameManager);
			shipPanel.setData(FW3GameContainer.gameManager);

			// request remaining data
			EmptyMessage msg = new EmptyMessage();
			msg.setMessageName("requesting scenario name");
			FW3GameContainer.gameData.send(msg);
		} catch (SlickException ex) {
			addTimestampedChatLine(ex.getMessage());
			FW3GameContainer.gameManager.resetState();
			FW3GameContainer.gameManager.resetHashCounter();
			FW3GameContainer.gameManager.resetNeutralSetup();
			FW3GameContainer.gameManager.applyFactions();
			FW3GameContainer.currentMapName = "";
			FW3GameContainer.currentSaveName = "";
			team1Count = 0;
			team2Count = 0;
			sendLobbyState();
		}
	}

	/**
	 * Same flow as changeScenario for a map file, stored in currentSaveName, but with no error
	 * path.
	 */
	final void changeMap(String command) {
		FW3GameContainer.currentSaveName = command;
		Log.info("Map changed by server " + command);
		FileStorage.loadMapFile(command, FW3GameContainer.gameManager);
		shipPanel.setData(FW3GameContainer.gameManager);

		// request remaining data
		EmptyMessage msg = new EmptyMessage();
		msg.setMessageName("requesting scenario name");
		FW3GameContainer.gameData.send(msg);

	}

	/**
	 * Broadcasts the slot and name maps, then all ships, then every ship attached to a fail or
	 * success action of a mission goal. The info fields are packed across: description holds the
	 * music, name holds the background and title holds the briefing, and processMessages reads
	 * them back the same way.
	 */
	final void sendLobbyState() {
		ScenarioInfoMessage msg = new ScenarioInfoMessage();
		msg.setPrimaryMap(PlayerRegistry.slotToPlayerId);
		msg.setSecondaryMap(PlayerRegistry.playerIdToName);
		msg.setDescription(FW3GameContainer.gameManager.getMusicName());
		msg.setName(FW3GameContainer.gameManager.getBackgroundName());
		msg.setTitle(FW3GameContainer.gameManager.getBriefing());

		FW3GameContainer.gameSession.broadcast(msg);

		// send ships in packs of ten
		int max = 10;
		Ship[] stroke = new Ship[max];
		int i = 0;

		// normal
		List allShips = FW3GameContainer.gameManager.getAllShips();
		// Sorted with ShipOrderComparator so the packs go out in that order.
		Collections.sort(allShips, new ShipOrderComparator(this));
		for (Iterator iter = allShips.iterator(); iter.hasNext();) {
			Ship ship = (Ship) iter.next();

			stroke[i] = ship;
			i++;

			if (i == max) {
				sendShips(stroke, false);
				i = 0;
				stroke = new Ship[max];
			}
		}
		// After the loop i is always below max, so this sends only a partly filled pack.
		if (i != max && i != 0) {
			sendShips(stroke, false);
		}

		// goals
		i = 0;
		max = 10;
		stroke = new Ship[max];
		List goals = FW3GameContainer.gameManager.getMissionGoals();
		for (Iterator iter = goals.iterator(); iter.hasNext();) {
			MissionGoal mg = (MissionGoal) iter.next();
			List fails = mg.getFailActions();
			for (Iterator iter1 = fails.iterator(); iter1.hasNext();) {
				MissionAction ma = (MissionAction) iter1.next();
				Ship ship = ma.getScenarioObject();
				if (ship != null) {
					stroke[i] = ship;
					i++;

					if (i == max) {
						sendShips(stroke, true);
						i = 0;
						stroke = new Ship[max];
					}
				}
			}

			List succ = mg.getSuccessActions();
			for (Iterator iter1 = succ.iterator(); iter1.hasNext();) {
				MissionAction ma = (MissionAction) iter1.next();
				Ship ship = ma.getScenarioObject();
				if (ship != null) {
					stroke[i] = ship;
					i++;

					if (i == max) {
						sendShips(stroke, true);
						i = 0;
						stroke = new Ship[max];
					}
				}
			}
		}
		if (i != max && i != 0) {
			sendShips(stroke, true);
		}
	}

	/**
	 * Sends one pack of up to ten ships, which may include null slots; goalFlag tells the receiver
	 * which list they belong in.
	 */
	private void sendShips(Ship[] ships, boolean goalFlag) {
		ScenarioObjectPackMessage som = new ScenarioObjectPackMessage();
		som.setScenarioObjects(ships);
		som.setMissionGoalFlag(goalFlag);
		FW3GameContainer.gameSession.broadcast(som);
	}

	/**
	 * Sends this player's overall statistics. It is called on enter and again after each player
	 * list update.
	 */
	private void sendHandshake() {
		PlayerStatisticMessage pm = new PlayerStatisticMessage();
		pm.setOverallStatistics(StatisticsManager.computeOverall());
		FW3GameContainer.gameData.send(pm);
	}

	/**
	 * Wraps raw bytes in a ScenarioChunkMessage and broadcasts them to the session.
	 */
	private void sendBytes(byte[] data) {
		ScenarioChunkMessage sm = new ScenarioChunkMessage(data);
		FW3GameContainer.gameSession.broadcast(sm);
	}

	/**
	 * Gets the names of all files in a given path, directories excluded.
	 */
	private List listDataFiles(final String path) {
		// File.listFiles returns null for a missing path or one that is not a directory, and the
		// empty list is returned then. The order of the names is whatever the file system returns.
		List files = new ArrayList();

		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		if (listOfFiles == null) {
			return files;
		}

		for (int f = 0; f < listOfFiles.length; f++) {
			if (!listOfFiles[f].isDirectory()) {
				files.add(listOfFiles[f].getName());
			}
		}
		Log.info("dataFile : " + files);
		return files;
	}

	/**
	 * Process messages from server.
	 */
	private void processMessages() {
		while (FW3GameContainer.pendingMessages.size() > 0) {
			NetMessage message = (NetMessage) FW3GameContainer.pendingMessages.remove(0);

			if (message instanceof ModeNetMessage) {
				ModeNetMessage modeMessage = (ModeNetMessage) message;
				// Mode 0 goes to state 45 and pauses. Mode 2 clears the lobby and goes back to
				// state 30, as leaveToMenu does. Any other mode is ignored.
				if (modeMessage.getMode() == 0) {
					stateGame.enterState(45, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
					FW3GameContainer.paused = true;
				} else if (modeMessage.getMode() == 2) {
					FW3GameContainer.gameManager.resetState();
					FW3GameContainer.gameManager.resetNeutralSetup();
					FW3GameContainer.gameManager.resetHashCounter();
					PlayerRegistry.players.clear();
					chatLines.clear();
					chatView.setMessageText("");
					if (FW3GameContainer.ircEnabled) {
						FW3GameContainer.engine.changeNick("");
					}
					stateGame.enterState(30, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
				}
			}

			if (message instanceof PlayerCellCopyMessage) {
				PlayerCellCopyMessage pcView = (PlayerCellCopyMessage) message;
				shipPanel.addShip(pcView);
				shipPanel.setData(FW3GameContainer.gameManager);
			}

			if (message instanceof PlayerCellMessage) {
				PlayerCellMessage pcView = (PlayerCellMessage) message;
				shipPanel.addItem(pcView);
				shipPanel.setData(FW3GameContainer.gameManager);
			}

			// refresh lobby state of teams
			if (message instanceof EmptyMessage) {
				if (FW3GameContainer.initialized) {
					sendLobbyState();
				}
			}

			// Updates the player registry, redraws both player lists and sends the statistics
			// again.
			if (message instanceof PlayerListNetMessage) {
				PlayerRegistry.syncPlayers((PlayerListNetMessage) message);
				refreshShipLists();
				sendHandshake();
			}

			// added, updated or removed ScenarioObject
			if (message instanceof ScenarioObjectMessage) {
				ScenarioObjectMessage som = (ScenarioObjectMessage) message;
				Log.debug(som.toString());

				// Operations 0 and 1 apply an add or a remove. Operations 2 and 3 are requests,
				// which only the initialized side acts on, checking the lock of the slot found
				// through getMessageType. For example, an unlocked slot's operation 2 is turned
				// into an operation 0 message and sent on.
				if (som.getOperation() == 0) {
					Ship scn = som.getScenarioObject();

					// compare computed checksum
					long caculatedChecksum = FileStorage.computeChecksum(scn.getName());
					if (caculatedChecksum != scn.getStamp()) {
						String warn = DATA_MISMATCH.translate() + " " + scn.getName();
						StatusNetMessage status = new StatusNetMessage();
						status.setMessageName(warn);
						status.setCode(0);
						FW3GameContainer.gameData.send(status);
					}

					FW3GameContainer.gameManager.addTeamShip(scn);
				} else if (som.getOperation() == 1) {
					FW3GameContainer.gameManager.removeTeamShip(som.getScenarioObject());
				} else if (som.getOperation() == 3) {
					if (FW3GameContainer.initialized) {
						int sId = som.getMessageType();
						PlayerInfo slotPlayer = shipSlots.getPlayer(sId);
						// A locked slot's request is only logged and nothing is sent.
						if (!slotPlayer.isLocked()) {
							Ship scn = som.getScenarioObject();
							ScenarioObjectMessage message2 = new ScenarioObjectMessage(scn);
							message2.setOperation((short) 1);
							FW3GameContainer.gameData.send(message2);
						} else {
							Log.info(slotPlayer.getPlayerName() + " " + slotPlayer.getServerAssignedId() + " is locked and can't remove ships");
						}
					}
				} else if (som.getOperation() == 2) {
					if (FW3GameContainer.initialized) {
						int sId = som.getMessageType();
						PlayerInfo slotPlayer = shipSlots.getPlayer(sId);
						if (!slotPlayer.isLocked()) {
							Ship scn = som.getScenarioObject();
							// The ship gets its hash here and is stamped with the local checksum before
							// the add order goes out, so clients can compare stamps on receipt.
							scn.ensureHash();
							scn.setStamp(FileStorage.computeChecksum(scn.getName()));

							// naming of ship on own
							String faction = scn.getComment();
							FactionData fd = FW3GameContainer.gameManager.getFaction(faction);
							if (fd != null) {
								String sName = fd.nextShipName();
								scn.setTag(sName);
							}

							ScenarioObjectMessage message2 = new ScenarioObjectMessage(scn);
							message2.setOperation((short) 0);
							FW3GameContainer.gameData.send(message2);
						} else {
							Log.info(slotPlayer.getPlayerName() + " " + slotPlayer.getServerAssignedId() + " is locked and can't add ships");
						}
					}
				}
				// Runs after every operation, including ignored requests, so the panel and crew
				// counts match the manager.
				shipPanel.setData(FW3GameContainer.gameManager);
				team1Count = FW3GameContainer.gameManager.countCrew(1);
				team2Count = FW3GameContainer.gameManager.countCrew(2);
			}

			if (message instanceof ScenarioInfoMessage) {
				// The initialized side sends this message, so only the other side applies it. The
				// setup is reset first, and any null field keeps the current value.
				if (!FW3GameContainer.initialized) {
					FW3GameContainer.gameManager.resetState();
					FW3GameContainer.gameManager.resetNeutralSetup();

					team1Count = 0;
					team2Count = 0;

					ScenarioInfoMessage scMessage = (ScenarioInfoMessage) message;
					HashMap map = scMessage.getPrimaryMap();
					HashMap map2 = scMessage.getSecondaryMap();
					String backImg = scMessage.getName();
					String bTitle = scMessage.getTitle();
					String mName = scMessage.getDescription();

					if (map != null) {
						PlayerRegistry.slotToPlayerId = map;
					}
					if (map2 != null) {
						PlayerRegistry.playerIdToName = map2;
					}
					if (backImg != null) {
						FW3GameContainer.gameManager.setBackgroundName(backImg);
					}
					if (bTitle != null) {
						FW3GameContainer.gameManager.setBriefing(bTitle);
					}
					if (mName != null) {
						FW3GameContainer.gameManager.setMusicName(mName);
					}
				}
			}

			if (message instanceof ScenarioObjectPackMessage) {
				// Only the other side applies packs. Null slots from the last pack are skipped,
				// and flagged packs go to the reserve list.
				if (!FW3GameContainer.initialized) {
					ScenarioObjectPackMessage somPack = (ScenarioObjectPackMessage) message;
					Log.debug(somPack.toString());
					Ship[] ships = somPack.getScenarioObjects();
					if (!somPack.isMissionGoalFlag()) {
						for (Ship ship : ships) {
							if (ship != null) {
								FW3GameContainer.gameManager.addTeamShip(ship);
							}
						}
						shipPanel.setData(FW3GameContainer.gameManager);
					} else {
						for (Ship ship : ships) {
							if (ship != null) {
								FW3GameContainer.gameManager.addReserveShip(ship);
							}
						}
					}
				}
				// The counts are recomputed on both sides, even when the pack was ignored.
				team1Count = FW3GameContainer.gameManager.countCrew(1);
				team2Count = FW3GameContainer.gameManager.countCrew(2);
			}

			if (message instanceof ScenarioChunkMessage) {
				// nothing todo for us
			}

			if (message instanceof PlayerStatisticMessage) {
				PlayerStatisticMessage statMed = (PlayerStatisticMessage) message;
				StatisticsManager.store(statMed.getOverallStatistics());
			}

			// status update from server
			if (message instanceof StatusNetMessage) {
				StatusNetMessage status = (StatusNetMessage) message;
				// A status with code 1 gets the in-game label appended to its name. The hail sound
				// plays when the text contains this player's name, ignoring case, so "hi kai"
				// matches the player name "Kai".
				String name = status.getText();
				if (name == null) {
					name = "";
				}

				// player in game
				if (status.getCode() == 1) {
					name += " " + IN_GAME_LABEL.translate();
				}

				if (status.getMessageName() != null && status.getMessageName().toLowerCase().contains(FW3GameContainer.playerName.toLowerCase())) {
					if (chatSound != null) {
						chatSound.play();
					}
				}
				addTimestampedChatLine(name + " : " + status.getMessageName());
			}

			// access denied message
			if (message instanceof AccessResultNetMessage) {
				AccessResultNetMessage accessMessage = (AccessResultNetMessage) message;
				// Only a "denied" result ends the lobby; it logs the reason when there is one and
				// then leaves to the menu.
				if ("denied".equals(accessMessage.getMessageName())) {
					Log.info("Server closed connection : " + accessMessage.getMessageName());
					if (accessMessage.getReason().length() != 0) {
						Log.info("Server closed connection reason : " + accessMessage.getReason());
					}
					leaveToMenu();
				}
			}
		}
	}

	/**
	 * Process chat buffer.
	 */
	private void processChatQueue() {
		// Moves every queued chat string into the log with a timestamp, oldest first.
		while (FW3GameContainer.outgoingMessages.size() > 0) {
			String chat = (String) FW3GameContainer.outgoingMessages.remove(0);
			addTimestampedChatLine(chat);
		}
	}

	/**
	 * Prefixes the local time as HH:mm:ss, so a line reads like "14:05:09 hello".
	 */
	final void addTimestampedChatLine(String line) {
		Date dateNow = new Date();
		SimpleDateFormat dateformatHMS = new SimpleDateFormat("HH:mm:ss");
		chatLines.add(dateformatHMS.format(dateNow) + " " + line);
		refreshChatView();
	}

	/**
	 * Adds the line as given, without a time, as used for the welcome lines.
	 */
	final void addChatLine(String line) {
		chatLines.add(line);
		refreshChatView();
	}

	/**
	 * Every line is added through one of the two add methods, and both call this. Dropping one
	 * oldest line once the count passes 150 therefore keeps the log at 150 lines, and the whole
	 * text is then rebuilt from the list.
	 */
	private void refreshChatView() {
		if (chatLines.size() > MAX_CHAT_LINES_VISIBLE * 3) {
			chatLines.remove(0);
		}

		String chatMessages = "";
		for (Iterator iter = chatLines.iterator(); iter.hasNext();) {
			String line = (String) iter.next();
			chatMessages = chatMessages + line + "\n";
		}
		chatView.setMessageText(chatMessages);
	}

	/**
	 * Redraws both the lobby slot list and the inherited nick list.
	 */
	private void refreshShipLists() {
		shipSlots.refresh();
		playerList.refresh();
	}

	void completeLobbyNick(String orig, String mod) {
		List players = shipSlots.getPlayers();
		for (Iterator iter = players.iterator(); iter.hasNext();) {
			PlayerInfo pi = (PlayerInfo) iter.next();
			String name = pi.getPlayerName();
			if (name.toLowerCase().startsWith(orig.toLowerCase())) {
				chatInput2.setText(mod + name + " ");
				break;
			}
		}
	}

	/**
	 * Toggle visibility of chat window.
	 */
	public void toggleChat() {
		// Swaps the lobby chat widgets between shown and hidden and sets the button label to the
		// other view. setChatVisible gets the value from before the flip, and the unread flag is
		// cleared either way.
		if (chatVisible) {
			chatView.setVisible(false);
			chatInput2.setVisible(false);
			shipSlots.setVisible(false);
			chatToggleButton.setText(LOBBY_CHAT_LABEL.translate());
			setChatVisible(chatVisible);
			chatVisible = false;
			leaving = false;
		} else {
			chatView.setVisible(true);
			chatInput2.setVisible(true);
			shipSlots.setVisible(true);
			chatToggleButton.setText(IRC_LABEL.translate());
			setChatVisible(chatVisible);
			chatVisible = true;
			leaving = false;
		}
	}

	/**
	 * Overridden to set the unread message flag while the lobby chat is shown.
	 */
	@Override
	public void onUsersChanged() {
		// render shows the unread notice while this flag is set.
		if (chatVisible) {
			leaving = true;
		}
	}

	/**
	 * Static entry that forwards to completeLobbyNick with the given state.
	 */
	static void access$100(LobbyState2 state, String orig, String mod) {
		state.completeLobbyNick(orig, mod);
	}
}
