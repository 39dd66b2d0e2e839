/*
 * Tracks the ships of one battle and the goals of its scenario. Ships come in through
 * loadMapObject, which builds them from a template cache keyed by description. They are then filed
 * by addObjectWithMode by level, spawn index, team and abilities, and their category cost is added
 * to team strength; initObjectLists must run before the first add. On each update, updateMissions
 * checks the goals, either all active goals at once or one goal at a time in list order, and runs
 * their actions, which broadcast ScenarioActionMessages and may set winningTeam. checkVictory
 * declares a winner once one side has no ship left that is fit to fight. applyUnitModification and
 * applyModifier change ships looked up by name in objectsByTag.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.ShipGroup;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.SubsystemController;
import com.fenneza.fw3.entity.TargetUtil;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.messages.PositionMessage;
import com.fenneza.fw3.messages.ScenarioActionMessage;
import com.fenneza.fw3.messages.ScenarioMissionGoalMessage;
import com.fenneza.fw3.messages.WinningTeamMessage;
import com.fenneza.fw3.scenario.MissionAction;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.scenario.MissionGoalStatus;
import com.fenneza.fw3.scenario.ScenarioModification;
import com.fenneza.fw3.scenario.ScenarioSystemModification;
import com.fenneza.fw3.scenario.ShipInfo;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.debug.GameLog;
import com.fenneza.fw3.utility.hud.Hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.Log;

/**
 * Holds the objects, teams and mission goals of a running battle.
 */
public class BattleState {
	/**
	 * Team ids compared with a ship's facing. In addObjectWithMode any facing other than TEAM_ONE
	 * is filed with team two.
	 */
	public static final int TEAM_NONE = 0;
	public static final int TEAM_ONE = 1;
	public static final int TEAM_TWO = 2;

	
	/**
	 * One bucket per level, indexed by getLevel(). initObjectLists fills it with 21 empty lists,
	 * for levels 0 to 20.
	 */
	private List<List<SpaceShip>> objectsByType = new ArrayList<List<SpaceShip>>();
	private List pendingObjects = new ArrayList();
	/**
	 * Keyed by spawn index. A second ship with the same index replaces the first here but stays in
	 * the level and team lists.
	 */
	private HashMap<Integer, SpaceShip> objectsByName = new HashMap<Integer, SpaceShip>();
	/**
	 * Template cache keyed by description, filled by loadMapObject the first time each description
	 * is loaded.
	 */
	private HashMap<String, SpaceShip> templates = new HashMap<String, SpaceShip>();
	/**
	 * Combatants with facing TEAM_ONE. enemyObjects holds combatants with any other facing,
	 * including 0 and 3.
	 */
	private List<SpaceShip> alliedObjects = new ArrayList<SpaceShip>();
	private List<SpaceShip> enemyObjects = new ArrayList<SpaceShip>();
	/**
	 * Handed out only through getTeamIndex; this class never puts entries in either map.
	 */
	private HashMap<Integer, SpaceShip> teamOneIndex = new HashMap<Integer, SpaceShip>();
	private HashMap<Integer, SpaceShip> teamTwoIndex = new HashMap<Integer, SpaceShip>();
	/**
	 * Keyed by ship name through registerNamedObject. Mission actions and unit modifications find
	 * ships only through this map.
	 */
	private HashMap<String, SpaceShip> objectsByTag = new HashMap<String, SpaceShip>();
	private List<MissionGoal> missionGoals = new ArrayList<MissionGoal>();
	private HashMap<Integer, MissionGoal> missionGoalsById = new HashMap<Integer, MissionGoal>();
	private List spareList = new ArrayList();
	private List<SpaceShip> abilityObjects = new ArrayList<SpaceShip>();
	/**
	 * Sums of category cost. The max values only grow in addObjectWithMode; the current values are
	 * also lowered by reduceStrength.
	 */
	private int teamOneMaxStrength = 0;
	private int teamTwoMaxStrength = 0;
	private int teamOneStrength = 0;
	private int teamTwoStrength = 0;
	private List<ShipGroup> connectedSystems = new ArrayList<ShipGroup>();
	private String backgroundImage = "data/mods/common/star background.jpg";

	private String startMessage = "";
	private String endMessage = "";
	
	private Hud mapData;
	private int teamOneSpawnCount = 0;
	private int teamTwoSpawnCount = 0;
	/**
	 * Stays -1 until a winner is known. checkVictory, applyMissionActions or setWinningTeam set it
	 * to 1 or 2, and any value above 0 counts as decided.
	 */
	private int winningTeam = -1;
	private boolean victoryDeclared = false;
	/**
	 * The single goal checked when missionGoalsEnabled is false.
	 */
	private MissionGoal activeMissionGoal = null;
	/**
	 * True selects the mode where many goals are active at once, kept in activeMissionGoals. It
	 * also lets mission actions activate and deactivate goals by id.
	 */
	private boolean missionGoalsEnabled = false;
	private HashMap<Integer, MissionGoal> activeMissionGoals = new HashMap<Integer, MissionGoal>();
	/**
	 * Changes to activeMissionGoals are queued in these lists and applied after the loop in
	 * updateMissions, so the map is not changed while its key iterator is running.
	 */
	private List<MissionGoal> goalsToActivate =  new ArrayList<MissionGoal>();
	private List<MissionGoal> goalsToDeactivate =  new ArrayList<MissionGoal>();
	/**
	 * Reserve counts sent to clients. reserveTimer adds up lastGameTick between those broadcasts.
	 */
	private int teamOneReserve = 0;
	private int teamTwoReserve = 0;
	private int reserveTimer = 0;
		
	/**
	 * Class constructor
	 */
	public BattleState() {
		for (List l:objectsByType) {
			l.clear();
		}
		objectsByType.clear();
		objectsByName.clear();
		templates.clear();
		objectsByTag.clear();
		alliedObjects.clear();
		enemyObjects.clear();
		// The collections are replaced with new ones. objectsByType is left empty, so
		// initObjectLists must run before any ship is added.
		objectsByType = new ArrayList<List<SpaceShip>>();
		objectsByName = new HashMap<Integer, SpaceShip>();
		templates = new HashMap<String, SpaceShip>();
		alliedObjects = new ArrayList<SpaceShip>();
		enemyObjects = new ArrayList<SpaceShip>();
		teamOneIndex = new HashMap<Integer, SpaceShip>();
		teamTwoIndex = new HashMap<Integer, SpaceShip>();
		missionGoals = new ArrayList<MissionGoal>();
		missionGoalsById = new HashMap<Integer, MissionGoal>();
		activeMissionGoals = new HashMap<Integer, MissionGoal>();
		abilityObjects = new ArrayList<SpaceShip>();
		teamOneSpawnCount = 0;
		teamTwoSpawnCount = 0;
		teamOneMaxStrength = 0;
		teamTwoMaxStrength = 0;
		teamOneStrength = 0;
		teamTwoStrength = 0;
		winningTeam = -1;
		victoryDeclared = false;
		teamOneReserve = 0;
		teamTwoReserve = 0;
	}
	
	/**
	 * Empties the ship, template and goal collections. Counters, strengths, reserves, winningTeam,
	 * victoryDeclared, connectedSystems, the team indexes and the queued goal lists keep their
	 * values. objectsByType ends with no buckets, so initObjectLists must run again before new
	 * ships are added.
	 */
	public void clear() {
		for (List l:objectsByType) {
			l.clear();
		}
		objectsByType.clear();
		objectsByName.clear();
		templates.clear();
		objectsByTag.clear();
		alliedObjects.clear();
		enemyObjects.clear();
		missionGoals.clear();
		missionGoalsById.clear();
		activeMissionGoals.clear();
		abilityObjects.clear();
	}

	public void refreshObjects() {
		// Walks every ship keyed by spawn index and releases its shield and overlay images.
		for (Integer i : (Set<Integer>) getObjectsByName().keySet()) {
			SpaceShip mo = (SpaceShip) getObjectsByName().get(i);
			mo.destroyShieldImage();
			mo.destroyOverlayImage();
		}
	}

	public void addObject(SpaceShip mo) {
		// Mode 0 neither precalculates nor ticks the ship.
		addObjectWithMode(mo, 0);
	}
	
	public void addObjectWithMode(SpaceShip mo, int battleMode) {
		// objectsByType is empty until initObjectLists runs, so that must be called first, and
		// getLevel must return 0 to 20 or this throws IndexOutOfBoundsException.
		objectsByType.get(mo.getLevel()).add(mo);
		// Ships that carry at least one ability are also kept in abilityObjects; a null or empty
		// ability list keeps them out.
		objectsByName.put(mo.getSpawnIndex(), mo);
		if (mo.getAbilities() != null && !mo.getAbilities().isEmpty()) {
			abilityObjects.add(mo);
		}
		// Only combatants count toward strength and victory. For example, a combatant with cost 30
		// and facing 2 raises teamTwoMaxStrength and teamTwoStrength by 30 each.
		if (mo.getCategory().isCombatant()) {
			if (mo.getFacing() == TEAM_ONE) {
				alliedObjects.add(mo);
				teamOneMaxStrength += mo.getCategory().getCost();
				teamOneStrength += mo.getCategory().getCost();
			} else {
				enemyObjects.add(mo);
				teamTwoMaxStrength += mo.getCategory().getCost();
				teamTwoStrength += mo.getCategory().getCost();
			}
		}
		// Turrets get no bounding box
		if (mo.getCategory().hasBoundingBox() && !(mo instanceof Turret)) {
			mo.applyBoundingBox();
		}
		// Each weapon system is initialized after the ship has been filed; null entries in the
		// list are skipped.
		for (WeaponSystem ws : mo.getWeaponSystems()) {
			if (ws != null) {
				ws.initialize();
			}
		}
		// Mode 1 precalculates, mode 2 runs one tick, and any other value does neither.
		if (battleMode == 1) {
			mo.precalculate();
		} else if (battleMode == 2) {
			mo.tick();
		}
	}

	public void onEvent(Integer id) {
		
	}
	
	/**
	 * @param team
	 *            ID of the team
	 * @return List of objects with opposing team facing.
	 */
	public List<SpaceShip> getObjectsOfTeam(int team) {
		// For a known team this returns the live list, not a copy, so changes made by the caller
		// change this state. For TEAM_ONE it returns the ships whose facing is not TEAM_ONE. An
		// unknown team gets a new list holding both sides.
		if (team == TEAM_ONE) {
			return enemyObjects;
		} else if (team == TEAM_TWO) {
			return alliedObjects;
		}

		// Unknown team - return everything
		List everythingList = new ArrayList();
		everythingList.addAll(enemyObjects);
		everythingList.addAll(alliedObjects);

		return everythingList;	
	}

	/**
	 * @param team
	 *            ID of the team
	 * @return List of objects with the given team facing.
	 */
	public List getOpposingObjects(int team) {
		// Returns the live list of ships that share the given team's facing. For TEAM_TWO that is
		// enemyObjects. An unknown team gets a new combined list.
		if (team == TEAM_ONE) {
			return alliedObjects;
		} else if (team == TEAM_TWO) {
			return enemyObjects;
		}

		// Unknown team - return everything
		List everythingList = new ArrayList();
		everythingList.addAll(enemyObjects);
		everythingList.addAll(alliedObjects);

		return everythingList;	
	}

	
	public int getObjectCount() {
		// Counts only combatants of both sides; non-combatants added through addObject are not
		// included.
		List everythingList = new ArrayList();
		everythingList.addAll(enemyObjects);
		everythingList.addAll(alliedObjects);
		
		return everythingList.size();		
	}
		
	public void checkVictory() {
		long startTime = System.nanoTime();
		
		// Once a victory is declared, later calls return at once, so the first winner stands and
		// WinningTeamMessage is sent only once.
		if (victoryDeclared) {
			return;
		}
		
		// A ship counts as remaining only when it is not destroyed, not disabled and not
		// retreating. An empty list counts as no ships left.
		boolean noAlliedShipsLeft = true;
		boolean noEnemyShipsLeft = true;
		for (SpaceShip ship:alliedObjects) {
			if (!ship.isDestroyed() && !ship.isDisabled() && !ship.isRetreating()) {
				noAlliedShipsLeft = false;
				break;
			}
		}
		
		for (SpaceShip ship:enemyObjects) {
			if (!ship.isDestroyed() && !ship.isDisabled() && !ship.isRetreating()) {
				noEnemyShipsLeft = false;
				break;
			}
		}
		
		// The allied check runs first, so when both sides are gone in the same check, team two
		// wins.
		if (noAlliedShipsLeft) {
			winningTeam = BattleState.TEAM_TWO;		
		} else if (noEnemyShipsLeft) {
			winningTeam = BattleState.TEAM_ONE;		
		} 
		
		// The test reads only the field, so a winner already set by a mission action or
		// setWinningTeam is declared here even while both sides still have ships.
		if (winningTeam > 0) {
			victoryDeclared = true;
			Log.info("Victory for team : " + winningTeam);
			WinningTeamMessage message = new WinningTeamMessage();
			message.setWinningTeam(winningTeam);
			FW3GameContainer.gameData.send(message);
		}
		
		long endTime = System.nanoTime();
		
		float ms = (endTime - startTime)/1000000f;
	}
	
	public int getWinningTeam() {
		return winningTeam;
	}
	
	/**
	 * Does not set victoryDeclared. A positive value is declared and sent on the next checkVictory
	 * call.
	 */
	public void setWinningTeam(int team) {
		this.winningTeam = team;
	}
	
	public void addConnectedSystem(ShipGroup system) {
		connectedSystems.add(system);
		Log.debug("listOfConnectedSystems " + connectedSystems.size() + " " + connectedSystems);
	}
	
	public void removeConnectedSystem(ShipGroup system) {
		// List.remove(Object) drops only the first equal entry; a system not in the list leaves it
		// unchanged.
		connectedSystems.remove(system);
		Log.debug("listOfConnectedSystems " + connectedSystems.size() + " " + connectedSystems);
	}

	public void initObjectLists() {
		// Any existing buckets are dropped. 21 lists make levels 0 to 20 valid indexes for
		// addObjectWithMode.
		objectsByType.clear();
		
		for (int i = 0; i < 21; i++) {
			objectsByType.add(new ArrayList());
		}	
	}

	public void resetPendingObjects() {
		// A new list replaces the old one, so callers that kept the earlier list from
		// getPendingObjects keep that old list.
		pendingObjects = new ArrayList();
	}
	
	public SpaceShip loadMapObject(SpaceShip mo) throws SlickException {
		
		try {
			// The description is the template key. For a known description, the object passed in
			// is replaced by a copy built from the template. The Turret test comes first because a
			// Turret is also a SpaceShip and would otherwise match the SpaceShip branch.
			if (getTemplates().containsKey(mo.getDescription())) {
				long startTime = System.nanoTime();
				
				if (mo instanceof Turret) {
					mo = new Turret((Turret) getTemplates().get(mo.getDescription()));
				} else if (mo instanceof SpaceShip) {
					mo = new SpaceShip((SpaceShip) getTemplates().get(mo.getDescription()));
				} else {
					Log.error("Nepodporovany typ " + mo.getClass());
				}
				
				long endTime = System.nanoTime();

				float ms = (endTime - startTime)/1000000f;
				
			} else {
				long startTime = System.nanoTime();
				
				// For an unknown description, the ship loads its own XML and must pass
				// TargetUtil.hasTarget or a SlickException is thrown. A passing ship has a
				// cloneTemplate copy stored for later loads, and the freshly loaded object itself
				// is returned, not the clone.
				mo.loadXml();

				long endTime = System.nanoTime();
				float ms = (endTime - startTime)/1000000f;
				
				GameLog.logIfPropertySet(0, "xml.loading", "Time of XML reading " + ms);
				
				if (!TargetUtil.hasTarget(mo)) {
					throw new SlickException("MapObject " + mo.getDescription() + " not valid!");
				} else {
					getTemplates().put(mo.getDescription(), mo.cloneTemplate());
					Log.info("unique mapObjects : " + templates.keySet().toString());
				}
			}
		} catch (CloneNotSupportedException e) {
			// A failed clone is only logged; the method still sets the battle state and returns
			// the object.
			Log.error(e);
		}
		
		mo.setBattleState(this);
		
		return mo;
	}

	
	/**
	 * Places the ship on its team's spawn grid when it has no position yet.
	 * 
	 * @param shipInfo
	 *            ship to place
	 */
	public void placeAtSpawn(ShipInfo shipInfo) {
		// Ten ships per row, with rows 600 apart and columns 400 apart; team two's rows start at
		// 3000.
		int maxSpawnwidth = 10;
		int width = 400;
		int length = 600;
		int offsetY = 3000;
		
		// Only a ShipInfo whose armor and shield are both 0 is placed, and the grid values are
		// written into those two fields. For example, team one's 14th ship (count 13) gets armor
		// -(13/10)*600 = -600 and shield (13%10)*400 = 1200. Team two's 14th gets armor 3600 and
		// the same shield, plus rank 180. Other teams are left as they are, and a ShipInfo that is
		// not placed does not use up a grid slot.
		if (shipInfo.getArmor() == 0 && shipInfo.getShield() == 0) {
			if (shipInfo.getTeam() == TEAM_ONE) {
				shipInfo.setArmor(0 - ((teamOneSpawnCount / maxSpawnwidth) * length));
				shipInfo.setShield((teamOneSpawnCount % maxSpawnwidth) * width);
				teamOneSpawnCount++;
			}
			
			if (shipInfo.getTeam() == TEAM_TWO) {
				shipInfo.setArmor(offsetY + ((teamTwoSpawnCount / maxSpawnwidth) * length));
				shipInfo.setShield((teamTwoSpawnCount % maxSpawnwidth) * width);
				shipInfo.setRank(180);
				teamTwoSpawnCount++;
			}			
		}
	}

	/**
	 * Evaluates the mission goals and periodically sends the reserve counts.
	 * @param lastGameTick time since the last update
	 */
	public void updateMissions(int lastGameTick) {
		// Nothing runs until the game container is initialized.
		if (FW3GameContainer.initialized) {
			if (missionGoalsEnabled) {
				// Each active goal is updated and then tested for completion and for failure. Both
				// tests run, so a goal that is complete and failed in the same update runs both
				// action lists, is broadcast twice and ends as FINISHED_FAIL. Actions only queue
				// goal changes, which the two loops below apply.
				for (Iterator iterator = activeMissionGoals.keySet().iterator(); iterator.hasNext();) {
					int goalKey = (int) iterator.next();
					MissionGoal goal = activeMissionGoals.get(goalKey);
					
					if (goal != null) {
						goal.update(this, lastGameTick);
						
						if (goal.isComplete(this)) {
							Log.debug("MissionGoal success " + goal.toString());
							applyMissionActions(goal.getSuccessActions());
							goal.setStatus(MissionGoalStatus.FINISHED_SUCCESS);
							goalsToDeactivate.add(goal);
							ScenarioMissionGoalMessage message = new ScenarioMissionGoalMessage(goal);
							FW3GameContainer.gameSession.broadcast(message);
						}
						
						if (goal.isFailed(this)) {
							Log.debug("MissionGoal fail " + goal.toString());
							applyMissionActions(goal.getFailActions());
							goal.setStatus(MissionGoalStatus.FINISHED_FAIL);
							goalsToDeactivate.add(goal);
							ScenarioMissionGoalMessage message = new ScenarioMissionGoalMessage(goal);
							FW3GameContainer.gameSession.broadcast(message);
						}
					}
				}
				
				// Activations are applied before deactivations, so a goal queued in both lists
				// during one update ends up out of the active map.
				for (MissionGoal goal:goalsToActivate) {
					activeMissionGoals.put(goal.getId(), goal);
				}
				
				goalsToActivate.clear();
				
				for (MissionGoal goal:goalsToDeactivate) {
					activeMissionGoals.remove(goal.getId());
				}
				
				goalsToDeactivate.clear();
			} else {
				// On completion or failure the goal is marked, broadcast and its actions run. Then
				// activateMissionGoal(id + 1) picks list index id, because that method subtracts
				// one. Goal ids are therefore expected to match list order starting at 1: goal id
				// 2 finishing moves on to the third goal. The return skips the reserve broadcast
				// for this update.
				if (activeMissionGoal != null) {					
					activeMissionGoal.update(this, lastGameTick);
					
					if (activeMissionGoal.isComplete(this)) {
						Log.debug("MissionGoal success " + activeMissionGoal.toString());
						activeMissionGoal.setStatus(MissionGoalStatus.FINISHED_SUCCESS);
						goalsToDeactivate.add(activeMissionGoal);
						
						ScenarioMissionGoalMessage message = new ScenarioMissionGoalMessage(activeMissionGoal);
						FW3GameContainer.gameSession.broadcast(message);
						
						applyMissionActions(activeMissionGoal.getSuccessActions());

						activateMissionGoal(activeMissionGoal.getId() + 1);
						
						return;
					}
					
					if (activeMissionGoal.isFailed(this)) {
						Log.debug("MissionGoal fail " + activeMissionGoal.toString());
						activeMissionGoal.setStatus(MissionGoalStatus.FINISHED_FAIL);
						goalsToDeactivate.add(activeMissionGoal);
						
						ScenarioMissionGoalMessage message = new ScenarioMissionGoalMessage(activeMissionGoal);
						FW3GameContainer.gameSession.broadcast(message);
						
						applyMissionActions(activeMissionGoal.getFailActions());
						
						activateMissionGoal(activeMissionGoal.getId() + 1);
						
						return;
					}
				}				
			}
			
			// While either reserve count is nonzero, both counts go out in a PositionMessage once
			// the summed tick time passes 5000, and then the timer restarts at 0. For example,
			// with ticks of 16 the message is sent on the 313th call (313*16 = 5008).
			if (teamOneReserve !=0 || teamTwoReserve != 0) {
				reserveTimer += lastGameTick;
				
				if (reserveTimer > 5000) {
					PositionMessage message = new PositionMessage();
					message.setValueOne(teamOneReserve);
					message.setValueTwo(teamTwoReserve);
					FW3GameContainer.gameSession.broadcast(message);

					reserveTimer = 0;
				}
			}
		}	
	}

	private void applyMissionActions(List actions) {
		// Every field of an action is checked on its own, so one action can show a message, set
		// the winner, add a ship and change goals all together. Message type 0 is a display
		// message, 1 adds a ship, 2 modifies an object and 3 modifies one of its systems.
		for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
			MissionAction missionAction = (MissionAction) iterator.next();
			
			if (missionAction.getDisplayMessage() != null) {
				Log.debug("MissionAction displayMessage : " + missionAction.getDisplayMessage());
				
				ScenarioActionMessage message = new ScenarioActionMessage();
				message.setType(0);
				message.setActionMessage(missionAction.getDisplayMessage());
				message.setImagePath(missionAction.getImagePath());
				message.setTeam(missionAction.getTeam());
				FW3GameContainer.gameSession.broadcast(message);
			} 
			
			// Victory sets TEAM_ONE and defeat sets TEAM_TWO. If an action has both flags, defeat
			// is applied last and wins. checkVictory later announces the result.
			if (missionAction.isVictory()) {
				Log.debug("MissionAction victory");

				winningTeam = BattleState.TEAM_ONE;
			} 

			if (missionAction.isDefeat()) {
				Log.debug("MissionAction defeat");

				winningTeam = BattleState.TEAM_TWO;
			} 
			
			if (missionAction.getScenarioObject() != null) {
				String shipName = missionAction.getScenarioObject().getTag();
				
				Log.debug("MissionAction addShip " + shipName);

				// The ship is looked up only to check that the tag exists; the broadcast carries
				// the name, and an unknown tag sends nothing.
				SpaceShip namedShip = objectsByTag.get(shipName);

				if (namedShip != null) {				
					ScenarioActionMessage message = new ScenarioActionMessage();
					message.setType(1);
					message.setShipName(shipName);
					message.setAddingEffect(missionAction.getAddingEffect());
					FW3GameContainer.gameSession.broadcast(message);
				}
			}
			
			if (missionAction.getScenarioModificationObject() != null) {
				String shipName = missionAction.getScenarioModificationObject().getName();
				
				Log.debug("MissionAction modify object " + shipName);

				SpaceShip namedShip = objectsByTag.get(shipName);

				if (namedShip != null) {				
					ScenarioActionMessage message = new ScenarioActionMessage();
					message.setType(2);
					message.setShipName(shipName);
					message.setScenarioModificationObject(missionAction.getScenarioModificationObject());
					FW3GameContainer.gameSession.broadcast(message);
				}
			}
			
			if (missionAction.getScenarioModificationObjectSystem() != null) {
				String shipName = missionAction.getScenarioModificationObjectSystem().getName();
				
				Log.debug("MissionAction modify object system " + shipName);

				SpaceShip namedShip = objectsByTag.get(shipName);

				if (namedShip != null) {				
					ScenarioActionMessage message = new ScenarioActionMessage();
					message.setType(3);
					message.setShipName(shipName);
					message.setScenarioModificationObjectSystem(missionAction.getScenarioModificationObjectSystem());
					FW3GameContainer.gameSession.broadcast(message);
				}
			}
			
			// Goals are activated or deactivated by id only when many goals run at once. In the
			// one-goal mode these lists are ignored.
			if (missionGoalsEnabled) {
				if (missionAction.getGoalsToActivate() != null) {
					for (int id:(List<Integer>) missionAction.getGoalsToActivate()) {
						activateGoalById(id);
					}
				}
				
				if (missionAction.getGoalsToDeactivate() != null) {
					for (int id:(List<Integer>) missionAction.getGoalsToDeactivate()) {
						deactivateGoalById(id);
					}
				}
			}
		}
	}

	/**
	 * Activate mission goal number (+1 because first mission is index 0)
	 */
	public void activateMissionGoal(int goalNumber) {
		// The number is 1-based: 1 selects index 0. A number of 0 or less, or one past the end of
		// the list, clears the active goal.
		if (FW3GameContainer.initialized) {
			Log.debug("Activating missionGoal " + goalNumber);
			goalNumber--;
			
			if (goalNumber >= 0 && missionGoals.size() > goalNumber) {
				activeMissionGoal = missionGoals.get(goalNumber);
				activeMissionGoal.setStatus(MissionGoalStatus.ACTIVE);
			} else {
				Log.debug("No active missionGoal");
				activeMissionGoal = null;
			}
			
			// Once a winner is known, no further goal becomes active, even when the number was
			// valid.
			if (winningTeam > 0) {
				Log.debug("Victory already locked - deactivating mission goal");
				activeMissionGoal = null;
			}
			
			// Broadcast even when the goal is null, so clients also hear that no goal is active.
			ScenarioMissionGoalMessage message = new ScenarioMissionGoalMessage(activeMissionGoal);
			FW3GameContainer.gameSession.broadcast(message);
		}
	}

	/**
	 * Activate mission goal with ID
	 */
	public void activateGoalById(int id) {
		if (FW3GameContainer.initialized) {
			Log.debug("Activating missionGoal " + id);

			MissionGoal goal = null;
			
			goal = missionGoalsById.get(id);
			
			if (goal != null) {				
				// Only WAITING goals are queued. The goal joins activeMissionGoals when
				// updateMissions applies the queue, which is after the current loop if this runs
				// from inside it.
				if (goal.getStatus() == MissionGoalStatus.WAITING) {
					goalsToActivate.add(goal);
					goal.setStatus(MissionGoalStatus.ACTIVE);
				} else {
					Log.debug("MissionGoal has status " + goal.getStatus());				
				}
			} else {
				Log.debug("No missionGoal with that ID");
			}
			
			// Sent for any goal that is found, even when its status was not WAITING and nothing
			// changed.
			if (goal != null) {
				ScenarioMissionGoalMessage message = new ScenarioMissionGoalMessage(goal);
				FW3GameContainer.gameSession.broadcast(message);
			}
		}
		
		return;
	}

	/**
	 * Deactivate goal with ID
	 */
	public void deactivateGoalById(int id) {
		if (FW3GameContainer.initialized) {
			Log.debug("Deactivating missionGoal " + id);

			MissionGoal goal = null;
			
			goal = missionGoalsById.get(id);
			
			// No status check here: any goal that is found is queued for removal and marked
			// FINISHED_NEUTRAL, replacing a success or fail status it already had.
			if (goal != null) {
				goalsToDeactivate.add(goal);
				goal.setStatus(MissionGoalStatus.FINISHED_NEUTRAL);
			} else {
				Log.debug("No missionGoal with that ID");
			}
			
			if (goal != null) {
				ScenarioMissionGoalMessage message = new ScenarioMissionGoalMessage(goal);
				FW3GameContainer.gameSession.broadcast(message);
			}
		}
		
		return;
	}
	
	public void addMissionGoal(MissionGoal missionGoal) {
		// A repeated id replaces the map entry while the list keeps both goals. The one-goal mode
		// uses list position; activation and deactivation by id use the map.
		missionGoals.add(missionGoal);
		missionGoalsById.put(missionGoal.getId(), missionGoal);
	}

	public void registerNamedObject(SpaceShip ship) {
		// Keyed by getName(); a later ship with the same name replaces the earlier one.
		objectsByTag.put(ship.getName(), ship);
	}
	
	public SpaceShip getNamedObject(String name) {
		// Returns null for an unknown name.
		SpaceShip ship = objectsByTag.get(name);
		
		if (ship != null) {
			return ship;
		}
		
		return null;
	}

	public void applyUnitModification(ScenarioModification modification) {
		Log.debug(modification.toString());
		
		// An unknown name changes nothing. In the ScenarioModification, -1 in a field means leave
		// that value as it is.
		SpaceShip unitToModify = getNamedObject(modification.getName());
		
		if (unitToModify != null) {
			// Absolute position and course
			if (modification.getPosX() != -1) {
				unitToModify.setX(modification.getPosX());
				unitToModify.setCenterX(modification.getPosX());
			}
			
			if (modification.getPosY() != -1) {
				unitToModify.setY(modification.getPosY());
				unitToModify.setCenterY(modification.getPosY());
			}
			
			if (modification.getCourse() != -1) {
				unitToModify.setHeading(modification.getCourse());
			}
			
			// These fields are setting position relative to other object
			if (modification.getXRelative() != -1) {
				// Offsets are added to the center of the ship named by getRelativePoint. They are
				// applied after the absolute position, so they override it; if that ship is not
				// found, the absolute value stays.
				SpaceShip ship = getNamedObject(modification.getRelativePoint());
				
				if (ship != null) {
					unitToModify.setX(ship.getCenterX() + modification.getXRelative());
					unitToModify.setCenterX(ship.getCenterX() + modification.getXRelative());				
				}
			}
			
			if (modification.getYRelative() != -1) {
				SpaceShip ship = getNamedObject(modification.getRelativePoint());
				
				if (ship != null) {
					unitToModify.setY(ship.getCenterY() + modification.getYRelative());
					unitToModify.setCenterY(ship.getCenterY() + modification.getYRelative());				
				}
			}

			// Team
			if (modification.getTeam() > 0 && modification.getTeam() < 4) {
				
				// The single | makes both removals run. The ship is moved only if it was in one of
				// the combatant lists: team 1 goes to alliedObjects, and 2 or 3 to enemyObjects.
				// Strength totals stay with the old team.
				boolean listed = alliedObjects.remove(unitToModify) | enemyObjects.remove(unitToModify);
				
				if (listed) {
					if (modification.getTeam() == TEAM_ONE) {
						alliedObjects.add(unitToModify);
					} else {
						enemyObjects.add(unitToModify);
					}
				}

				unitToModify.setFacing(modification.getTeam());
			}
			
			// Armor
			if (modification.getArmor() > 0) {
				// The value is a percent of the category maximum: max armor 200 with armor 50
				// gives 100. Armor 0 leaves armor unchanged, but hull 0 below sets hull to 0
				// because hull uses >= 0.
				unitToModify.setArmor(Math.round(unitToModify.getCategory().getMaxArmor() * (modification.getArmor() / 100f)));
			}
			
			// Hull
			if (modification.getHull() >= 0) {
				unitToModify.setHull(Math.round(unitToModify.getCategory().getMaxHull() * (modification.getHull() / 100f)));
			}
			
			// Shields
			Vessel stats = unitToModify.getStatistics();
			
			if (stats != null) {
				// Slots 1 to 4 hold the fore, starboard, aft and port shields; each value is a
				// percent of that shield's maximum. For example, maxShields 80 with shieldFore 25
				// gives Math.round(80*25/100f) = 20. The image is marked dirty so it is redrawn.
				if (modification.getShieldFore() >= 0) {
					com.fenneza.fw3.battle.Turret shields = (com.fenneza.fw3.battle.Turret) stats.getSlots().get(1);
					
					if (shields != null) {
						shields.setShields(Math.round(shields.getMaxShields() * modification.getShieldFore()/100f));
						unitToModify.setImageDirty(true);
					}
				}
				
				if (modification.getShieldStarboard() >= 0) {
					com.fenneza.fw3.battle.Turret shields = (com.fenneza.fw3.battle.Turret) stats.getSlots().get(2);
					
					if (shields != null) {
						shields.setShields(Math.round(shields.getMaxShields() * modification.getShieldStarboard()/100f));
						unitToModify.setImageDirty(true);
					}
				}
				
				if (modification.getShieldAft() >= 0) {
					com.fenneza.fw3.battle.Turret shields = (com.fenneza.fw3.battle.Turret) stats.getSlots().get(3);
					
					if (shields != null) {
						shields.setShields(Math.round(shields.getMaxShields() * modification.getShieldAft()/100f));
						unitToModify.setImageDirty(true);
					}
				}
				
				if (modification.getShieldPort() >= 0) {
					com.fenneza.fw3.battle.Turret shields = (com.fenneza.fw3.battle.Turret) stats.getSlots().get(4);
					
					if (shields != null) {
						shields.setShields(Math.round(shields.getMaxShields() * modification.getShieldPort()/100f));
						unitToModify.setImageDirty(true);
					}
				}
			}
			
			// Target
			if (modification.getTarget() != null && modification.getTarget().length() > 0) {
				SpaceShip target = getNamedObject(modification.getTarget());
				
				if (target != null) {
					// Targets by the spawn index of the named ship; an unknown name leaves the
					// target as it is.
					unitToModify.setTarget(target.getSpawnIndex(), -1); 
				}
			}
			
			// AI for this unit
			if (modification.getAiEnabled() >=0) {
				// 0 disables the unit, any positive value enables it, and a negative value leaves
				// it as it is.
				if (modification.getAiEnabled() == 0) {
					unitToModify.setEnabled(false);
				} else {
					unitToModify.setEnabled(true);
				}				
			}
			
			// Orders
			if (modification.getOrder() >= 0) {
				// Orders apply only to active units and are passed to the parent through
				// setMode(1, order).
				if (unitToModify.isActive()) {
					unitToModify.getParent().setMode(1, modification.getOrder());
					
					if (modification.getOrder() == 4) {
						SpaceShip targetShip = getNamedObject(modification.getFollowedShip());
						
						if (targetShip != null) {
							unitToModify.setOnHit(targetShip);
						}
					}
					
					// Order 7 stores the guarded X through setTeamId and Y through setSlotIndex,
					// each defaulting to the ship's current coordinate. setLinkIndex gets the
					// radius plus a random 0 to 999, or 5000 plus that random value by default.
					// For example, radius 2000 with a draw of 300 gives 2300.
					if (modification.getOrder() == 7) {
						Random random = new Random();
						
						int size = random.nextInt(1000);

						if (modification.getGuardedPointX() != -1) {
							unitToModify.setTeamId(modification.getGuardedPointX());	
						} else {
							unitToModify.setTeamId((int) unitToModify.getX());
						}

						if (modification.getGuardedPointY() != -1) {
							unitToModify.setSlotIndex(modification.getGuardedPointY());						
						} else {
							unitToModify.setSlotIndex((int) unitToModify.getY());
						}

						if (modification.getGuardedPointRadius() != -1) {
							unitToModify.setLinkIndex(modification.getGuardedPointRadius() + size);
						} else {
							unitToModify.setLinkIndex(5000 + size);
						}
					}
					
					// Order 5 copies speed, throttle, heading and turn rate into the state,
					// action, command and effect indexes. Missing values fall back to the ship's
					// X, Y, X and Y in that order. The trigger index gets the weapon mode plus a
					// random 0 to 499, or 500 plus it by default.
					if (modification.getOrder() == 5) {
						Random random = new Random();
						
						int size = random.nextInt(500);
						
						if (modification.getSpeed() != -1) {
							unitToModify.setStateIndex(modification.getSpeed());
						} else {
							unitToModify.setStateIndex((int) unitToModify.getX());
						}
						
						if (modification.getThrottle() != -1) {
							unitToModify.setActionIndex(modification.getThrottle());
						} else {
							unitToModify.setActionIndex((int) unitToModify.getY());
						}
						
						if (modification.getHeading() != -1) {
							unitToModify.setCommandIndex(modification.getHeading());
						} else {
							unitToModify.setCommandIndex((int) unitToModify.getX());
						}
						
						if (modification.getTurnRate() != -1) {
							unitToModify.setEffectIndex(modification.getTurnRate());
						} else {
							unitToModify.setEffectIndex((int) unitToModify.getY());
						}
						
						if (modification.getWeaponMode() != -1) {
							unitToModify.setTriggerIndex(modification.getWeaponMode() + size);
						} else {
							unitToModify.setTriggerIndex(500 + size);
						}						
					}
				}
			}
		}
		
		return;
		
	}

	public void applyModifier(ScenarioSystemModification modifier) {
		Log.debug(modifier.toString());
		
		// An unknown name changes nothing. The type is compared with subsystemName for 1, 2, 3, 4,
		// 5, 7 and 8; the checks are not exclusive, so every match is applied, and any other type
		// does nothing.
		SpaceShip unitToModify = getNamedObject(modifier.getName());
		
		if (unitToModify != null) {
			if (modifier.getType().equals(SubsystemController.subsystemName(1))) {
				
				// Only the weapon system whose id equals the group is changed. Within it, each
				// slot in its order list is changed when it equals the identifier, or every slot
				// when the identifier is -1.
				for (WeaponSystem ws:unitToModify.getWeaponSystems()) {
					if (ws != null && ws.getId() == modifier.getGroup()) {
						for (int slotId:(List<Integer>) ws.getOrderList()) {
							if (slotId == modifier.getIdentifier() || modifier.getIdentifier() == -1) {
								Entity slotEntity = (Entity) ws.getOrdnance().get(slotId);
								applyPowerScale(slotEntity, modifier.getState());
								applyEnabled(slotEntity, modifier.isDisableRepairs());
							}
						}
					}
				}
			} 
			
			if (modifier.getType().equals(SubsystemController.subsystemName(2))) {
				ShipEngine engine = unitToModify.getSecondaryPart();
				applyPowerScale(engine, modifier.getState());
				applyEnabled(engine, modifier.isDisableRepairs());
			} 
			
			if (modifier.getType().equals(SubsystemController.subsystemName(3))) {
				ShipEngine engine = unitToModify.getTertiaryPart();
				applyPowerScale(engine, modifier.getState());
				applyEnabled(engine, modifier.isDisableRepairs());
			}

			if (modifier.getType().equals(SubsystemController.subsystemName(4))) {
				Vessel stats = unitToModify.getStatistics();
				
				if (stats != null) {
					// For shields the identifier is used directly as the slot index.
					com.fenneza.fw3.battle.Turret shields = (com.fenneza.fw3.battle.Turret) stats.getSlots().get(modifier.getIdentifier());
					applyPowerScale(shields, modifier.getState());
					applyEnabled(shields, modifier.isDisableRepairs());
				}
			}
			
			if (modifier.getType().equals(SubsystemController.subsystemName(5))) {
				FleetUnit skin = unitToModify.getSkin();
				applyPowerScale(skin, modifier.getState());
				applyEnabled(skin, modifier.isDisableRepairs());
			}
			
			if (modifier.getType().equals(SubsystemController.subsystemName(7))) {
				TimedSound weaponDestroyer = unitToModify.getWeapon();
				applyPowerScale(weaponDestroyer, modifier.getState());
				applyEnabled(weaponDestroyer, modifier.isDisableRepairs());
			}
			
			if (modifier.getType().equals(SubsystemController.subsystemName(8))) {
				Tether tether = unitToModify.getShape();
				applyPowerScale(tether, modifier.getState());
				applyEnabled(tether, modifier.isDisableRepairs());
			}
		}
		
		return;
	}
	
	private void applyEnabled(Entity entity, boolean disable) {
		// The ship part is locked when the flag is true and unlocked when it is false, so a
		// modifier without the flag releases an existing lock. Null parts are skipped.
		if (entity != null) {
			entity.setLocked(disable);
		}
	}

	private void applyPowerScale(Entity entity, int powerLevel) {
		if (entity != null) {
			// The power level is a percent of max health: max 40 at level 75 gives 30. Null parts
			// are skipped.
			entity.setHealth(entity.getMaxHealth() * (powerLevel / 100f));
		}
	}

	/**
	 * Returns the live map keyed by spawn index.
	 */
	public HashMap getObjectsByName() {
		return objectsByName;
	}

	public HashMap getTemplates() {
		return templates;
	}

	public List<List<SpaceShip>> getObjectsByType() {
		return objectsByType;
	}

	/**
	 * @return the teamOne
	 */
	public List getAlliedObjects() {
		return alliedObjects;
	}

	/**
	 * @return the teamTwo
	 */
	public List getEnemyObjects() {
		return enemyObjects;
	}
	
	public List getAbilityObjects() {
		return abilityObjects;
	}

	/**
	 * Counts the destroyed opponents of the local player's ship.
	 */
	public int getKillCount() {
		int count = 0;
		// The session's slot is mapped to a player id, which is used as a spawn-index key. Without
		// a matching ship the count is 0. Otherwise it counts destroyed ships still listed with
		// any facing other than the player's.
		SpaceShip player = objectsByName.get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
		if (player != null) {
			for (SpaceShip ship : (List<SpaceShip>) getObjectsOfTeam(player.getFacing())) {
				if (ship.isDestroyed())
					count++;
			}
		}
		return count;
	}

	public void setBackgroundImage(String string) {
		this.backgroundImage = string;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setStartMessage(String startMessage) {
		this.startMessage = startMessage;
	}

	public String getStartMessage() {
		return startMessage;
	}

	public List getPendingObjects() {
		return pendingObjects;
	}

	public List getConnectedSystems() {
		return connectedSystems;
	}

	public void setMapData(Hud map) {
		this.mapData = map;
	}

	public Hud getMapData() {
		return mapData;
	}

	/**
	 * @return the endMessage
	 */
	public String getEndMessage() {
		return endMessage;
	}

	/**
	 * @param endMessage the endMessage to set
	 */
	public void setEndMessage(String endMessage) {
		this.endMessage = endMessage;
	}

	/**
	 * @return the teamOneMaxStrength
	 */
	public int getTeamOneMaxStrength() {
		return teamOneMaxStrength;
	}

	/**
	 * @return the teamTwoMaxStrength
	 */
	public int getTeamTwoMaxStrength() {
		return teamTwoMaxStrength;
	}

	/**
	 * @return the teamOneStrength
	 */
	public int getTeamOneStrength() {
		return teamOneStrength;
	}

	/**
	 * @return the teamTwoStrength
	 */
	public int getTeamTwoStrength() {
		return teamTwoStrength;
	}

	/**
	 * Adjust team strength, by how much it was lowered
	 */
	public void reduceStrength(int group, int lowerByStrength) {
		// Lowers only the current strength, not the max, with no floor at zero. Groups other than
		// 1 and 2 are ignored.
		if (group == TEAM_ONE) {
			teamOneStrength -= lowerByStrength;
		}
		
		if (group == TEAM_TWO) {
			teamTwoStrength -= lowerByStrength;
		}
	}

	/**
	 * @return the index of the given team, team one's for an unknown id
	 */
	public HashMap getTeamIndex(int id) {
		// The returned map is live, so callers change this state when they edit it.
		if (id == TEAM_ONE) {
			return teamOneIndex;
		}
		
		if (id == TEAM_TWO) {
			return teamTwoIndex;
		}
		
		return teamOneIndex;
	}
	
	public HashMap getActiveMissionGoals() {
		// Live map. Changing it directly while updateMissions is looping over its keys would
		// disturb that loop.
		return activeMissionGoals;
	}
	
	public boolean isMissionGoalsEnabled() {
		return missionGoalsEnabled;
	}

	public List<MissionGoal> getMissionGoals() {
		return missionGoals;
	}

	/**
	 * @param missionGoalsEnabled the missionGoalsEnabled to set
	 */
	public void setMissionGoalsEnabled(boolean missionGoalsEnabled) {
		// Switching modes fills neither activeMissionGoal nor activeMissionGoals; the new mode
		// starts from whatever that field already holds.
		this.missionGoalsEnabled = missionGoalsEnabled;
	}

	public void addReserve(int team) {
		// Teams other than 1 and 2 are ignored. Any nonzero count starts the periodic reserve
		// broadcast in updateMissions.
		if (team == TEAM_ONE) {
			teamOneReserve++;			
		}
		
		if (team == TEAM_TWO) {
			teamTwoReserve++;
		}
	}

	/**
	 * @return the teamOneReserve
	 */
	public int getTeamOneReserve() {
		return teamOneReserve;
	}

	/**
	 * @return the teamTwoReserve
	 */
	public int getTeamTwoReserve() {
		return teamTwoReserve;
	}	
	
	public void setTeamOneReserve(int reserves) {
		// Setting both counts to 0 stops the reserve broadcast, and reserveTimer keeps the time it
		// has added up so far.
		this.teamOneReserve = reserves;
	}

	public void setTeamTwoReserve(int reserves) {
		this.teamTwoReserve = reserves;
	}
	
}
