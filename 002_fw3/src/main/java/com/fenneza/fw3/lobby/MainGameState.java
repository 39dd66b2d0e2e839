/*
 * Runs the in-battle game state, reading the shared world, which must already be assigned when
 * enter() runs. enter() finds the local ship and builds the HUD, network handler, input handler
 * and optional music and collision helpers, then sets running. Each update() applies queued
 * network events and input, then advances ship groups, ships, pending objects, collisions,
 * missions and periodic sync broadcasts. render() draws the background and each object list, then
 * the HUD. Any exception in update() goes to exitToLobby(), whose state change leads to leave(),
 * which records statistics and clears the world.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.entity.CollisionEngine;
import com.fenneza.fw3.entity.CollisionGrid;
import com.fenneza.fw3.entity.ShipGroup;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Starfield;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.messages.ModeNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.ObjectStatus;
import com.fenneza.fw3.messages.ObjectStatusListNetMessage;
import com.fenneza.fw3.messages.PingListNetMessage;
import com.fenneza.fw3.messages.ShipOrderMessage;
import com.fenneza.fw3.messages.StatusNetMessage;
import com.fenneza.fw3.network.server.NetworkStats;
import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.parser.ScreenshotHandler;
import com.fenneza.fw3.utility.Camera;
import com.fenneza.fw3.utility.CommandStrings;
import com.fenneza.fw3.utility.InputHandler;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.MusicPlayer;
import com.fenneza.fw3.utility.NetMessageHandler;
import com.fenneza.fw3.utility.PerformanceStats;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.SoundEffects;
import com.fenneza.fw3.utility.hud.BattleStateHelper;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Message;
import com.fenneza.fw3.utility.ships.FontManager;
import com.fenneza.fw3.utility.statistics.BattleRecord;
import com.fenneza.fw3.utility.statistics.PilotStats;
import com.fenneza.fw3.utility.statistics.StatisticsManager;
import com.fenneza.fw3.utility.text.LocalizedText;

import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.EditField.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.command.InputProvider;
import org.newdawn.slick.opengl.SlickCallable;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.twl.BasicTWLGameState;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;

/**
 * Handles active game mode
 * 
 * delegates tasks to the following classes
 * ChatInputCallback
 * AmountInputCallback
 * NetMessageHandler
 * CollisionEngine
 * MusicPlayer
 * InputHandler
 */

public class MainGameState extends BasicTWLGameState {

	public final static int GAME_STATE_ID = 3;
	
	/**
	 * Stored in init(); exitToLobby() uses it to switch states.
	 */
	private StateBasedGame sbg;
	/**
	 * Taken from the container in enter(); renderDebugInfo() and the screenshot step at the end of
	 * update() draw with it.
	 */
	private Graphics g;
	
	public static Image backgroundImage = null;
	public static Image borderImage = null;
	public static Image vignetteImage = null;
	
	/**
	 * Shared battle data, read throughout enter(), update() and render(); leave() empties it at
	 * the end of a session.
	 */
	public static BattleState world;
	/**
	 * Static so the static playSoundAt can measure distances from it; null outside a session, and
	 * update() treats null as an error that ends the session.
	 */
	static SpaceShip localPlayer;
	/**
	 * Set by selectObjectAt, cleared by clearSelection; update() has the input handler follow it,
	 * and map edit mode rotates it with the wheel.
	 */
	static SpaceShip selectedObject;
	/**
	 * Filled by selectObjectsInRect; replaced by a new list on every clear.
	 */
	private List selectedObjects = new ArrayList();
	private InputProvider input;

	/**
	 * Both hold System.nanoTime() values: start is set in enter(), end in recordSession(); leave()
	 * logs their difference in milliseconds.
	 */
	private long sessionStartNanos = 0;
	private long sessionEndNanos = 0;
	/**
	 * Becomes true only as the last step of a successful enter(), so render() draws nothing if
	 * setup failed part way.
	 */
	private boolean running = false;
	/**
	 * Checked in update() after network and input handling, so a paused game still receives events
	 * but does not simulate.
	 */
	private boolean paused = false;

	/**
	 * Counts update() calls since the last sync round; reset once it exceeds syncPeriod.
	 */
	private int frameCounter = 0;
	/**
	 * Starts at the container's value; the //is and //ds debug commands move it in steps of 10,
	 * held between 5 and 120.
	 */
	private int syncPeriod = FW3GameContainer.syncPeriod;
	/**
	 * When on, ship status lists are gathered and broadcast on every tenth frame; toggled only
	 * through toggleAlternativeSync().
	 */
	private boolean alternativeSync = false;
	/**
	 * Sum of the deltas used by update(), after any performance adjustment; leave() compares it
	 * with the measured session time and resets it.
	 */
	private int sessionDeltaAccumulator = 0;
	private int speedFactor = 1;
	
	/**
	 * Drains the network queue into the HUD and world at the start of each update().
	 */
	private NetMessageHandler hudController;
	
	private MusicPlayer radar;
	private CollisionEngine effects;
	private InputHandler inputHandler;
	/**
	 * Static because the static playSoundAt reads its zoom; created once in init() and reused by
	 * every session.
	 */
	private static Camera camera;
	
	Hud hud;
	private Starfield dynamicBackground;
	
	EditField chatField;
	/**
	 * The callback keeps a reference to this state so typed chat can reach it.
	 */
	private Callback chatCallback = new ChatInputCallback(this);
	
	EditField commandField;
	/**
	 * Keeps a reference to this state; the command field it serves is shown and hidden by
	 * toggleCommandField().
	 */
	private Callback commandCallback = new AmountInputCallback(this);
	
	/**
	 * One flag per key code 0 to 254, used to drop repeated presses; replaced with a fresh array
	 * on every enter().
	 */
	private boolean[] keyDown = new boolean[255];
	private boolean mapEditMode = false;		// turn the selected object on mouse wheel
	private boolean mapEditMode2 = false;
	
	public static Graphics sharedGraphics;
	/**
	 * Static counter of update() calls; at HUD_REFRESH_INTERVAL it returns to 0 and the HUD map is
	 * refreshed.
	 */
	public static int frameTick = 0;
	
	public final static int HUD_REFRESH_INTERVAL = 20; 		// frames between hud refreshes
	
	public static final LocalizedText PLAYER_WITHOUT_SHIP_MESSAGE = new LocalizedText("lobby.warning.playerWithoutShip", "Player without assigned ship");
	public static final LocalizedText PROBLEM_MESSAGE = new LocalizedText("lobby.warning.problemSeeLogs", "Problem occured, see log for details");
	public static final LocalizedText LEAVE_GAME_MESSAGE = new LocalizedText("game.info.playerLeaves", "Leaves game back to lobby...");
	
	@Override
	public int getID() {
		return GAME_STATE_ID;
	}

	@Override
	public void init(GameContainer container, StateBasedGame game)
			throws SlickException {
		
		// Smooth deltas are enabled only together with vertical sync.
		if (FW3GameContainer.verticalSync) {
			container.setVSync(true);
			container.setSmoothDeltas(true);
		}
		// Each limit is applied only when positive, so a value of 0 leaves the container's own
		// setting in place.
		if (FW3GameContainer.minLogicUpdateInterval > 0) container.setMinimumLogicUpdateInterval(FW3GameContainer.minLogicUpdateInterval);
		if (FW3GameContainer.maxLogicUpdateInterval > 0) container.setMaximumLogicUpdateInterval(FW3GameContainer.maxLogicUpdateInterval);
		if (FW3GameContainer.targetFps > 0) container.setTargetFrameRate(FW3GameContainer.targetFps);
		
		this.sbg = game;
        // The one camera for all sessions; enter() recentres it on the local ship.
        camera = new Camera();
        
        BattleStateHelper.reinitMainStateSingletons();
        
	}
	
	@Override
	protected RootPane createRootPane() {

		RootPane rootPane = super.createRootPane();

		rootPane.setTheme("");

		// Both edit fields are added to the root pane here; layoutRootPane() hides them until
		// toggleChatField() or toggleCommandField() shows them.
		chatField = new EditField();
		chatField.addCallback(chatCallback);
		chatField.setTheme("editField");
		rootPane.add(chatField);

		commandField = new EditField();
		commandField.addCallback(commandCallback);
		commandField.setTheme("editField");
		rootPane.add(commandField);

		return rootPane;
	}

	@Override
	protected void layoutRootPane() {

		// Fixed pixel positions and sizes; both fields start hidden.
		chatField.adjustSize();
		chatField.setPosition(160, 425);
		chatField.setSize(650, 50);
		chatField.setVisible(false);

		commandField.adjustSize();
		commandField.setPosition(160, 225);
		commandField.setSize(150, 50);
		commandField.setVisible(false);

	}
 
	@Override
	public void enter(GameContainer container, StateBasedGame game)
			throws SlickException {

		super.enter(container, game);

		// All setup shares one try block: on any failure the exception is logged and running stays
		// false, so render() keeps returning early.
		try {
			// The local ship is found by name through the player id mapped to this client's slot,
			// with sessionId used as the slot key.
			localPlayer = (SpaceShip) world.getObjectsByName().get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
			
			// A HUD override that is null, empty or "none" falls back to the ship category
			// description; otherwise the profile path is built from theme and override, e.g. theme
			// "base" and override "wide" give data/mods/base/hud/wide/hud.xml.
			if (FW3GameContainer.hudOverride != null && !FW3GameContainer.hudOverride.isEmpty() && !FW3GameContainer.hudOverride.equals("none")) {
				String profile = "data/mods/" + FW3GameContainer.themeName + "/hud/" + FW3GameContainer.hudOverride + "/hud.xml";
				hud = new Hud(FontManager.getIngameFont(), world, profile); 
			}
			else {
				hud = new Hud(FontManager.getIngameFont(), world, localPlayer.getCategory().getDescription());	
			}
			
			hud.attachRootPane(rootPane);

			world.setMapData(hud);
			
			// Created after the HUD because it routes network events into that HUD.
			hudController = new NetMessageHandler(hud, this);

			// Left null when disabled; later uses check the flag and null before calling it.
			if (FW3GameContainer.musicManagerEnabled) {
				radar = new MusicPlayer(world.getEndMessage(), hud);
			}
			
			// Created only when collision logic is on at session start; update() calls it whenever
			// the flag is set.
			if (FW3GameContainer.collisionLogic) {
				effects = new CollisionEngine();
				effects.setListener(hud);
			}
			// A missing or unreadable background leaves the image null, and render() then skips
			// drawing it.
			try {
				backgroundImage = new Image(world.getBackgroundImage());
			}
			catch(Exception ex) {
				backgroundImage = null;
			}
			
			// center the camera on the player ship
			camera.setOffsetX(localPlayer.getX());	
			camera.setOffsetY(localPlayer.getY());
			
			// Receives every keyboard, mouse and controller event forwarded by the handlers at the
			// end of this class.
			inputHandler = new InputHandler(this, localPlayer, hud, camera);
			
			SoundEffects.loadSounds();
			
			dynamicBackground = new Starfield(world.getStartMessage());
	
			this.g = container.getGraphics();
	
			if (FW3GameContainer.ircEnabled) {
				FW3GameContainer.engine.changeNick("-G");
			}
	
			// Lifts any pause carried over from the previous session.
			clearPause();
			
			// The grid is static, so it is cleared to drop entries from an earlier session before
			// the HUD is attached as listener.
			if (FW3GameContainer.beamCollisionLogic) {
				CollisionGrid.clear();
				CollisionGrid.setListener(hud);
			}
			
			// A fresh array means keys still held when the last session ended do not block their
			// next press.
			keyDown = new boolean[255];
	
			// Start mark for recordSession(), which measures the session from this value.
			sessionStartNanos = System.nanoTime();
	
			for (int i = 0; i < 10; i++) {
				Log.info("");
			}
	
			Log.info("-----------------------------------------------------------------------------------------------------------------");
	
			Log.info("SESSION START time :" + Math.round(sessionStartNanos / 1000000) + " ms");
			Log.info("number of mapObjects : " + world.getObjectsByName().size());
			Log.info("player hashCode : " + localPlayer.getSpawnIndex());
	
			// Each element of getObjectsByType() is itself a list of ships; every ship is logged
			// and its trail cleared so no trail from earlier positions is drawn.
			Iterator it = world.getObjectsByType().iterator();
	
			while (it.hasNext()) {
				
				List currentList = (List) it.next();
				SpaceShip so;
	
				for (int i = 0; i < currentList.size(); i++) {
					so = (SpaceShip) currentList.get(i);
					Log.info("  " + so.getSpawnIndex() + " " + so.getCategory().getName() + " " + so.getName());
					so.clearTrail();
				}
			}
			Log.info("-----------------------------------------------------------------------------------------------------------------");
	
			running = true;
	
		} catch (Exception ex) {
			Log.error("Exception in enter() of mainGameState", ex);
		}
	}

	@Override
	public void leave(GameContainer container, StateBasedGame game)
			throws SlickException {
		
		super.leave(container, game);
		
		// Runs before localPlayer is cleared, since statistics are taken from the player; it also
		// sets sessionEndNanos, used in the log lines below.
		recordSession();
		
		localPlayer = null;
		
		// Guarded because enter() may have failed before the handler was created.
		if (inputHandler != null)
			inputHandler.clearShip();
		
		running = false;

		if (FW3GameContainer.musicManagerEnabled && radar != null) radar.stopPlayback();

		if (hud != null) {
			hud.release();
			hud.toggleRadar();
		}

		if (world != null) world.refreshObjects();
		world.clear();
		
		// Nanoseconds divided by 1,000,000 give milliseconds; e.g. 60000 ms of summed deltas
		// against 60120 ms measured logs a difference of -120.
		double time = sessionEndNanos - sessionStartNanos;
		Log.info("session time :" + Math.round(time / 1000000) + " ms");
		Log.info("sessionDeltaAccumulator :" + sessionDeltaAccumulator + " ms");
		Log.info("difference :" + (sessionDeltaAccumulator - Math.round(time / 1000000)) + " ms");
		// Reset so the next session's sum starts from zero.
		sessionDeltaAccumulator = 0;

		for (int i = 0; i < 10; i++) {
			Log.info("");
		}

		Log.info("SESSION END");
		Log.info("-----------------------------------------------------------------------------------------------------------------");
		
	}
	
	/**
	 * Counts only sessions longer than 10 ms with a local ship; each one adds to the pilot's
	 * battle, survival and win totals and appends a record.
	 */
	private void recordSession() {
		sessionEndNanos = System.nanoTime();
		float time = (sessionEndNanos - sessionStartNanos) / 1000000F;
		
		if (time > 10 && localPlayer != null) {
			// Pilot statistics are keyed by theme name; an entry is created and added on the first
			// battle with that theme.
			PilotStats pilotStats = StatisticsManager.currentProfile.findPilot(FW3GameContainer.themeName);
			if (pilotStats == null) {
				pilotStats = new PilotStats(FW3GameContainer.themeName);
				StatisticsManager.currentProfile.addPilot(pilotStats);
			}
			pilotStats.setBattleCount(pilotStats.getBattleCount() + 1);
			BattleRecord battleStat = new BattleRecord();
			battleStat.setAffiliation(localPlayer.getCategory().getAffiliation());
			battleStat.setShip(localPlayer.getCategory().getName());
			battleStat.setPointsEarned(Math.round(time));
			battleStat.setSurvived(!localPlayer.isDestroyed());
			if (!localPlayer.isDestroyed()) pilotStats.setSurvived(pilotStats.getSurvived() + 1);			
			// The battle counts as won when the winning team is the player's team.
			if (world.getWinningTeam() == localPlayer.getFacing()) {
				battleStat.setWon(true);
				pilotStats.setWon(pilotStats.getWon() + 1);
			}
			battleStat.setKills(world.getKillCount());
			battleStat.setShotsFired(PlayerRegistry.slotToPlayerId.size());
			pilotStats.addBattle(battleStat);

			// The profile is written to storage after every recorded battle.
			FileStorage.saveUserProfile();
		}
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g)
			throws SlickException {

		// Nothing is drawn until enter() has finished successfully.
		if (!running)
			return;
		
		if (FW3GameContainer.logUpdateStats) {
			PerformanceStats.onFrame();
			PerformanceStats.beginUpdateTimer();
		}

		// The backdrop is stretched over the whole display and skipped once zoom is 0.08 or below.
		if (backgroundImage != null && camera.getZoom() > .08) {
			backgroundImage.draw(0,0, FW3GameContainer.displayWidth, FW3GameContainer.displayHeight);	
		}

		// draw the basic background pattern
		if (FW3GameContainer.tilesEnabled) {
			// Tiles scale far less than the world: zoom 1 gives (6 / 5) - 0.15 = 1.05, and zoom
			// 0.1 gives 1.02 - 0.15 = 0.87.
			float bgZoom = (((camera.getZoom() + 5) / 5) - .15F);
			// Translate, scale, translate back makes the scaling pivot on the centre of the
			// display instead of the top-left corner.
			g.translate(FW3GameContainer.displayWidth / 2, FW3GameContainer.displayHeight / 2); 
			g.scale(bgZoom, bgZoom);
			g.translate(-FW3GameContainer.displayWidth / 2, -FW3GameContainer.displayHeight / 2);
			dynamicBackground.renderTiles(container, g, camera.getZoom(), localPlayer);
			// Cleared so the tile scaling does not add to the world scaling applied next.
			g.resetTransform();
		}	

		g.translate(FW3GameContainer.displayWidth / 2, FW3GameContainer.displayHeight / 2); 
		g.scale(camera.getZoom(), camera.getZoom());
		g.translate(-FW3GameContainer.displayWidth / 2, -FW3GameContainer.displayHeight / 2);

		// follow the player ship
		if (!localPlayer.isDestroyed() && !localPlayer.isCriticalHull()) {
			camera.setOffsetX(localPlayer.getX());
			camera.setOffsetY(localPlayer.getY());
		}
		// Offsets passed to every object's render; e.g. a display 800 wide with camera offset x
		// 1000 gives cameraX = -1000 + 400 = -600.
		float cameraX = (-camera.getOffsetX() + (FW3GameContainer.displayWidth / 2));
		float cameraY = (-camera.getOffsetY() + (FW3GameContainer.displayHeight / 2));

		SpaceShip currentObject;
				
		if (dynamicBackground.isEnabled()) dynamicBackground.renderStars(container,	g, camera.getZoom(), localPlayer);

		// Lists are drawn in the order getObjectsByType() yields them, so later lists appear on
		// top.
		Iterator it = world.getObjectsByType().iterator();

		while (it.hasNext()) {
			
			List currentList = (List) it.next();
		
			// Shadows for a whole list are drawn before any ship in that list, so they sit beneath
			// that list's ships.
			if (FW3GameContainer.trailsEnabled && currentList.size() > 0) {
				
				// The safe block saves and restores Slick's render state around the shadow pass.
				SlickCallable.enterSafeBlock();	
				
					for (int i = 0; i < currentList.size(); i++) {
						currentObject = (SpaceShip) currentList.get(i);
						currentObject.renderShadow(cameraX, cameraY,camera.getZoom(), g,	localPlayer);
					}
					
				SlickCallable.leaveSafeBlock();				
			}
		
			for (int i = 0; i < currentList.size(); i++) {
				currentObject = (SpaceShip) currentList.get(i);
				
				currentObject.render(cameraX, cameraY, camera.getZoom(), g, localPlayer);
			}
			
		}

		camera.isFarView();
		
		// Reset so the HUD draws in plain screen coordinates, unaffected by zoom.
		g.resetTransform();
		hud.render(g, localPlayer, camera);

		if (FW3GameContainer.logUpdateStats) {
			PerformanceStats.endUpdateTimer();
		}
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta)
			throws SlickException {

		try {
			
			// Thrown into this method's own catch, which reports the problem and returns to the
			// lobby.
			if (localPlayer == null) throw(new RuntimeException(PLAYER_WITHOUT_SHIP_MESSAGE.translate()));
			
			// May be reduced below, and the reduced value is what the whole simulation and the
			// session sum use.
			int currentDelta = delta;
	
			frameCounter++;
			
			List events = new ArrayList();
			
			ObjectStatusListNetMessage statusEvent = new ObjectStatusListNetMessage();
			
			PerformanceStats.beginRenderTimer();
			
			if (FW3GameContainer.logUpdateStats) {
				PerformanceStats.onUpdate(delta);
				
				if (FW3GameContainer.flushInComposite) {
					// The performance modifier is subtracted from the real delta, e.g. 16 ms minus
					// 3 gives 13 ms.
					int performanceModifier = PerformanceStats.getDeltaModifier();
					currentDelta = (delta - performanceModifier);				
				}
			}
			
			// Network events and input are processed before the pause check, so they still take
			// effect while paused.
			hudController.processNetQueue(world); 	// react to network events
			
			sessionDeltaAccumulator += currentDelta;
	
			inputHandler.update(container, game, currentDelta);

			inputHandler.followTarget(selectedObject);
			
			// A pause skips simulation, sync, missions, HUD updates and screenshots for this
			// frame.
			if (paused) return;
							
			if (dynamicBackground.isEnabled()) dynamicBackground.scroll(currentDelta, camera);

			// Targets are cleared here and collected again from every ship in the loop below.
			hud.clearTargets();
			
			ShipGroup group;
			
			// Ship groups are advanced before the individual ships.
			for (int i = 0; i < world.getConnectedSystems().size(); i++) {
				group = (ShipGroup) world.getConnectedSystems().get(i);
				group.update(currentDelta);
			}
			
			Iterator it = world.getObjectsByType().iterator();
			
			while (it.hasNext()) {
									
				List currentList = (List) it.next();		
				SpaceShip tSpaceShip;
				
				// An explicit iterator is used so ships can be removed from the list during the
				// walk.
				Iterator it2 = currentList.iterator();
				
				while (it2.hasNext()) {
					
					tSpaceShip = (SpaceShip) it2.next();
					
					// Every ship is updated, spawned or not; only the sync steps below need a
					// spawn index other than -1.
					tSpaceShip.updateShip(currentDelta);
					
					if (tSpaceShip.getSpawnIndex() != -1) {	// sync only spawned ships
						tSpaceShip.keepInBounds();	
						
						// Every spawned ship sends its selection event on the same frame: with
						// syncPeriod 30 that is the 31st call, and the counter is reset further
						// down this method.
						if (frameCounter > syncPeriod) {
							tSpaceShip.sendSelectionEvent();
						}
						if (alternativeSync && FW3GameContainer.initialized) {
							// Statuses are gathered only on frames divisible by 10, the same test
							// used for the broadcast below.
							if (frameCounter % 10 == 0) {
								statusEvent.addObjectStatus(new ObjectStatus(tSpaceShip));

							}
						}
					}						
					hud.collectTargets(localPlayer, tSpaceShip);
					
					// A ship that is no longer movable is dropped from its list after it has been
					// updated and offered to the HUD.
					if (!tSpaceShip.isMovable()) it2.remove();
					
				}				
			}
			
			if (!FW3GameContainer.graphicsFlushDisabled) {
				MainGameState.sharedGraphics.flush();
			}
			
			// insert pending objects into the game loop
			Iterator it3 = world.getPendingObjects().iterator();

			// Pending objects join their lists after the ship loop has finished, so no list is
			// changed while being walked; they are first updated on the next call.
			while (it3.hasNext()) {
				SpaceShip pendingObject = (SpaceShip)it3.next();
				// The target list is chosen by using the object's level as an index into
				// getObjectsByType().
				List objectList = (List) world.getObjectsByType().get(pendingObject.getLevel());
				objectList.add(pendingObject);
				
				// Objects with at least one child are also tracked as ability objects when map
				// coordinate evaluation is on.
				if (FW3GameContainer.aiMapCoordinatesEval && pendingObject.getChildList() != null 
						&& pendingObject.getChildList().size() > 0) {
					world.getAbilityObjects().add(pendingObject);
				}
				
			}
			
			world.resetPendingObjects();	// clear list after each update cycle
			
			if (FW3GameContainer.aiMapCoordinatesEval) {
				// Ability objects follow the same rule as the main lists and are dropped once no
				// longer movable.
				Iterator it4 = world.getAbilityObjects().iterator();
				
				while (it4.hasNext()) {
					SpaceShip abilityObject = (SpaceShip) it4.next(); 
					if (!abilityObject.isMovable()) it4.remove();
				}
			}
			
			// Runs after pending objects are inserted, so new objects take part in this frame's
			// collision pass.
			if (FW3GameContainer.collisionLogic) effects.update(currentDelta, world.getObjectsByType());
			
			// Broadcasts the status list filled in the loop; the same modulo test ensures it is
			// sent only on frames where it was filled.
			if (alternativeSync && FW3GameContainer.initialized) {
				if (frameCounter % 10 == 0) {
					FW3GameContainer.gameSession.broadcast(statusEvent);
				}
			}
			
			// Resetting the counter here, after the ship loop, lets every ship send its selection
			// event before the next round starts.
			if (frameCounter > syncPeriod) {						
				frameCounter = 0;
				if (FW3GameContainer.initialized) {
					
					world.checkVictory();
					
					// send ping report
					PingListNetMessage pingEvent = new PingListNetMessage();
					// The ping message is filled with network statistics before being broadcast to
					// the session.
					NetworkStats.sendStats(pingEvent);	
					FW3GameContainer.gameSession.broadcast(pingEvent);
				}
			}
			
			world.updateMissions(currentDelta);

			MainGameState.frameTick++;
			// With the interval of 20, the HUD map is refreshed once every 20 unpaused updates.
			if (MainGameState.frameTick == MainGameState.HUD_REFRESH_INTERVAL) {
				MainGameState.frameTick = 0;
				hud.refreshMap();
			}
			
			hud.update(currentDelta);

			// Automatic zoom runs only in camera mode 1 and adjusts around the local ship.
			if (camera.getMode() == 1) camera.autoZoom(currentDelta, localPlayer);
			
			// The beam grid is reported and emptied each frame, so entries never carry into the
			// next frame.
			if (FW3GameContainer.beamCollisionLogic) CollisionGrid.reportAndReset();
			
			// handle pending screenshots
			ScreenshotHandler.process(g, hud);				
			
			PerformanceStats.endRenderTimer();
		}
		catch(Exception ex) {
			// Any failure logs the exception, queues a translated problem message and leaves the
			// game.
			Log.error("Exception in update() of mainGameState", ex);
			FW3GameContainer.outgoingMessages.add(PROBLEM_MESSAGE.translate());
			exitToLobby();
		}

	}

	public static void playSoundAt(Sound sound, SpaceShip so) {
		
		if (sound == null) return;
		
		// Distance is measured from the local ship, so the sound is only called for while a
		// session has a player.
		long distance = MathUtil.centerDistance(so, localPlayer);
		// A zero or negative distance becomes 1, so the ratio below stays positive before being
		// capped.
		if (distance <= 0) distance = 1;
		
		// Volume falls with distance beyond 400: at 800 the factor is 0.5, and anything closer
		// than 400 is capped at 1.
		float volumeMod = 400.0F / distance;
		if (volumeMod > 1.0F) volumeMod = 1F;
		
		// Sounds are skipped once zoom times the distance factor is 0.01 or less, e.g. zoom 1 at
		// distance 40000 gives exactly 0.01 and stays silent.
		if ((camera.getZoom() * volumeMod) > 0.01) { 
		// The final volume is also multiplied by soundVolume / 10, so a value of 10 gives
		// full scale.
		sound.play(1.0f, (camera.getZoom() * volumeMod * 1.0F) * (FW3GameContainer.soundVolume / 10F));
		}
	}
	
	public void toggleHudOverlay() {
		FW3GameContainer.networkConnected = !FW3GameContainer.networkConnected;
	}
	
	public void toggleDebugInfo() {
		FW3GameContainer.needsRestart = !FW3GameContainer.needsRestart; 
	}
	
	public void toggleAlternativeSync() {
		// Has an effect only once the game is initialized; the new value is logged, shown on the
		// HUD and sent out as a status message with code 1.
		if (FW3GameContainer.initialized) {
			alternativeSync = !alternativeSync;
			Log.info("alternativeSync " + alternativeSync);
			Message msg = new Message("alternativeSync " + alternativeSync, 14000, new Color(255,255,255,255));
			hud.addBottomMessage(msg);
			StatusNetMessage snm = new StatusNetMessage();
			snm.setCode(1);
			snm.setMessageName("alternativeSync " + alternativeSync);
			FW3GameContainer.gameData.send(snm);			
		}
	}
	
	public void toggleChatField() {
		
		// Showing the chat field also takes keyboard focus for it.
		chatField.setVisible(!chatField.isVisible());
		
		if (chatField.isVisible()) {
			chatField.requestKeyboardFocus();
			// Releasing key 15 clears its keyDown flag and forwards the release to the input
			// handler, so that key is not left marked as held while chat has focus.
			keyReleased(15, ' ');
		}
	}
	
	public void toggleCommandField() {
		
		// The compass is shown exactly while the command field is open.
		commandField.setVisible(!commandField.isVisible());
		
		if (commandField.isVisible()) {
			hud.setCompassVisible(true);
			commandField.requestKeyboardFocus();
		}
		else {
			hud.setCompassVisible(false);
		}
	}
	
	public void updateRadar(int delta) {
		// Forwards the delta to the music player only when music is enabled and the player exists.
		if (FW3GameContainer.musicManagerEnabled && radar != null) radar.handleAction(delta);	
	}
	
	public void renderDebugInfo() {
			
		FileStorage.queueScreenshot(g, true);
	}
	
	/**
	 * Branches are tested in order and only the first match runs; most accept a long form anywhere
	 * in the text through contains() and a short form through equals(), and unknown text does
	 * nothing.
	 */
	void handleDebugCommand(String command) {
		
		// debug commands
		if (command.contains("//ghosts") || command.equals("//g")) {
			
			FW3GameContainer.displayServerGhost = !FW3GameContainer.displayServerGhost;
			hud.showBottomText("server ghosts " + FW3GameContainer.displayServerGhost);
			
		} else if (command.contains("//weapons debug") || command.equals("//wd")) {
			
			hud.clearTimers();
			hud.showBottomText("weapons debug");
			
		} else if (command.contains("//stats") || command.equals("//s")) {
			
			hud.showTimerA();
			hud.showBottomText("debug stats");
			
		} else if (command.contains("//goals")) {
			hud.showTimerB();
			hud.showBottomText("debug mission goals");
		
		} else if (command.contains("//details") || command.equals("//de")) {
			hud.toggleAlertPanel();
			hud.showBottomText("debug details");
		
		} else if (command.contains("//as")) {
			toggleAlternativeSync();
			
		} else if (command.contains("//dynamicBackground") || command.equals("//db")) {
			
			this.dynamicBackground.toggleEnabled();		
			hud.showBottomText("dynamicBackground");
			
		} else if (command.contains("//dynamicBackgroundMode") || command.equals("//dbm")) {
			
			this.dynamicBackground.toggleWarp();
			hud.showBottomText("dynamicBackgroundMode");
			
		} else if (command.contains("//increaseSync") || command.equals("//is")) {
			// Raised by 10 and capped at 120, e.g. 115 becomes 120.
			this.syncPeriod += 10;
			
			if (syncPeriod > 120) syncPeriod = 120;
			
			Log.info("syncPeriod " + syncPeriod);
			
			hud.showBottomText("increaseSync " + syncPeriod);
			
		} else if (command.contains("//decreaseSync") || command.equals("//ds")) {
			// Lowered by 10 and held at a floor of 5, e.g. 10 becomes 5.
			syncPeriod -= 10;
			
			if (syncPeriod < 5) syncPeriod = 5;
			
			Log.info("syncPeriod " + syncPeriod);
			
			hud.showBottomText("decreaseSync " + syncPeriod);
			
		} else if (command.contains("//lists") || command.equals("//ls")) {
			hud.toggleAlerts();
			hud.showBottomText("list");
		
		} else if (command.contains("//sensors") || command.equals("//sen")) {
			FW3GameContainer.sensorLogic = !FW3GameContainer.sensorLogic;
			hud.showBottomText("sensors " + FW3GameContainer.sensorLogic);
			
		} else if (command.equals("//collisions")|| command.equals("//col")) {
			FW3GameContainer.collisionLogic	= !FW3GameContainer.collisionLogic;
			hud.showBottomText("collisions " + FW3GameContainer.collisionLogic);
			
		} else if (command.equals("//collisions logs")|| command.equals("//collog")) {
			FW3GameContainer.logCollisionEngine	= !FW3GameContainer.logCollisionEngine;
			hud.showBottomText("collisions logging " + FW3GameContainer.logCollisionEngine);
			
		} else if (command.equals("//ai")) {
			FW3GameContainer.aiEnabled	= !FW3GameContainer.aiEnabled;
			hud.showBottomText("AI " + FW3GameContainer.aiEnabled);
			
		} else if (command.equals("//zoom")) {
			camera.toggleAutoZoom();	
			hud.showBottomText("Zoom lock " + camera.isAutoZoomEnabled());
			
		} else if (command.contains("//logPositions") || command.equals("//lp")) {
			
			// output positions to the log in createMapObject format
			Iterator it = world.getObjectsByType().iterator();
			List thisList;
			SpaceShip tSpaceShip;
			
			while (it.hasNext()) {
				
				thisList = (List) it.next();
				
				if (thisList.size() > 0) {
					Iterator it2 = thisList.iterator();
					
					while (it2.hasNext()) {				
						tSpaceShip = (SpaceShip) it2.next();
						
						// Each object becomes one createMapObject element with position, level as
						// z, heading as rotation and facing as team, all rounded.
						Log.debug(" \r\n" +
								"<createMapObject data=\"" + tSpaceShip.getDescription() + "\"\r\n" +
								"\tname=" + "\"" + tSpaceShip.getName() + "\"" +
								" x=\"" + Math.round(tSpaceShip.getX()) + "\"" +
								" y=\"" + Math.round(tSpaceShip.getY()) + "\"" + 
								" z=\"" + Math.round(tSpaceShip.getLevel()) + "\"" +
								" rotation=\"" + Math.round(tSpaceShip.getHeading()) + "\"" +
								" team=\"" + Math.round(tSpaceShip.getFacing()) + "\"\r\n" +
								"/>");
					}
				}		
			}
			
			// After the positions are logged, the compass visibility is also toggled.
			hud.toggleCompass();
			
		} else if (command.equals("//mapeditmode")) {
			mapEditMode = !mapEditMode;
			hud.showBottomText("mapEditMode " + mapEditMode);
		} else if (command.equals("//mapeditmode2")) {
			mapEditMode2 = !mapEditMode2;
			hud.showBottomText("mapEditMode2 " + mapEditMode2);
		} else if (command.startsWith("//flagship")) {
			// Ship orders carry the local ship's spawn index; the fleet variants below pass its
			// loop count where this one passes 1.
			ShipOrderMessage shipOrderMessage = new ShipOrderMessage(1, 11, 2, localPlayer.getSpawnIndex(), new Vector());
			FW3GameContainer.gameData.send(shipOrderMessage);
			
		} else if (command.equals("//fleet engage")) {
			ShipOrderMessage shipOrderMessage = new ShipOrderMessage(localPlayer.getLoopCount(), 1, 2, localPlayer.getSpawnIndex(), new Vector());
			FW3GameContainer.gameData.send(shipOrderMessage);
		} 	else if (command.equals("//fleet hold position")) {
			ShipOrderMessage shipOrderMessage = new ShipOrderMessage(localPlayer.getLoopCount(), 2, 2, localPlayer.getSpawnIndex(), new Vector());
			FW3GameContainer.gameData.send(shipOrderMessage);
		} 
	}
	
	public void pauseWhenAlone() {
		// Pauses only when initialized and the player registry holds exactly one entry.
		if (FW3GameContainer.initialized && PlayerRegistry.slotToPlayerId.size() == 1) paused = true;
	}
	
	public void clearPause() {
		if (paused) paused = false;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	/**
	 * Notifies the session in order: goodbye text, a full stop for the local ship if present, and
	 * a mode reset when initialized, before switching state.
	 */
	public void exitToLobby() {
		
		// send goodbye message
		StatusNetMessage exitMsg = new StatusNetMessage();
		exitMsg.setMessageName(LEAVE_GAME_MESSAGE.translate());
		FW3GameContainer.gameData.send(exitMsg);
		NetMessage thisMsg;
		
		if (localPlayer != null) {
			thisMsg = new NetMessage(CommandStrings.fullStop, localPlayer.getSpawnIndex());
			FW3GameContainer.gameData.send(thisMsg);
		}
		
		if (FW3GameContainer.initialized) {
			
			ModeNetMessage resetMessage = new ModeNetMessage();
			resetMessage.setMode(1);
			FW3GameContainer.gameData.send(resetMessage);
		}
		
        // The state change later runs leave() on this state, which records the session and clears
        // the world.
        sbg.enterState(40, new FadeOutTransition(Color.black),	new FadeInTransition(Color.black));
        
		// Music is stopped here as well as in leave().
		if (FW3GameContainer.musicManagerEnabled && radar != null) radar.stopPlayback();
	}
	
	/**
	 * Picks the nearest object whose centre lies within its own scaled size of the point, never
	 * the local ship, and sends a target change for it.
	 */
	public SpaceShip pickObjectAt(int x, int y) {
		
		SpaceShip tSpaceShip;
		SpaceShip tmpObject = null;
		long tDistance;		
		long minDistance = Long.MAX_VALUE;
		Iterator it = world.getObjectsByType().iterator();
		
		while (it.hasNext()) {
			
			List thisList = (List) it.next();
			Iterator it2 = thisList.iterator();
			
			while (it2.hasNext()) {
				tSpaceShip = (SpaceShip) it2.next();
				
				tDistance = MathUtil.distance(x,y, tSpaceShip.getX(), tSpaceShip.getY());
				
				// E.g. a ship of scaled size 50 at distance 30 qualifies, while one at distance 20
				// with size 10 does not, however close it is.
				if (tDistance < tSpaceShip.getScaledSize() && tDistance < minDistance && tSpaceShip.getSpawnIndex() != localPlayer.getSpawnIndex()) {
					minDistance = tDistance;	
					tmpObject = tSpaceShip;
				}
			}
		}
		
		if (tmpObject != null) {
			Log.debug("Mouse targeted object " + tmpObject.getSpawnIndex());			
			// A target change is sent only when a match was found; otherwise null is returned and
			// nothing is sent.
			ChangeTargetNetMessage changeTargetMessage = new ChangeTargetNetMessage(CommandStrings.target, localPlayer.getSpawnIndex());
			changeTargetMessage.setTargetHashCode(tmpObject.getSpawnIndex());
			FW3GameContainer.gameData.send(changeTargetMessage);
		}
		
		return tmpObject;
	}
	
	/**
	 * @return mapEditMode
	 */
	public boolean isMapEditMode() {
		return mapEditMode;
	}
	
	public boolean isMapEditMode2() {
		return mapEditMode2;
	}
	
	/**
	 * Chooses the nearest object to the point regardless of its size.
	 */
	public void selectObjectAt(int x, int y) {
		
		SpaceShip tSpaceShip;
		SpaceShip tmpObject = null;
		long tDistance;		
		long minDistance = Long.MAX_VALUE;
		Iterator it = world.getObjectsByType().iterator();
		
		while (it.hasNext()) {
			
			List thisList = (List) it.next();
			Iterator it2 = thisList.iterator();
			
			while (it2.hasNext()) {
				tSpaceShip = (SpaceShip) it2.next();
				
				tDistance = MathUtil.distance(x,y, tSpaceShip.getX(), tSpaceShip.getY());
				
				if (tDistance < minDistance) {
					minDistance = tDistance;	
					tmpObject = tSpaceShip;
				}
			}
		}
		
		if (tmpObject != null) {
			selectedObject = tmpObject;			
			
			// If the nearest object is the local ship, the selection becomes null rather than
			// moving to the next nearest.
			if (selectedObject.getSpawnIndex() == localPlayer.getSpawnIndex()) {
				selectedObject = null;	// cant select player
			}
			else {
				Log.debug("Selected object " + selectedObject.getSpawnIndex());
			}
		}
		
	}
	
	public void clearSelection() {
		selectedObject = null;
	}
	
	public void selectObjectsInRect(int x, int y, int width, int height) {
		// The previous selection is cleared first, so each call builds the list from scratch.
		clearSelectedList();
		
		Iterator it = world.getObjectsByType().iterator();
		SpaceShip tSpaceShip;
		
		while (it.hasNext()) {
			List thisList = (List) it.next();
			Iterator it2 = thisList.iterator();
			
			while (it2.hasNext()) {
				tSpaceShip = (SpaceShip) it2.next();
				
				// width and height are compared directly as the upper x and y limits, and all four
				// tests are strict.
				if (tSpaceShip.getX() > x && tSpaceShip.getX() < width &&
						tSpaceShip.getY() > y && tSpaceShip.getY() < height) {
					selectedObjects.add(tSpaceShip);
				}
			}
		}
	}
	
	public void clearSelectedList() {
		// The old list is emptied and then replaced, so a list handed out earlier by
		// getSelectedObjects() ends up empty and is no longer updated.
		selectedObjects.clear();
		selectedObjects = new ArrayList();
	}
	
	public List getSelectedObjects() {
		return selectedObjects;
	}
	
	// from here on, pass keyboard and mouse events to InputHandler objects
	
	/**
	 * Respond to key event
	 * 
	 * @param key
	 *            The key code provided by the input system
	 * @param c
	 *            The character provided by the input system
	 */
	public void keyPressed(int key, char c) {
		
		// Only a change from up to down is forwarded, so held-key repeats are dropped; codes
		// outside 0 to 254 are ignored entirely.
		if (key >= 0 && key < 255 && !keyDown[key]) {
			keyDown[key] = true;
			
			inputHandler.keyPressed(key, c);
		}
	}	

	/**
	 * Respond to key event
	 * 
	 * @param key
	 *            The key code provided by the input system
	 * @param c
	 *            The character provided by the input system
	 */
	public void keyReleased(int key, char c) {
		
		// The flag is cleared only for codes in range, but every release is forwarded to the input
		// handler.
		if (key >= 0 && key < 255) keyDown[key] = false;
		
		inputHandler.keyReleased(key, c);
	}
	
	/**
	 * Called when the mouse wheel is moved
	 * 
	 * @param delta
	 *            The amount by which the mouse wheel has moved
	 */
	public void mouseWheelMoved(int delta) {
		// In map edit mode the wheel turns the selected object 10 degrees per step, setting
		// heading and angle together so they stay equal.
		if (mapEditMode) {
			if (delta < 0 && selectedObject != null) {
				float angle = selectedObject.getHeading();
				selectedObject.setHeading(angle + 10.0F);
				selectedObject.setAngle(angle + 10.0F);
			}
			if (delta > 0 && selectedObject != null) {
				float angle = selectedObject.getHeading();
				selectedObject.setHeading(angle - 10.0F);
				selectedObject.setAngle(angle - 10.0F);
			}
		}
		else {
			// Zoom changes by a fifth of its current value, e.g. 1.0 to 0.8 or 1.2; shrinking
			// stops once zoom is 0.1 or less and growing once it is 2.0 or more.
			if (delta < 0) camera.setZoom(camera.getZoom() - ((camera.getZoom() <= 0.1F) ? 0.0F : (camera.getZoom() / 5)));
			if (delta > 0) camera.setZoom(camera.getZoom() + ((camera.getZoom() >= 2.0F) ? 0.0F : (camera.getZoom() / 5)));
		}
	}

	/**
	 * moves the map on mouse movement inside the window
	 * 
	 * @param oldx The old x location of the mouse
	 * @param oldy The old y location of the mouse
	 * @param newx The new x location of the mouse
	 * @param newy The new y location of the mouse
	 */
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		// Mouse movement over the window pans the map through the input handler.
		inputHandler.panMap(oldx, oldy, newx, newy);
	}

	/**
	 * @see org.newdawn.slick.state.BasicGameState#mouseClicked(int,
	 *      int, int, int)
	 */
	public void mouseClicked(int button, int x, int y, int clickCount) {
		inputHandler.mouseDragged(button, x, y, clickCount);
	}

	/**
	 * @see org.newdawn.slick.state.BasicGameState#mousePressed(int,
	 *      int, int)
	 */
	public void mousePressed(int button, int x, int y) {
		inputHandler.mousePressed(button, x, y);
	}

	/**
	 * @see org.newdawn.slick.state.BasicGameState#mouseReleased(int,
	 *      int, int)
	 */
	public void mouseReleased(int button, int x, int y) {
		inputHandler.mouseReleased(button, x, y);
	}
	
	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerButtonPressed(int, int)
	 */
	@Override
	public void controllerButtonPressed(int controller, int button) {
		// The default handling runs first, then the button goes to the input handler and is
		// logged.
		super.controllerButtonPressed(controller, button);
		
		inputHandler.onControlEvent(controller, button);
		Log.info("gamepad button : " + button);
	}
	
	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerDownPressed(int)
	 */
	@Override
	public void controllerDownPressed(int controller) {
		// Pad direction presses begin deceleration, acceleration or turning in the input handler
		// for that controller.
		inputHandler.beginDecelerate(controller);
	}
	
	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerUpPressed(int)
	 */
	@Override
	public void controllerUpPressed(int controller) {
		inputHandler.beginAccelerate(controller);
	}
	
	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerLeftPressed(int)
	 */
	@Override
	public void controllerLeftPressed(int controller) {
		inputHandler.beginTurnLeft(controller);
	}

	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerRightPressed(int)
	 */
	@Override
	public void controllerRightPressed(int controller) {
		inputHandler.beginTurnRight(controller);
	}
	
	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerDownReleased(int)
	 */
	@Override
	public void controllerDownReleased(int controller) {
		// Releasing down ends the deceleration started by the matching press.
		inputHandler.endDecelerate(controller);
	}
	
	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerUpReleased(int)
	 */
	@Override
	public void controllerUpReleased(int controller) {
		inputHandler.endDecelerateRepeat(controller);
	}
	
	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerLeftReleased(int)
	 */
	@Override
	public void controllerLeftReleased(int controller) {
		// Releasing a side direction ends the turn started by the matching press.
		inputHandler.endTurnLeft(controller);
	}
	
	/**
	 * @see org.newdawn.slick.state.BasicGameState#controllerRightReleased(int)
	 */
	@Override
	public void controllerRightReleased(int controller) {
		inputHandler.endTurnRight(controller);
	}
}
