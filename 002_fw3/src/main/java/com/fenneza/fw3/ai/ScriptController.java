/*
 * Chooses and runs the ship's movement: a script movement set by setScript, and an optional
 * reactive movement set by setOverride that takes precedence in update. Decisions come from
 * updateScripts and handleOrder, which mostly send ScriptStateNetMessage or ScriptNetMessage
 * messages instead of switching state themselves. The switch happens only when such messages are
 * passed to setScript or setOverride. Automatic selection runs only while
 * FW3GameContainer.initialized is set; otherwise the controller keeps replaying the movements it
 * holds. Patrolling alternates between two points, and the ship's nullable flag override remembers
 * which point is next.
 */
package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.ai.movement.FacingMovement;
import com.fenneza.fw3.ai.movement.FollowWarpMovement;
import com.fenneza.fw3.ai.movement.InterceptMovement;
import com.fenneza.fw3.ai.movement.Movement;
import com.fenneza.fw3.ai.movement.MovementException;
import com.fenneza.fw3.ai.movement.OrbitMovement;
import com.fenneza.fw3.ai.movement.RandomWarpMovement;
import com.fenneza.fw3.ai.movement.StopMovement;
import com.fenneza.fw3.ai.movement.TimedMovement;
import com.fenneza.fw3.ai.movement.WarpApproachMovement;
import com.fenneza.fw3.ai.movement.WarpToTargetMovement;
import com.fenneza.fw3.ai.movement.ZigzagMovement;
import com.fenneza.fw3.entity.ValuedPoint;
import com.fenneza.fw3.messages.ScriptNetMessage;
import com.fenneza.fw3.messages.ScriptStateNetMessage;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.Random;

import org.newdawn.slick.util.Log;

/**
 * Manages the script which the ship is running and processes script commands
 */
public class ScriptController {
	/**
	 * updateScripts relies on ATTACK and IDLE being 3 and 4, since it picks one of them with
	 * nextInt(2) + SCRIPT_ATTACK.
	 */
	public static final int SCRIPT_ATTACK = 3;
	public static final int SCRIPT_IDLE = 4;
	public static final int SCRIPT_PATROL = 5;
	public static final int SCRIPT_HOLD = 6;
	public static final int SCRIPT_EVADE = 7;
	public static final int SCRIPT_WARP = 8;
	public static final int SCRIPT_KAMIKAZE = 9;
	public static final int SCRIPT_EVADE_TARGET = 10;
	public static final int SCRIPT_FORMATION = 11;
	public static final int SCRIPT_MOVE = 12;
	public static final int SCRIPT_DEFEND = 13;
	
	/**
	 * These set the random gap between automatic picks: nextInt(10000) + 5000 gives 5000 to 14999
	 * ms.
	 */
	public static final int MAX_SCRIPT_INTERVAL = 10000;
	public static final int MIN_SCRIPT_INTERVAL = 5000;
	
	private ShipAi ship;
	private int currentScript = 0;
	/**
	 * Override id last applied by setOverride, or 0 when none; updateScripts reads it so that an
	 * override already running is not requested again.
	 */
	private int overrideScript = 0;
	private Movement scriptBehavior;
	/**
	 * When non-null, this movement is computed instead of scriptBehavior on each update.
	 */
	private Movement reactiveBehavior;
	private int scriptTimer = 0;
	/**
	 * Starts at the maximum, so the first automatic pick needs more than 10000 ms spent in modes
	 * 1, 5 or 7.
	 */
	private int nextScriptInterval = MAX_SCRIPT_INTERVAL;
	/**
	 * Point of the current roaming or evasion override, exposed through getTargetX and getTargetY;
	 * reset to 0 when the reactive movement throws.
	 */
	private int targetX = 0;
	private int targetY = 0;
	
	public ScriptController(ShipAi ship) {
		this.ship = ship;
		currentScript = SCRIPT_IDLE;
		scriptBehavior = new ZigzagMovement();
		reactiveBehavior = null;
	}
	
	/**
	 * Copies only the current script id; both movements, the override id, the timers and the
	 * target point start fresh.
	 */
	public ScriptController(ScriptController controller, ShipAi ship) {
		this.ship = ship;
		currentScript = controller.currentScript;
		scriptBehavior = new ZigzagMovement();
		reactiveBehavior = null;
	}
	
	/**
	 * If the script controller has a specific action to execute, do it,
	 * otherwise let the movement controller decide
	 */
	public void update(int delta) {
		long targetDistance = this.ship.getTargetDistance();
		if (FW3GameContainer.initialized) this.updateScripts(delta, targetDistance);
		// Only one movement runs per call, and the reactive one wins.
		if (reactiveBehavior != null) {
			MovementResult result = null;
			try {
				result = reactiveBehavior.compute(ship, delta, targetDistance);
				ship.applyMovement(result);
			} catch (MovementException e) {
				// A throwing reactive movement ends the override. When initialized, the override
				// is also cleared locally and a type-0 ScriptNetMessage is sent, which setOverride
				// treats as no override.
				targetX = 0;
				targetY = 0;
				if (FW3GameContainer.initialized) {
					reactiveBehavior = null;
					this.overrideScript = 0;
					ScriptNetMessage msg = new ScriptNetMessage(0, ship.getShipId());
					FW3GameContainer.gameData.send(msg);
				}
			}
		} else if (scriptBehavior != null) {
			MovementResult result = null;
			try {
				// If compute throws, applyMovement is skipped, and the same script movement is
				// tried again on the next call.
				result = scriptBehavior.compute(ship, delta, targetDistance);
				ship.applyMovement(result);
			} catch (MovementException e) {
				
			}
		}
	}
	
	/**
	 * Reduce speed to a stop
	 */
	public void brake(int delta) {
		MovementResult result = new MovementResult();
		// give order to stop
		result.setPower(0);
		// The action field carries the ship's angle rounded to an int, so the stop order keeps the
		// present angle.
		result.setAction(Math.round(ship.getAngle()));
		ship.applyMovement(result);
	}	
	
	/**
	 * Automatically change scripts depending on situation
	 */
	private void updateScripts(int delta, long targetDistance) {
		// Only modes 1, 5 and 7 run any of the automatic logic below; in other modes the scripts
		// are left alone.
		int mode = ship.getActiveMode();
		// if idle, select pattern based on a random scenario 
		if (mode == 1 || mode == 5 || mode == 7) {
			scriptTimer += delta;
			// Mode 5 accumulates the timer but never picks a script here, because patrol drives it
			// instead.
			if (scriptTimer > nextScriptInterval && !ship.hasNoTarget() && 
					ship.isRepairing() == false && mode != 5) {
				scriptTimer = 0;
				nextScriptInterval = new Random().nextInt(MAX_SCRIPT_INTERVAL);
				nextScriptInterval += MIN_SCRIPT_INTERVAL; 
				// pick attack or idle at random
				int nextAction = new Random().nextInt(2) + SCRIPT_ATTACK;
				// Kamikaze replaces the attack or idle pick only when every ship condition holds
				// and a second roll falls below the kamikaze probability; for example, a
				// probability of 0.2 picks it on about one eligible pick in five.
				if (ship.shouldKamikaze() && ship.isShipConditionBelowKamikazeThreshold() &&
						ship.isTargetValidForKamikaze() && ship.isCloaked() == false && !ship.hasNoTarget() && 
						ship.getHealthPercent() > 0) {
					float rand = new Random().nextFloat();
					if (rand < ship.getKamikazeProbability()) {
						GameLog.logIfPropertySet(0, "ai.kamikaze", 
								ship.getShipId() + " Kamikaze script selected !");
						nextAction = SCRIPT_KAMIKAZE;
					}
				}
				// Nothing is sent when the pick equals the running script, though the timer and
				// interval have already been reset.
				if (nextAction != currentScript) {
					if (nextAction == SCRIPT_ATTACK) {
						ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_ATTACK, this.ship.getShipId());
						FW3GameContainer.gameData.send(msg);
					} else if (nextAction == SCRIPT_KAMIKAZE) {
						ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_KAMIKAZE, this.ship.getShipId());
						FW3GameContainer.gameData.send(msg);
					} else {
						ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_IDLE, this.ship.getShipId());
						FW3GameContainer.gameData.send(msg);
					}
				}
			}
			
			// otherwise if reached attack limit, go back to idle
			if (targetDistance > 3000 && targetDistance <= 5000 && currentScript != SCRIPT_IDLE && 
					!ship.hasNoTarget() && mode != 7 && mode != 5) {
				// Sent on every call while the target lies beyond 3000 and up to 5000 and the
				// script is not yet idle, until setScript records idle.
				ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_IDLE, this.ship.getShipId());
				FW3GameContainer.gameData.send(msg);
			}
			
			// if ship doing evade script but out of range, intercept
			if (mode == 7 && (int) MathUtil.distance(ship.getTeamId(), ship.getSlotIndex(), ship.getCenterX(), ship.getCenterY()) > 
					ship.getLinkIndex() && currentScript != SCRIPT_MOVE) {
				// The point is (team id, slot index) and the radius is the link index; beyond that
				// radius a move toward the point is requested on each call until the script
				// becomes SCRIPT_MOVE.
				ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_MOVE, this.ship.getShipId());
				msg.setParamOne(ship.getTeamId());
				msg.setParamTwo(ship.getSlotIndex());
				FW3GameContainer.gameData.send(msg);
			}
			
			// if ship doing patrol script, make sure it patrols
			if (mode == 5) {
				// Called on every pass in mode 5, not on the script timer.
				patrol();
			}
			
			// check overrides if idle or evading
			int override = 0;
			// This local shadows the field of the same name: this.overrideScript is the active
			// override, and the local is the message to send. Later checks overwrite earlier ones,
			// so threat evasion beats warp, warp beats roaming, and at most one message goes out
			// per call.
			ScriptNetMessage overrideScript = null;
			
			// if not stationary and without a target, head for a random point
			if (ship.isStopped() == false && ship.hasNoTarget() &&
					this.overrideScript != SCRIPT_EVADE && mode != 5 &&
					this.scriptTimer > 5000 && this.overrideScript != SCRIPT_EVADE_TARGET) {
				// Roaming also needs scriptTimer above 5000; the random point is stored in targetX
				// and targetY before the message is sent.
				override = SCRIPT_EVADE;
				InterceptMovement behavior = new InterceptMovement();
				behavior.randomizeTarget(this.ship);
				this.targetX = behavior.getX();
				this.targetY = behavior.getY();
				overrideScript = new ScriptNetMessage(override, this.ship.getShipId());
				overrideScript.setParamOne(behavior.getX());
				overrideScript.setParamTwo(behavior.getY());
			}
			
			// after a while with a target, try to randomly warp out
			if (targetDistance > 8000 && this.overrideScript != SCRIPT_WARP &&
					mode != 7 && mode != 5 && 
					!ship.hasNoTarget() && FW3GameContainer.aiWarpEnabled && ship.hasTertiaryPower() &&
					!ship.usesSecondaryPropulsion() && !ship.isCloaked()) {
				// Warp needs the target beyond 8000 plus the listed ship and global conditions.
				// The random factor of 0 to 999 travels as param three and becomes the warp
				// distance in setOverride.
				override = SCRIPT_WARP;
				overrideScript = new ScriptNetMessage(override, this.ship.getShipId());
				int factor = new Random().nextInt(1000);
				GameLog.logIfPropertySet(0, "ai.warp", this.ship.getShipId() + " random distance factor " + factor);
				overrideScript.setParamThree(factor);
			}
					
			// test if in evade mode and override
			if (ship.hasCriticalThreat() && this.overrideScript != SCRIPT_EVADE_TARGET &&
					this.overrideScript != SCRIPT_WARP) {
				// Evasion is not requested again while an evade-target or warp override is active;
				// it heads for the ship's most threatening point.
				override = SCRIPT_EVADE_TARGET;
				ValuedPoint target = ship.getMostThreateningPoint();
				Log.debug(ship.getShipId() + " taking evasive action" + " x " + target.getX() + " y " + target.getY() + " value " + target.getValue());
				this.targetX = target.getX();
				this.targetY = target.getY();
				overrideScript = new ScriptNetMessage(override, this.ship.getShipId());
				overrideScript.setParamOne(target.getX());
				overrideScript.setParamTwo(target.getY());
			}
			
			if (overrideScript != null) {
				FW3GameContainer.gameData.send(overrideScript);
			}
		}
	}
	
	/**
	 * Each known id installs a fresh movement. Any other id, including SCRIPT_IDLE and
	 * SCRIPT_HOLD, becomes idle with zigzag, so hold is set only inside patrol.
	 */
	public void setScript(ScriptStateNetMessage msg) {
		int script = msg.getScriptState();
		if (script == SCRIPT_ATTACK) {
			currentScript = SCRIPT_ATTACK;
			scriptBehavior = new FacingMovement();
		} else if (script == SCRIPT_KAMIKAZE) {
			currentScript = SCRIPT_KAMIKAZE;
			// clear any routes on kamikaze script
			this.ship.setPendingOrder(ShipAi.MODE_NONE);
			scriptBehavior = new OrbitMovement();
			this.ship.warnKamikazeCollision();
		} else if (script == SCRIPT_FORMATION) {
			currentScript = SCRIPT_FORMATION;
			// Formation and move share this movement, with param one passed to setWarpSpeed and
			// param two to setWarpOffset. handleOrder fills them with signed offsets for formation
			// and with an absolute point for move.
			WarpToTargetMovement player = new WarpToTargetMovement();
			player.setWarpSpeed(msg.getParamOne());
			player.setWarpOffset(msg.getParamTwo());
			scriptBehavior = player;
			// Only the formation script resets the ship's navigation.
			this.ship.resetNavigation();
		} else if (script == SCRIPT_DEFEND) {
			currentScript = SCRIPT_DEFEND;
			scriptBehavior = new WarpApproachMovement();
		} else if (script == SCRIPT_MOVE) {
			currentScript = SCRIPT_MOVE;
			WarpToTargetMovement player = new WarpToTargetMovement();
			player.setWarpSpeed(msg.getParamOne());
			player.setWarpOffset(msg.getParamTwo());
			scriptBehavior = player;
		} else {
			currentScript = SCRIPT_IDLE;
			scriptBehavior = new ZigzagMovement();
		}
	}
	
	/**
	 * Any type not listed here clears the override and the reactive movement, including the 0 sent
	 * after a failed reactive movement.
	 */
	public void setOverride(ScriptNetMessage msg) {
		int script = msg.getScriptType();
		if (script == SCRIPT_EVADE) {
			this.overrideScript = SCRIPT_EVADE;
			InterceptMovement intercept = new InterceptMovement();
			intercept.setX(msg.getParamOne());
			intercept.setY(msg.getParamTwo());
			this.reactiveBehavior = intercept;
		} else if (script == SCRIPT_EVADE_TARGET) {
			this.overrideScript = SCRIPT_EVADE_TARGET;
			TimedMovement timed = new TimedMovement();
			timed.setOffsetX(msg.getParamOne());
			timed.setOffsetY(msg.getParamTwo());
			this.reactiveBehavior = timed;
		} else if (script == SCRIPT_WARP) {
			this.overrideScript = SCRIPT_WARP;
			RandomWarpMovement warp = new RandomWarpMovement();
			warp.setWarpDistance(msg.getParamThree());
			this.reactiveBehavior = warp;
		} else if (script == SCRIPT_IDLE) {
			this.overrideScript = SCRIPT_IDLE;
			this.reactiveBehavior = new ZigzagMovement();
		} else {
			this.overrideScript = 0;
			this.reactiveBehavior = null;
		}
	}

	/**
	 * This method is only inside script controller to ensure that scripts and movement operate as required
	 * @param order
	 */
	public void handleOrder(int order) {
		// Orders 7, 2 and 4 swap the script movement directly, without changing currentScript or
		// checking initialized. The other orders only send messages, and only when initialized;
		// unlisted orders do nothing.
		if (order == 1) {
			// reset the script timer and return to the idle script
			if (FW3GameContainer.initialized) {
				this.scriptTimer = 0;
				this.nextScriptInterval = new Random().nextInt(MAX_SCRIPT_INTERVAL);
				this.nextScriptInterval += MIN_SCRIPT_INTERVAL;
				ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_IDLE, this.ship.getShipId());
				FW3GameContainer.gameData.send(msg);
			}
		} else if (order == 7) {
			this.scriptBehavior = new FacingMovement();
		} else if (order == 2) {
			this.scriptBehavior = new StopMovement();
		} else if (order == 4) {
			this.scriptBehavior = new FollowWarpMovement();
		} else if (order == 8) {
			if (FW3GameContainer.initialized) {
				ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_DEFEND, this.ship.getShipId());
				FW3GameContainer.gameData.send(msg);
			}
		} else if (order == 15) {
			if (FW3GameContainer.initialized) {
				ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_MOVE, this.ship.getShipId());
				// Each offset is 1000 to 2999 with a random sign and is added to the ship center;
				// from (10000, 2000) with offsets 1500 and -2500, the move goes to (11500, -500).
				int offsetx = new Random().nextInt(2000) + 1000;
				int offsety = new Random().nextInt(2000) + 1000;
				int signx = 1;
				int signy = 1;
				if (new Random().nextBoolean() == false) signx = -1;
				if (new Random().nextBoolean() == false) signy = -1;
				offsetx *= signx;
				offsety *= signy;
				msg.setParamOne((int) ship.getCenterX() + offsetx);
				msg.setParamTwo((int) ship.getCenterY() + offsety);
				FW3GameContainer.gameData.send(msg);
			}
		} else if (order == 5) {
			if (FW3GameContainer.initialized) {
				this.patrol();
			}
		} else if (order == 9) {
			if (FW3GameContainer.initialized) {
				ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_FORMATION, this.ship.getShipId());
				// Formation offsets are 30000 to 59999 with random signs, sent as they are and not
				// added to the ship position.
				int offsetx = new Random().nextInt(30000) + 30000;
				int offsety = new Random().nextInt(30000) + 30000;
				int signx = 1;
				int signy = 1;
				if (new Random().nextBoolean() == false) signx = -1;
				if (new Random().nextBoolean() == false) signy = -1;
				offsetx *= signx;
				offsety *= signy;
				msg.setParamOne(offsetx);
				msg.setParamTwo(offsety);
				FW3GameContainer.gameData.send(msg);
			}
		} else if (order == 12) {
			if (FW3GameContainer.initialized) {
				GameLog.logIfPropertySet(0, "ai.kamikaze", 
						ship.getShipId() + " Kamikaze script ordered !");
				ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_KAMIKAZE, this.ship.getShipId());
				FW3GameContainer.gameData.send(msg);
			}
		}
	}
	
	/**
	 * Check to see whether the ship is within patrol range and if so, switch patrol point
	 */
	private void patrol() {
		// Point A is (state index, action index), point B is (command index, effect index), and
		// the trigger index is the radius. The flag override is true while heading to A, false
		// while heading to B, and null before the patrol starts.
		int distToPPA = (int) MathUtil.distance(ship.getStateIndex(), ship.getActionIndex(), ship.getCenterX(), ship.getCenterY());
		int distToPPB = (int) MathUtil.distance(ship.getCommandIndex(), ship.getEffectIndex(), ship.getCenterX(), ship.getCenterY());
		// if within patrol radius of both points, go to hold state to terminate patrolling
		if (distToPPA < ship.getTriggerIndex() && distToPPB < ship.getTriggerIndex()) {
			// No message is sent in this case: hold is set locally, and only while a move script
			// is running.
			if (currentScript == SCRIPT_MOVE) {
				this.logPatrolState(distToPPA, distToPPB);
				this.scriptBehavior = new StopMovement();
				this.currentScript = SCRIPT_HOLD;
				GameLog.logIfPropertySet(0, "ai.patrol", 
						ship.getShipId() + " ship within range of both patrol points, script changed to hold position");
			}
		} else if (distToPPA >= ship.getTriggerIndex() && distToPPB >= ship.getTriggerIndex() &&
				ship.getTriggerIndex() > 0 && ship.getFlagOverride() == null) {
			// set patrol phase to true and send to point a
			this.logPatrolState(distToPPA, distToPPB);
			// Runs only while the flag is still null, so it starts the patrol toward A once;
			// afterwards a ship outside both radii keeps its current move.
			ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_MOVE, this.ship.getShipId());
			msg.setParamOne(ship.getStateIndex());
			msg.setParamTwo(ship.getActionIndex());
			FW3GameContainer.gameData.send(msg);
			ship.setFlagOverride(true);
			GameLog.logIfPropertySet(0, "ai.patrol", 
					ship.getShipId() + msg.toString());
		} else if (distToPPA < ship.getTriggerIndex() &&
				(ship.getFlagOverride() == null || ship.getFlagOverride() == true)) {
			// switch to patrol point B
			this.logPatrolState(distToPPA, distToPPB);
			// For example, with radius 500, a distance to A of 300, a distance to B of 4000 and
			// the flag true, B is sent and the flag becomes false. Later calls still near A then
			// match no branch, so the order is not repeated.
			ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_MOVE, this.ship.getShipId());
			msg.setParamOne(ship.getCommandIndex());
			msg.setParamTwo(ship.getEffectIndex());
			FW3GameContainer.gameData.send(msg);
			ship.setFlagOverride(false);
			GameLog.logIfPropertySet(0, "ai.patrol", 
					ship.getShipId() + msg.toString());
		} else if (distToPPB < ship.getTriggerIndex() && 
				(ship.getFlagOverride() == null || ship.getFlagOverride() == false)) {
			// switch to patrol point A
			this.logPatrolState(distToPPA, distToPPB);
			// Mirror of the A case: reaching B while heading to B, or before the patrol started,
			// sends A and sets the flag to true.
			ScriptStateNetMessage msg = new ScriptStateNetMessage(SCRIPT_MOVE, this.ship.getShipId());
			msg.setParamOne(ship.getStateIndex());
			msg.setParamTwo(ship.getActionIndex());
			FW3GameContainer.gameData.send(msg);
			ship.setFlagOverride(true);
			GameLog.logIfPropertySet(0, "ai.patrol", 
					ship.getShipId() + msg.toString());
		}
	}

	private void logPatrolState(int distToPPA, int distToPPB) {
		GameLog.logIfPropertySet(0, "ai.patrol", ship.getShipId() + " distanceToPatrolPointA " + 
				distToPPA);
		GameLog.logIfPropertySet(0, "ai.patrol", ship.getShipId() + " distanceToPatrolPointB " + 
				distToPPB);
		GameLog.logIfPropertySet(0, "ai.patrol", ship.getShipId() + " patrolPhase " + ship.getFlagOverride());
		GameLog.logIfPropertySet(0, "ai.patrol", ship.getShipId() + "patrolPointRadius " + ship.getTriggerIndex());
	}

	public int getScript() {
		return currentScript;
	}

	public int getOverrideType() {
		return overrideScript;
	}

	public int getTargetX() {
		return targetX;
	}

	public int getTargetY() {
		return targetY;
	}

	public boolean isEngaged() {
		// Reports only the script movement's isWarping; the reactive movement is not consulted.
		if (scriptBehavior != null) return this.scriptBehavior.isWarping();
		return false;
	}
}
