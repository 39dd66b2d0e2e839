/*
 * Builds the battle world step by step, one object per update, while drawing a rotating image and
 * a percent counter. On enter it takes the ship, goal and reserve lists from the game manager,
 * prepares the shared overlay surface and images, and publishes a fresh BattleState as
 * MainGameState.world. Update first creates the basic ships. After that, an initialized side adds
 * mission goals with their action ships, and any other side registers reserve ships. When loading
 * is done it deactivates each registered player's ship and enters state 3; creation failures lead
 * to state 40.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.NamedValue;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.scenario.FactionData;
import com.fenneza.fw3.scenario.MissionAction;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.scenario.Ship;
import com.fenneza.fw3.scenario.ShipInfo;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.ships.FontManager;

import java.util.Iterator;
import java.util.List;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.twl.BasicTWLGameState;
import org.newdawn.slick.util.Log;

/**
 * Loads the map objects and mission goals step by step before the battle starts
 * 
 */
public class LoadingState extends BasicTWLGameState {
	/** The ID given to this state */
	public static final int STATE_ID = 45;

	private StateBasedGame game;

	private BattleState world;

	/**
	 * Last ship created from the basic list; cleared on enter and leave.
	 */
	private SpaceShip currentObject = null;

	private Image loadingImage;
	/**
	 * Degrees set on the loading image; grows by 30 per active update and resets only on enter.
	 */
	private int rotation = 0;

	private List basicObjects;
	private List missionGoals;
	private List scenarioObjects;

	/**
	 * Index of the next basic object and count of those created, so it also drives the percent
	 * shown.
	 */
	private int loadedCount = 0;
	/**
	 * Cursor for the second phase: indexes missionGoals on the initialized side, scenarioObjects
	 * otherwise.
	 */
	private int goalIndex = 0;

	/**
	 * Gates render and update so the lists are only read between enter and leave.
	 */
	private boolean active = false;
	/**
	 * Becomes true once every basic object is created, opening the goal or reserve phase.
	 */
	private boolean goalsLoaded = false;
	private boolean finished = false;
	
	/**
	 * Square overlay-sized image whose graphics become the shared drawing surface on each enter.
	 */
	private Image buffer;

	public int getID() {
		return STATE_ID;
	}

	public void init(GameContainer gameContainer, StateBasedGame game)
			throws SlickException {
	
		this.game = game;

		// A missing loading image leaves it null; render then skips only the image, not the
		// percent text.
		try {
		loadingImage = new Image("data/gui/loading.png");
		} catch(Exception npe) {
			Log.error("data/gui/loading.png not found");
			loadingImage = null;
		}
		
		buffer = new Image(FW3GameContainer.imageOverlaySize,
				FW3GameContainer.imageOverlaySize);

	}

	public void enter(GameContainer gameContainer, StateBasedGame game)
			throws SlickException {
		super.enter(gameContainer, game);

		basicObjects = FW3GameContainer.gameManager.getAllShips();
		missionGoals = FW3GameContainer.gameManager.getMissionGoals();
		scenarioObjects = FW3GameContainer.gameManager.getReserves();

		currentObject = null;

		rotation = 0;

		// Points MainGameState's shared graphics at the buffer, clears it with a transparent
		// background, fills the whole square with the current color and flushes.
		MainGameState.sharedGraphics = buffer.getGraphics();
		MainGameState.sharedGraphics.setBackground(new Color(0, 0, 0, 0));
		MainGameState.sharedGraphics.clear();
		MainGameState.sharedGraphics.fillRect(0, 0, FW3GameContainer.imageOverlaySize, FW3GameContainer.imageOverlaySize);
		MainGameState.sharedGraphics.flush();

		// Unlike the marker image below, a load failure here is not caught and leaves enter with
		// an exception.
		MainGameState.borderImage = new Image(
				"data/shield indicator.png");

			try {
				MainGameState.vignetteImage = new Image(
						"data/mods/Common/marker.png");
			} catch (Exception vex) {
				Log.error("data/mods/Common/marker.png image not found", vex);  //no critical
			}

		world = new BattleState();
		world.initObjectLists();
		world.setBackgroundImage(FW3GameContainer.gameManager.getBackgroundName());
		world.setStartMessage(FW3GameContainer.gameManager.getTiledBackground());
		world.setEndMessage(FW3GameContainer.gameManager.getMusicName());
		world.setMissionGoalsEnabled(FW3GameContainer.gameManager.isFormatVersion2());
		// The HUD is handed to the world when the battle state is entered.
		world.setMapData(null);

		MainGameState.world = world;

		// Resetting the counters makes each entry start again from the first object.
		loadedCount = 0;
		goalIndex = 0;
		goalsLoaded = false;
		finished = false;
		
		active = true;

	}

	public void leave(GameContainer gameContainer, StateBasedGame game)
			throws SlickException {
		super.leave(gameContainer, game);
		// Dropping world and clearing active stops render and update from using the lists until
		// the next enter.
		world = null;
		currentObject = null;
		active = false;

	}

	public void render(GameContainer gameContainer, StateBasedGame game, Graphics g)
			{

		if (active) {

			g.setColor(Color.white);

			// An empty basic list draws nothing and avoids dividing by zero below.
			if (basicObjects.size() > 0) {
				// With 7 of 20 objects created, 7 / 20 * 100 rounds to 35; 100 shows only after
				// the last one.
				int procent = Math.round(((float) loadedCount / (float) basicObjects.size()) * 100.0f);
				FontManager.drawText(45, FW3GameContainer.displayWidth / 2 - 25, FW3GameContainer.displayHeight / 2 + 180, "Loading... "+procent+"%");
	
				if (loadingImage != null) {
					loadingImage.setRotation(rotation);
					loadingImage.draw(FW3GameContainer.displayWidth / 2 - loadingImage.getWidth() / 2,
						FW3GameContainer.displayHeight / 2 - loadingImage.getHeight() / 2);
				}
			}
		}
	}

	public void update(GameContainer gameContainer, StateBasedGame game, int delta)
			{
		
		SpaceShip cc;
		
		try {

			// While a maximum logic interval is configured, loading runs with 2000 instead; the
			// finished branch restores the configured value.
			if (FW3GameContainer.maxLogicUpdateInterval > 0) {
				gameContainer.setMaximumLogicUpdateInterval(2000);
			}

			if (active) {

				try {

					// one basic object per update
					if (loadedCount < basicObjects.size()) {
						currentObject = createShip((ShipInfo)basicObjects.get(loadedCount));
						world.addObject(currentObject);
						world.registerNamedObject(currentObject);
						loadedCount++;
					} else {
						goalsLoaded = true;
						Log.info("Finished loading basic objects...");
					}

					if (goalsLoaded) {

						// The initialized flag picks the path: mission goals with their action
						// ships, otherwise reserve ships.
						if (FW3GameContainer.initialized) {

							if (goalIndex < missionGoals.size()) {
								MissionGoal mg = (MissionGoal)missionGoals.get(goalIndex);
								// Each goal is reset before its action ships are registered and it
								// is added to the world.
								mg.reset();
								loadGoalGroup(mg);  //loads ships into world.objectsByName
								world.addMissionGoal(mg);
								goalIndex++;
							} else {

								// After the last goal, goal 1 is activated by id when goals are
								// enabled (set from isFormatVersion2 on enter), otherwise through
								// activateMissionGoal.
								if (world.isMissionGoalsEnabled()) {
									world.activateGoalById(1);
								} else {
									world.activateMissionGoal(1);
								}
								finished = true;
								Log.info("Server - Finished loading mission goals...");
							}

						} else { //client

							if (goalIndex < scenarioObjects.size()) {
								Ship o = (Ship)scenarioObjects.get(goalIndex);
								loadScenarioObject(o);
								goalIndex++;
							} else {
								finished = true;
								Log.info("Client - Finished loading mission scenario objects...");
							}
						}
					}

					if (finished) {  //server or client

						// deactivate the ships of all registered players
						Iterator iter2 = PlayerRegistry.playerIdToName.keySet().iterator();
						while (iter2.hasNext()) {
							// Player registry keys serve directly as keys into the world's name
							// map.
							int key = (Integer) iter2.next();
			         		cc = (SpaceShip)world.getObjectsByName().get(key);
			         		cc.setActive(false);
						}

						if (FW3GameContainer.maxLogicUpdateInterval > 0) {  
							// Restores the logic interval to the value taken from maxLogicUpdateInterval.
							gameContainer.setMaximumLogicUpdateInterval(FW3GameContainer.maxLogicUpdateInterval);
						}

						game.enterState(3,
								new FadeOutTransition(Color.black),
								new FadeInTransition(Color.black));

					}

					// Advances the spinner only for updates that ran without an exception.
					rotation += 30;

				} catch (SlickException sle) {
					FW3GameContainer.outgoingMessages.add("Problem occured creating map objects : " + sle.getMessage());
					game.enterState(40,
						new FadeOutTransition(Color.black),
						new FadeInTransition(Color.black));
				} catch (OutOfMemoryError oome) {
					Log.error(oome);
					FW3GameContainer.outgoingMessages.add("Not enough memory ! : " + oome.getMessage());
					game.enterState(40,
						new FadeOutTransition(Color.black),
						new FadeInTransition(Color.black));
				}

			} // end if active

		} catch (Exception ex) {
			// Other exceptions are only logged; active stays true and the counters unchanged, so
			// the next update retries the same step.
			Log.error("Exception in update() of loadingState", ex);
		}

	}

	// loads the scenario objects of the goal's fail and success actions
	private void loadGoalGroup(MissionGoal mg) throws SlickException {

		List actions = (List)mg.getFailActions();
		for (int i = 0; i < actions.size(); i++) {
			MissionAction ma = (MissionAction)actions.get(i);
			loadScenarioObject(ma.getScenarioObject());
		}
		actions = (List)mg.getSuccessActions();
		for (int i = 0; i < actions.size(); i++) {
			MissionAction ma = (MissionAction)actions.get(i);
			loadScenarioObject(ma.getScenarioObject());
		}

	}

	/**
	 * These ships are registered by name only and, unlike basic objects, are not passed to
	 * addObject.
	 */
	private void loadScenarioObject(Ship s) throws SlickException {

		if (s != null) {
			SpaceShip ss = createShip((ShipInfo)s);
			// add the ship to registry
			world.registerNamedObject(ss);
		}

	}

	/**
	 * Creates one ship from scenario data, then loads its map object, prepares category, lights,
	 * sounds, shield and overlay images. It copies values across: getArmor to X and center X,
	 * getShield to Y and center Y, getHealth to level, getRank to heading, image rotation and
	 * angle, getTeam to facing, getHash to spawn index.
	 */
	private SpaceShip createShip(ShipInfo s) throws SlickException {

		SpaceShip ss2 = new SpaceShip(s.getName());
		// The ship returned by loadMapObject is used from here on.
		ss2 = world.loadMapObject(ss2);

		ss2.getCategory().prepare();

		ss2.initialize();

		ss2.initLights();
		ss2.initSounds();

		if (ss2.getStatistics() != null) {
			// A positive power output gets a shield image of at least 300: power 120 gives 300,
			// power 450 gives 450.
			if (ss2.getStatistics().getPowerOutput() > 0) {
				if (ss2.getStatistics().getPowerOutput() < 300) {
					ss2.createShieldImage(300);
				} else {
					ss2.createShieldImage(ss2.getStatistics().getPowerOutput());
				}
				ss2.drawShield();
			}
		}
		
		// A non-empty tag becomes the name; otherwise a warning is logged and the faction supplies
		// the next name, and without a faction the constructor's name stays.
		if(s.getTag().length() > 0) {
			ss2.setName(s.getTag());
		} else {
			Log.warn("ship name out of sync ! "+s.getModel());
			FactionData fd = ss2.getCategory().getFaction();
			if(fd != null) {
				ss2.setName(fd.nextShipName());
			}
		}
		
		if (ss2.getCategory().hasOverlay()) {
			ss2.createOverlayImage(ss2.getCategory().getOverlaySize());
			ss2.drawOverlay();
		}

		world.placeAtSpawn(s);

		ss2.setX((float)s.getArmor());
		ss2.setCenterX((float)s.getArmor());
		ss2.setY((float)s.getShield());
		ss2.setCenterY((float)s.getShield());
		ss2.setLevel(s.getHealth());
		ss2.setHeading((float)s.getRank());
		ss2.getCategory().getImage().setRotation(s.getRank());
		ss2.setAngle((float)s.getRank());
		ss2.setFacing(s.getTeam());
		ss2.setSpawnIndex(s.getHash());

		// A crew of 0 keeps the category's own crew value.
		if (s.getCrew() != 0) {
			ss2.getCategory().setCrew(s.getCrew());
		}
		
		// initHud runs only when the facing, taken from getTeam, is below 3.
		if (ss2.getFacing() < 3) {
			ss2.initHud();
		}

		// A marked ship also gets a NamedValue called ControlPoint in its child list.
		ss2.setMarked(s.isDisabled());
		if(ss2.isMarked()) {
			NamedValue nv = new NamedValue();
			nv.setName("ControlPoint");
			ss2.getChildList().add(nv);
		}

		// scale values given in percent by the scenario
		if(s.getAmmo() > 0) ss2.setArmor((float)Math.round(ss2.getCategory().getMaxArmor() * ((float)s.getAmmo() / 100)));
		// Max hull 300 with getRange 50 gives hull 150; 0 or less keeps the initialized hull, and
		// armor above follows the same rule with getAmmo.
		if(s.getRange() > 0) ss2.setHull((float)Math.round(ss2.getCategory().getMaxHull() * ((float)s.getRange() / 100)));

		Vessel b = ss2.getStatistics();
		if (b != null) {
			// These checks accept 0, which empties that slot's shields. Slots 1 to 4 take
			// getSpeed, getTurn, getFire and getRepair; max shields 80 at 25 gives 20, and each
			// change marks the image dirty.
			if(s.getSpeed() >= 0) {
				Turret t2 = (Turret)b.getSlots().get(1);
				if(t2 != null) {
					t2.setShields((float)Math.round(t2.getMaxShields() * s.getSpeed() / 100.0f));
					ss2.setImageDirty(true);
				}
			}
			if(s.getTurn() >= 0) {
				Turret t3 = (Turret)b.getSlots().get(2);
				if(t3 != null) {
					t3.setShields((float)Math.round(t3.getMaxShields() * s.getTurn() / 100.0f));
					ss2.setImageDirty(true);
				}
			}
			if(s.getFire() >= 0) {
				Turret t4 = (Turret)b.getSlots().get(3);
				if(t4 != null) {
					t4.setShields((float)Math.round(t4.getMaxShields() * s.getFire() / 100.0f));
					ss2.setImageDirty(true);
				}
			}
			if(s.getRepair() >= 0) {
				Turret t5 = (Turret)b.getSlots().get(4);
				if(t5 != null) {
					t5.setShields((float)Math.round(t5.getMaxShields() * s.getRepair() / 100.0f));
					ss2.setImageDirty(true);
				}
			}
		}

		return ss2;
	}

}
