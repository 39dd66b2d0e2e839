package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.EnergyCell;
import com.fenneza.fw3.battle.NamedValue;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.battle.SlotMap;
import com.fenneza.fw3.battle.TimedSound;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.entity.ValuedPoint;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.RepairDecisionMessage;
import com.fenneza.fw3.messages.ScriptNetMessage;
import com.fenneza.fw3.messages.ScriptStateNetMessage;
import com.fenneza.fw3.scenario.FactionData;
import com.fenneza.fw3.utility.CommandStrings;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.SoundEffects;
import com.fenneza.fw3.utility.debug.GameLog;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Message;
import com.fenneza.fw3.utility.text.LocalizedText;

import java.util.List;
import java.util.Random;

import org.newdawn.slick.Color;
import org.newdawn.slick.util.Log;

/**
 * AI for ships
 */
public class ShipAi {

	/** The ship controlled by this AI */
	private SpaceShip ship;
	/** The targeting AI controller */
	private ScriptController targeting;
	/** The AI weapons controller */
	private TargetController weapons;
	/** The AI navigation controller */
	private FleetCommandTimer navigation;
	/** The AI shield controller */
	private ShieldController shields;
	/** The AI repair controller */
	private EnergyController repair;
	/** The AI weapon and evade controller */
	private WeaponController evasion;
	/** The AI warp controller */
	private WarpController sensors;
	/** The AI retreat controller */
	private OrderController retreat;
	
	/** Text displaed on kamikaze warning message */
	public static final LocalizedText kamikazeWarningStart = new LocalizedText("game.kamikaze.warning.1", "Ship ");
	public static final LocalizedText kamikazeWarningEnd = new LocalizedText("game.kamikaze.warning.2", " on collision course !!");

	/** Text displaed on retreat message */
	public static final LocalizedText retreatInfo = new LocalizedText("game.retreat.info", " retreating");
	
	public static final int MODE_NONE = -1;
	public static final int MODE_ATTACK = 1;
	public static final int MODE_PURSUE = 2;
	public static final int MODE_FLEE = 3;
	public static final int MODE_HOLD = 4;
	public static final int MODE_GUARD = 5;
	public static final int MODE_RAM = 6;
	public static final int MODE_KAMIKAZE = 7;
	public static final int MODE_RETREAT = 8;
	public static final int MODE_REPAIR = 9;
	public static final int MODE_ESCORT = 10;
	public static final int MODE_SUPPORT = 11;
	public static final int MODE_FORMATION = 12;	
	public static final int MODE_BOARD = 13;	
	public static final int MODE_DOCK = 14;	
	public static final int MODE_SCAN = 15;
	public static final int MODE_JUMP = 16;
	
	/** Warp mode is only kept as pending order, not as slot mode */
	public static final int MODE_WARP = 17;
	/** Idle mode is only kept as pending order, not as slot mode */
	public static final int MODE_IDLE = 18;
	
	public static final int SLOT_PRIMARY = 1;
	public static final int SLOT_SECONDARY = 2;
	public static final int SLOT_TERTIARY = 3;

	/** The behaviour mode of the ship */
	private int primaryMode = MODE_ATTACK;
	/** The override behaviour mode of the ship */
	private int secondaryMode = MODE_NONE;
	/** The second override behaviour mode of the ship */
	private int tertiaryMode = MODE_NONE;

	/** Pending order to be executed after current one */
	private int pendingOrder = MODE_JUMP;
	
	/** Instruction set override */
	private Boolean flagOverride = null;
	

	/**
	 * Create a new AI for the given ship
	 * 
	 * @param ship
	 *            The ship to be controlled
	 */
	public ShipAi(SpaceShip ship) {
		this.ship = ship;
		targeting = new ScriptController(this);
		weapons = new TargetController(this);
		
		// Nearest-target assist and the slot target count are set up before the other controllers
		// are created. The count is taken only when the category uses slot targets and the ship
		// has a shadow map.
		if (ship.getCategory().hasNearestTargetAssist())
			weapons.enableNearestTarget();
		
		if (ship.getCategory().usesSlotTargets()) {
			SlotMap slotMap = ship.getShadow();
			if (slotMap != null)
				weapons.setFireTargetCount( slotMap.size() );
		}
		
		navigation = new FleetCommandTimer(this);
		shields = new ShieldController(this);
		repair = new EnergyController(this);
		evasion = new WeaponController(this);
		sensors = new WarpController(this);
		retreat = new OrderController(this);
		
		// ships without speed are switched to kamikaze mode
		if (ship.getPrimaryPart().getMaxSpeed() <= 0)  {
			this.primaryMode = ShipAi.MODE_KAMIKAZE;
			// A ship that cannot move is switched to kamikaze and gets a link index from 5000 to
			// 5999. Its current x and y are truncated to ints and stored as team id
			// and slot index.
			ship.setLinkIndex(5000 +new Random().nextInt(1000));
			ship.setTeamId( (int) ship.getX() );
			ship.setSlotIndex( (int) ship.getY() );
		}	
	}
	
	/**
	 * Copy an existing AI for another ship
	 * 
	 * @param ai
	 *            The ai to be copied
	 * @param ship
	 *            The ship to be controlled
	 */
	public ShipAi(ShipAi ai, GameEntity ship) {
		
		this.ship = (SpaceShip) ship;

		this.targeting = new ScriptController(ai.getTargeting(), this);
		this.weapons = new TargetController(ai.getWeapons(), this);
		this.navigation = new FleetCommandTimer(ai.getNavigation(), this);
		this.shields = new ShieldController(ai.getShields(), this);
		this.repair = new EnergyController(ai.getRepair(), this);
		this.evasion = new WeaponController(ai.getEvasion(), this);
		this.sensors = new WarpController(this);
		this.retreat = new OrderController(ai.getRetreat(), this);
	}

	/**
	 * Update for a clock tick
	 * 
	 * @param tick
	 *            The number of millisecond that's passed
	 */
	public void update(int tick) {
		targeting.update(tick);
		// the other controllers only run once the game is initialized
		if (FW3GameContainer.initialized) {
			weapons.update(tick);
			navigation.update(tick);
			if (ship.getStatistics() != null)
				if  (ship.getEmitter()  != null)
					shields.update(tick);
			
			if (ship.getWeapon() != null)
				evasion.update(tick);
			
			if (ship.getShape() != null)
				sensors.update(tick);
			
			repair.update(tick);
			retreat.update(tick);
		}
		// While the targeting script is in repair mode, docking is attempted on every tick.
		if (isRepairing()) {
			ship.tryDock();
		}
	}

	/**
	 * Brake the ship -- Stop all movement
	 * 
	 * @param delta
	 *            The number of millisecond that's passed
	 */
	public void brake(int delta) {
		targeting.brake(delta);
	}
	
	/**
	 * Modify the primary direction based on movement goal reached from controller
	 */
	public void applyMovement(MovementResult movement) {
		float currentAngle = ship.getHeading();
		float baseTolerance = 25.0f;
		float tolerance = ship.getPrimaryPart().getCruiseSpeed();
		float toleranceScale = 1.0f;
		if (ship.getPrimaryPart().getBoostSpeed() > 0) {
			// The turn tolerance is scaled by thrust over boost speed. For example, a tolerance of
			// 10 with thrust 2 and boost 4 becomes 5. A boost speed of 0 or less leaves it
			// unscaled and avoids a division by zero.
			tolerance *= ship.getPrimaryPart().getThrust()/ship.getPrimaryPart().getBoostSpeed();
		}
		
		float gap = MathUtil.angleDifference(currentAngle, movement.getAction());
		// Retro thrust is on only when the gap is below -tolerance, and forward thrust only when
		// it is above +tolerance. Inside that band both are off, so small heading errors do not
		// cause thrusting.
		if (gap + tolerance < 0)
			ship.getPrimaryPart().setRetroThrust(true);
		else
			ship.getPrimaryPart().setRetroThrust(false);

		if (gap  - tolerance  > 0)		
			ship.getPrimaryPart().setForwardThrust(true);
		else
			ship.getPrimaryPart().setForwardThrust(false);

		if (movement.isEvade()) {
			ship.selectSecondaryTarget();
		}
		if (movement.isFire()) {
			ship.selectPrimaryWeapon();
		}
		
		// Requested power is compared with the current effective thrust. Below the request the
		// ship strafes forward, above it strafes backward, and when equal it holds.
		if ( ship.getPrimaryPart().getEffectiveThrust() < movement.getPower() ) {
			// accelerating
			ship.setPrimaryY( ship.getPrimaryPart().getStrafeSpeed() );
			// stop completely when no power is requested and the ship is nearly still
			if ( movement.getPower() == 0.0f && ship.getPrimaryPart().getSpeed() < 0.5)
				{
					// With no power requested and speed under 0.5, strafe and scale are both
					// zeroed so the ship comes to a full stop.
					ship.setPrimaryY( 0.0f );
					ship.setPrimaryScale( 0.0f );
				}
		} else if (ship.getPrimaryPart().getEffectiveThrust() > movement.getPower()) {
			// decelerating - reverse direction and accelerate that way
			ship.setPrimaryY( -ship.getPrimaryPart().getStrafeSpeed() );
			
			// Brakes!!
			if ( movement.getPower() == 0.0f  && ship.getPrimaryPart().getSpeed() < 0.5)
				{
					ship.setPrimaryY( 0.0f );
					ship.setPrimaryScale( 0.0f );
				}

		} else
			ship.setPrimaryY( 0.0f );
	}

	/**
	 * Reset navigation timer
	 * 
	 */
	public void resetNavigation() {
		if (navigation != null)
			this.navigation.resetElapsed();
	}


	/**
	 * Pass a script state message to the targeting controller
	 * 
	 * @param message script state message for targeting controller
	 */
	public void applyScriptState(ScriptStateNetMessage message) {
		targeting.setScript(message);
	}
	
	
	/**
	 * Pass a script message to the targeting controller as override
	 * 
	 * @param message script message for targeting controller
	 */
	public void applyScriptMessage(ScriptNetMessage message) {
		targeting.setOverride(message);
	}	
	
	/**
	 * Set the current behavior mode of the ship
	 * 
	 * @param slot
	 *            The mode slot to set
	 * @param mode
	 *            The behavior mode of the ship
	 */
	public void setMode(int slot, int mode) {
		
		// warp and idle are only kept as pending order
		if (mode == ShipAi.MODE_WARP || mode == ShipAi.MODE_IDLE)
			this.pendingOrder = mode;
		else {
		
			// Targeting sees every order, even when the slot value is not 1 to 3. In that case no
			// mode field changes, but targetability is still updated.
			targeting.handleOrder(mode);
		
			// order 9 is the retreat (OrderController); it is announced when the ship enters it
			if (mode == ShipAi.MODE_REPAIR && getActiveMode() != mode)
				announceRetreat();

			if (slot==ShipAi.SLOT_PRIMARY)
				primaryMode = mode;
			else if (slot==ShipAi.SLOT_SECONDARY)
				secondaryMode = mode;
			else if (slot==ShipAi.SLOT_TERTIARY)
				tertiaryMode = mode;
		
			// The ship is targetable only while the mode just set is repair. Any other mode clears
			// the flag.
			if ( mode == ShipAi.MODE_REPAIR )
				ship.setTargetable(true);
			else
				ship.setTargetable(false);
		
			// A repair decision is sent only after initialization, only for retreat, and only if
			// findRepairTarget finds a ship. The result -1 means none was found.
			if (FW3GameContainer.initialized)
			if ( mode == ShipAi.MODE_RETREAT ) {
					int repairTarget = -1;
					int repairAi = findRepairTarget();
				
					if ( repairAi >= 0  ) {
						RepairDecisionMessage message = new RepairDecisionMessage("Repair decission", this.getShipId(), repairAi);
						FW3GameContainer.gameData.send(message);	
					}
			}
		}
	}
	
	/**
	 * Get the neutral center X position of the ship
	 * 
	 * @return The center X position of the ship
	 */
	public float getCenterX() {
		return ship.getCenterX();
	}

	/**
	 * Get the neutral center Y position of the ship
	 * 
	 * @return The center Y position of the ship
	 */
	public float getCenterY() {
		return ship.getCenterY();
	}

	/**
	 * Get the angle of the ship
	 * 
	 * @return The angle of the ship
	 */
	public float getAngle() {
		return ship.getAngle();
	}

	/**
	 * Get the max speed of the ship
	 * 
	 * @return The max speed of the ship
	 */
	public float getMaxSpeed() {
		return ship.getPrimaryPart().getMaxSpeed();
	}
	

	/**
	 * Get the boost speed of the ship
	 * 
	 * @return The boost speed of the ship
	 */
	public float getBoostSpeed() {
		return ship.getPrimaryPart().getBoostSpeed();
	}	

	/**
	 * Get the current speed of the ship
	 * 
	 * @return The current speed of the ship
	 */
	public float getSpeed() {
		return ship.getPrimaryPart().getSpeed();
	}

	/**
	 * Get the X location of the target
	 * 
	 * @return The X location of the target
	 */
	public float getTargetCenterX() {
		// The ship returned by getTargetShip is the current target. Every target
		// getter returns 0 or false when it is null.
		SpaceShip target = ship.getTargetShip();
		if (target != null)
			return target.getCenterX();
		return 0;
	}

	/**
	 * Get the Y location of the target
	 * 
	 * @return The Y location of the target
	 */
	public float getTargetCenterY() {
		SpaceShip target = ship.getTargetShip();
		if (target != null)
			return target.getCenterY();
		return 0;
	}

	/**
	 * Get the angle of the target
	 * 
	 * @return The angle of the target
	 */
	public float getTargetAngle() {
		SpaceShip target = ship.getTargetShip();
		if (target != null)
			return target.getAngle();
		return 0;
	}

	/**
	 * Get the boost speed of target
	 * 
	 * @return The speed of target
	 */
	public float getTargetBoostSpeed() {
		SpaceShip target = ship.getTargetShip();
		if (target != null)
			return target.getPrimaryPart().getBoostSpeed();
		return 0;
	}
	
	/**
	 * Get max speed of target
	 * 
	 * @return The speed of target
	 */
	public float getTargetMaxSpeed() {
		SpaceShip target = ship.getTargetShip();
		if (target != null)
			return target.getPrimaryPart().getMaxSpeed();
		return 0;
	}
	
	/**
	 * Get momentary speed of target
	 * 
	 * @return The speed of target
	 */
	public float getTargetEffectiveThrust() {
		SpaceShip target = ship.getTargetShip();
		if (target != null)
			return target.getPrimaryPart().getEffectiveThrust();
		return 0;
	}	

	/**
	 * Get the graphic size of the target
	 * 
	 * @return The graphic size of the target
	 */
	public float getTargetSize() {
		SpaceShip target = ship.getTargetShip();
		if (target != null)
			return target.getScaledSize();
		return 0;
	}
	
	/**
	 * Returns true if ship has an operational tertiary engine with speed
	 * 
	 */
	public boolean hasTertiaryPower() {
		ShipEngine secondary = ship.getTertiaryPart();
		if (secondary == null )
			return false;
		if (secondary.getMaxSpeed() <= 0)
			return false;
	
		if ( !secondary.isAboveHalf() )
			return false;
		
		return true;
	}	
	
	/**
	 * Returns true if ship has an operational secondary engine with speed
	 * 
	 */
	public boolean hasSecondaryPower() {
		ShipEngine secondary = ship.getSecondaryPart();
		if (secondary == null )
			return false;
		if (secondary.getMaxSpeed() <= 0)
			return false;
	
		if ( !secondary.isAboveHalf() )
			return false;
		
		return true;
	}
	
	/**
	 * Returns true if propulsion mode is set to use secondary engine
	 * 
	 */
	
	public boolean usesSecondaryPropulsion() {
		// The string literal is the receiver of equals, so a null propulsion mode gives false
		// instead of throwing.
		return ("secondary".equals(  ship.getPrimaryPart().getPropulsionMode() )) ;
	}
	
	public boolean isStopped() {
		return ship.isStopped();
	}
	
	public boolean isPaused() {
		return ship.isPaused();
	}	
	
	/**
	 * Returns true if target uses secondary propulsion mode
	 * 
	 */
 	
	public boolean isTargetSecondaryPropulsion() {
		SpaceShip target = ship.getTargetShip();
		if (target != null) {
			return "secondary".equals(  target.getPrimaryPart().getPropulsionMode() ) ;
		}
		return false;
	}
	
	public long getTargetDistance() {
		SpaceShip target = ship.getTargetShip();
		long d=0L;
		// A distance is computed only when a target exists and is not destroyed. In all other cases
		// the result is 0.
		if (target !=null && !target.isDestroyed()) {
			float x = getTargetCenterX();
			float y = getTargetCenterY();
			d = MathUtil.distance(getCenterX(), getCenterY(), x, y);
		}
		return d;
	}	
	
	/**
	 * Retrieve team id from ship property
	 * 
	 * @return ship team id
	 */
	public int getTeamId() {
		return ship.getTeamId();
	}
	
	/**
	 * Retrieve slot index from ship property
	 * 
	 * @return slot index
	 */	
	public int getSlotIndex() {
		return ship.getSlotIndex();
	}	
	
	/**
	 * Retrieve link id from ship property
	 * 
	 * @return link id
	 */	
	public int getLinkIndex() {
		return ship.getLinkIndex();
	}
	
	/**
	 * Retrieve ai state id from ship property
	 * 
	 * @return state id
	 */	
	public int getStateIndex() {
		return ship.getStateIndex();
	}
	
	/**
	 * Retrieve ai action id from ship property
	 * 
	 * @return action id
	 */	
	public int getActionIndex() {
		return ship.getActionIndex();
	}
	
	/**
	 * Retrieve ai command id from ship property
	 * 
	 * @return command id
	 */	
	public int getCommandIndex() {
		return ship.getCommandIndex();
	}
	
	/** Retrieve ai effect id from ship property
	 * 
	 * @return effect id
	 */		
	public int getEffectIndex() {
		return ship.getEffectIndex();
	}
	
	/** Retrieve ai trigger id from ship property
	 * 
	 * @return trigger id
	 */		
	public int getTriggerIndex() {
		return ship.getTriggerIndex();
	}	
	
	/**
	 * Get the flag override, null if not set
	 * 
	 */	
	public Boolean getFlagOverride() {
		return (Boolean) flagOverride;
	}
	
	/**
	 * Set the flag override
	 * 
	 */	
	public void setFlagOverride(Boolean value) {
			this.flagOverride = value;
	}	
	
	/**
	 * Get X position of last hitter ship coordinates
	 * 
	 * @return x position of target on hit
	 */	
	public int getTargetPosX() {
		// getOnHit gives the last attacker. The position getters return -1 when there is none.
		SpaceShip target = ship.getOnHit();
		if (target != null)
			return (int) target.getCenterX();
		return -1;
	}
	
	/**
	 * Get Y position of last hitter ship coordinates
	 * 
	 * @return y position of target on hit
	 */		
	public int getTargetPosY() {
		SpaceShip target = ship.getOnHit();
		if (target != null)
			return (int) target.getCenterY();
		return -1;
	}	
	
	/**
	 * Get X position of intercept point
	 * 
	 * @return x position of target on hit
	 */	
	public int getInterceptX() {
		SpaceShip target = ship.getOnHit();
		if (target != null) {
			// The formation slot chosen by this ship's spawn index is an offset in the attacker's
			// own frame. If there is no slot, the attacker's centre is used.
			ValuedPoint point =  target.getFormationSlot( ship.getSpawnIndex() );
			if (point != null) {
				// The offset is rotated by the attacker's heading. For example, at heading 90 an
				// offset of (10, 0) becomes (0, 10) before being added to the centre.
				float x = MathUtil.cosDegrees(target.getHeading()) * point.getX() - MathUtil.sinDegrees(target.getHeading()) * point.getY();
				return (int) (target.getCenterX() + x);
			} else
				return (int) target.getCenterX();
		}
		return -1;
	}
	
	/**
	 * Get Y position of intercept point
	 * 
	 * @return y position of target on hit
	 */		
	public int getInterceptY() {
		SpaceShip target = ship.getOnHit();
		if (target != null) {
			ValuedPoint point =  target.getFormationSlot( ship.getSpawnIndex() );
			if (point != null) {
				float y = MathUtil.sinDegrees(target.getHeading()) * point.getX() + MathUtil.cosDegrees(target.getHeading()) * point.getY();
				return (int) (target.getCenterY() + y);
			} else
				return (int) target.getCenterY();
		}
		return -1;
	}	
	
	/**
	 * Returns true if ship that attacked ship uses secondary propulsion mode
	 * 
	 */
	
	public boolean isOnHitTargetSecondaryPropulsion() {
		SpaceShip target = ship.getOnHit();
		if (target != null) {
			return ("secondary".equals(  target.getPrimaryPart().getPropulsionMode() ) );
		}
		return false;
	}	
	
	/**
	 * Returns true if ship that attacked ship is currently paused
	 * 
	 */
	
	public boolean isOnHitTargetPaused() {
		SpaceShip target = ship.getOnHit();
		if (target != null) {
			return target.isPaused();
		}
		return false;
	}
	
	/**
	 * Get current thrust of last attacker
	 * 
	 * 
	 */	
	public float getOnHitThrust() {
		SpaceShip target = ship.getOnHit();
		if (target != null)
			return target.getPrimaryPart().getEffectiveThrust();
		return 0.0f;
	}	
	
	/**
	 * Get angle of last attacker
	 * 
	 * 
	 */	
	public float getOnHitAngle() {
		SpaceShip target = ship.getOnHit();
		if (target != null)
			return target.getAngle();
		return 0.0f;
	}	
	
	/**
	 * Get health status of last attacker percentage value of its hull
	 * 
	 * @return number between 0 and 100 representing hull intergrity of last attacker
	 */	
	public int getOnHitHealthPercent() {
		SpaceShip target = ship.getOnHit();
		if (target == null)
			return 0;
		int healthPercent = 100;
		if (target.getCategory().getMaxHull() != 0)
			healthPercent = (int) Math.round((target.getHull() / target.getCategory().getMaxHull() * 100));
		return healthPercent;
	}	
	
	
	/**
	 * Get ship spawn index id from ship property
	 * 
	 * @return spawnIndex id
	 */	
	public int getShipId() {
		return ship.getSpawnIndex();
	}	
	
	/**
	 * Check if the ai has no target
	 * 
	 * @return true if there is no target
	 */
	public boolean hasNoTarget() {

		if (ship.getTargetShip() == null)
			return true;
		return false;
	}
	
	/**
	 * Check if ai target is destroyed
	 * 
	 * @return false if there is no target
	 */
	public boolean isTargetDestroyed() {
		
		SpaceShip target = ship.getTargetShip();
		if (target != null) {
			return target.isDestroyed();
		} else
			return false;
	}
	
	/**
	 * Check if ai target is locked
	 * 
	 * @return true if locked
	 */
	public boolean isTargetLocked() {
		
		SpaceShip target = ship.getTargetShip();
		if (target != null) {
			return target.isLocked();
		} else
			return false;
	}	

	/**
	 * Check if ai target can be attacked
	 * 
	 * @return false if there is no target or it is not targetable
	 */
	public boolean isTargetTargetable() {
		
		SpaceShip target = ship.getTargetShip();
		if (target != null) {
			return target.isTargetable();
		} else
			return false;
	}
	
	/**
	 * Check if target has died
	 * 
	 * @return true if target is dead
	 */
	public boolean isTargetDetected() {
		SpaceShip target = ship.getTargetShip();
		if (target !=null) {
			return target.isDetected();
		}
		return false;
	}
	
	/**
	 * Checks if ship is boosting
	 * 
	 */	
	public boolean isBoosting() {
		return ship.isBoosting();
	}
	
	/**
	 * Checks if ship boost is ready
	 * 
	 */	
	public boolean isBoostReady() {
		return ship.isBoostReady();
	}
	
	/**
	 * Check if the ship's shape is active
	 * 
	 * @return false if the ship has no shape
	 */
	public boolean hasActiveShape() {
		if (ship.getShape() != null)
			return ship.getShape().isAttached();
		return false;
	}
	
	/**
	 * Returns true when the ship is detected
	 * 
	 */

	public boolean isDetected() { return ship.isDetected(); } 

	
	/** Check if ship is locked
	 * 
	 */	
	public boolean isLocked() {
		return ship.isLocked();
	}
	
	/** Check is ship is still targetable
	 * 
	 */		
	public boolean isTargetable() {
		return ship.isTargetable();
	}	
	
	/**
	 * Flag to identify turret by map controller
	 * 
	 */	
	public boolean isTurret() {
		return (ship instanceof Turret);
	}
	
	/**
	 * Returns shield value of a slot
	 * @param slotIndex - slot #
	 * 
	 */
	public int getSlotShieldPercent(int slotIndex) {
		int shieldPercentage = 100;
		Vessel vessel = ship.getStatistics();
		if (vessel == null)
			return shieldPercentage;
		// A null slot counts as 0 percent. So does a slot that is not operational, whatever
		// shields it still holds.
		com.fenneza.fw3.battle.Turret slot = (com.fenneza.fw3.battle.Turret) vessel.getSlots().get(slotIndex);
		if (slot !=null) {
			float maxShieldPoints  = slot.getMaxShields();
			shieldPercentage = Math.round(slot.getShields() / maxShieldPoints * 100);
			if (!slot.isAboveHalf() )
				shieldPercentage = 0;
		} else
			shieldPercentage = 0;
		return shieldPercentage;
	}

	/**
	 * Returns average shield status of the four shield slots
	 * 
	 * @return average % shield status
	 * 
	 */	
	public int getAverageShieldPercent() {
		
		int average = 0;
		int shieldPercentage = 100;
		
		Vessel vessel = ship.getStatistics();
		if (vessel == null)
			return shieldPercentage;
		
		// The shield slots 1 to 4 are averaged, and a missing slot adds 0. Integer division
		// truncates, so 100, 100, 50 and 0 give 62. With no vessel the result is 100.
		for (int i = 1; i < 5; i++) {
			com.fenneza.fw3.battle.Turret slot = (com.fenneza.fw3.battle.Turret) vessel.getSlots().get(i);
			if (slot != null) {
				float maxShieldPoints  = slot.getMaxShields();
				shieldPercentage = Math.round(slot.getShields() / maxShieldPoints * 100);
				if (!slot.isAboveHalf() )
					shieldPercentage = 0;
			} else
				shieldPercentage = 0;
			average += shieldPercentage;
		}
		return (average / 4);	
	}
	
	/** Returns energy of the ship's emitter
	 * 
	 * @return float energy points, 0 without emitter
	 */	
	public float getEnergy() {
		float value = 0;
		EnergyCell emitter =  ship.getEmitter();
		if (emitter == null)
			return value;
		return emitter.getEnergy();
	}
	
	/** Checks if ship weapon is charged above half
	 * 
	 * @return true if charged
	 */	
	public boolean isWeaponCharged() {

			TimedSound weapon = ship.getWeapon();
			if (weapon == null)
				return false;
			// The weapon counts as charged only strictly above half, so a charge level of exactly
			// 0.5 is false.
			if (weapon.getProgress() > 0.5f)
				return true;
			
			return false;
	}

	/** Checks if ship should go kamikaze based on cost ratio and health
	 * 
	 * @return true if kamikaze is advised
	 */	

	public boolean shouldKamikaze() {
		// A cost of 0 is raised to 1 so the ratio never divides by zero. Such a ship is still
		// rejected below by the 18000 cost floor.
		int cost = ship.getCategory().getCost();
		if ( cost == 0)
			cost = 1;
		float costRatio = (float) ship.getEnergy() / cost ;
		int healthPercent = 100;
		if (ship.getCategory().getMaxHull() != 0)
			healthPercent = (int) Math.round((ship.getHull() / ship.getCategory().getMaxHull() * 100));
		
		// Ships cheaper than 18000, or whose category cannot kamikaze, never go kamikaze, whatever
		// their health.
		if (cost < 18000 )
			return false;
		
		if (!ship.getCategory().canKamikaze() )
			return false;
		
		// The more energy a ship holds relative to its cost, the healthier it may be and still go
		// kamikaze. For example, energy 40000 at cost 18000 gives a ratio of about 2.2, which
		// triggers below 75 percent health. Below 60 percent health it goes kamikaze at any ratio.
		if ( costRatio > 4  &&  (healthPercent < 95) )
			return true;
		if ( costRatio > 3  &&  (healthPercent < 85) )
			return true;
		if ( costRatio > 2  &&  (healthPercent < 75) )
			return true;
		if ( costRatio > 1.5  &&  (healthPercent < 65) )
			return true;
		if (healthPercent < 60)
			return true;

		return false;
	}
	
	/** Returns damage % factor for kamikaze with ratio of cost efficinecy
	 * 
	 * @return damage factor
	 */		
	public float getKamikazeDamageFactor() {
		int cost = ship.getCategory().getCost();
		if ( cost == 0)
			cost = 1;
		float costRatio = (float) ship.getEnergy() / cost ;
		// These tiers use the same ratio steps as shouldKamikaze. Ratios of 1.5 or lower get the
		// base factor 0.25.
		if ( costRatio > 4 )
			return 0.75f;
		if ( costRatio > 3 )
			return 0.6f;
		if ( costRatio > 2 )
			return 0.4f;
		if ( costRatio > 1.5 )
			return 0.3f;

		return  0.25f;
	}
	
	public boolean isBoostDepleted() {
		return ship.isBoostDepleted();
	}	
	
	/** Checks if an enemy facing this ship hits a missing or weak (below 15%) shield slot
	 * 
	 * @return true if shield is weak
	 */		
	public boolean isFacingWeakShield() {
		BattleState world = ship.getOwner();
		Vessel vessel = ship.getStatistics();
		if (world != null && vessel != null) {
			List<SpaceShip> enemies = world.getObjectsOfTeam( ship.getFacing() );
			for (SpaceShip enemy : enemies) {
				// Only enemies of the facing team whose next index is this ship are checked. The
				// first one that meets a missing slot, or a slot under 15 percent, ends the search
				// with true.
				if (enemy.getNextIndex() == ship.getSpawnIndex() ) {
					com.fenneza.fw3.battle.Turret slot = vessel.getTargetSlot( enemy.getX(), enemy.getY() );
					if (slot != null) {
							float percentage = slot.getShields() / slot.getMaxShields() * 100;
							Log.info(ship.getSpawnIndex() + " facing shield strength to enemy "+ enemy.getSpawnIndex() + " "  + Math.round(percentage));
							if (Math.round(percentage) < 15)
								return true;
					} else
						return true;
				}
			}
			return false;
			} else
			return false;
	}
	/**	Retrieve engagement flag set by primary targeting controller
	 * 
	 * @return boolean	
	 */
	public boolean isEngaged() {
		return targeting.isEngaged();
	}

	public boolean isCloaked() {
		return ship.isBoosting();
	}

	/** The ship follows a fleet leader */
	public boolean isInFleet() {
		return ship.getOnHit() != null;
	}

	public boolean isFleetCommander() {
		return ship.getFollowers() > 0;
	}

	/** Number of ships following the leader this ship follows, 0 without leader */
	public int getFleetCount() {
		SpaceShip leader = ship.getOnHit();
		if (leader == null)
			return 0;
		return leader.getFollowers();
	}

	/**
	 * Count the live enemies in a quadrant around the bearing to the target, at the angles
	 * FacingMovement turns by: 1 towards it, 2 at 270, 3 opposite, 4 at 90
	 */
	public int getEnemiesInQuadrant(int quadrant) {
		int count = 0;
		BattleState world = ship.getOwner();
		if (world == null)
			return count;
		for (SpaceShip enemy : world.getObjectsOfTeam( ship.getFacing() )) {
			if (enemy.isDestroyed())
				continue;
			long rot = ((Math.round(MathUtil.bearing(getCenterX(), getCenterY(), enemy.getCenterX(), enemy.getCenterY())) - Math.round(MathUtil.bearing(getCenterX(), getCenterY(), getTargetCenterX(), getTargetCenterY()))) % 360 + 360) % 360;
			int q = 1;
			if (rot >= 45 && rot < 135)
				q = 4;
			else if (rot >= 135 && rot < 225)
				q = 3;
			else if (rot >= 225 && rot < 315)
				q = 2;
			if (q == quadrant)
				count++;
		}
		return count;
	}

	/** A target change request of this ship still waits in the incoming message queue */
	public boolean isTargetRequestPending() {
		synchronized (FW3GameContainer.pendingMessages) {
			for (Object message : FW3GameContainer.pendingMessages) {
				if (message instanceof ChangeTargetNetMessage && ((NetMessage) message).getReferenceId() == getShipId())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Show a collision warning when the target is the local player's ship
	 */
	public void warnKamikazeCollision() {
		SpaceShip onKamikaze = ship.getTargetShip();
		if (onKamikaze != null) {
			BattleState world = ship.getOwner();
			// The local player's ship is found by mapping the display-depth slot to a player id
			// and then looking that id up by name. If there is no player ship, no warning is
			// shown.
			SpaceShip player = ( (SpaceShip) world.getObjectsByName().get( PlayerRegistry.slotToPlayerId.get( FW3GameContainer.sessionId) ) );
			if ( player == null )
				return;
					
			if ( onKamikaze.getSpawnIndex() == player.getSpawnIndex() ) {
				Hud hud = world.getMapData();
				
				if (hud != null) { 
					Color warningColor = new Color(255,50,50,255);
					// The warning stays on the HUD for 14000 ms, and the sound plays only when a
					// HUD exists.
					hud.addBottomMessage(new Message(kamikazeWarningStart.translate() + ship.getSpawnIndex() + kamikazeWarningEnd.translate(), 14000, warningColor) );
					SoundEffects.playWarning();
				}
			}
		} 
	}

	public void announceRetreat() {
		
			BattleState world = ship.getOwner();
			Hud hud = world.getMapData();
			
			if (hud != null) { 
				Color warningColor = new Color(255,255,100,255);
				// The retreat line reuses the kamikaze start text as its prefix.
				hud.addBottomMessage(new Message(kamikazeWarningStart.translate() + ship.getName() + " " + ship.getCategory().getName() + " " + ship.getSpawnIndex() + retreatInfo.translate(), 14000, warningColor) );
			}
	}
	
	public int countDeadTargets() {
		int count=0;
		BattleState world = ship.getOwner();
				if (world != null) {
					// Dead ships are counted only in the team given by getFacing.
					List<SpaceShip> objects = world.getObjectsOfTeam( ship.getFacing() );
					for (SpaceShip resultObject : objects) {
						if  ( ( resultObject.isDetected() ) )
							count++;
					}
				}
			return count;
		}
	
	/**
	 * Returns shadow slot value or 0 if not set
	 * 
	 * @param slotId	int
	 */	
	public float getSlotValue(int slotId) {
		SlotMap slotMap =  ship.getShadow();
		if (slotMap != null) {
			// The reverse lookup id itself is returned as a float, and 0 is returned when the map
			// or entry is missing.
			Integer shadowId = slotMap.lookupReverse(slotId);
			if (shadowId != null)
				return shadowId;
		}
		return 0;	
	}
	
	/**
	 * check if ship currently goes to auto repair operation
	 * 
	 * @returns boolean
	 */	
	
	public boolean isRepairing() {
		if (targeting.getScript() == MODE_REPAIR)
			return true;
		else
			return false;
	}
	
	/**
	 * check if the team strength ratio is below the kamikaze threshold
	 * 
	 * @returns boolean
	 */	
	
	public boolean isTeamRatioBelowKamikazeThreshold()  {
		FactionData data = ship.getCategory().getFaction();
		if (data != null) {
			float treshold = data.getKamikazeTeamRatioThreshold();
			float ratio = 100.0f;
			BattleState world = ship.getOwner();
			
			// A facing of 1 uses team one's strength, and any other value uses team two's. A max
			// strength of 0 keeps the ratio at 100, which passes only if the threshold is 1 or
			// more.
			if ( ship.getFacing() == 1 ) {
				if (world.getTeamOneMaxStrength() != 0)
					ratio = ( (float) world.getTeamOneStrength() /  world.getTeamOneMaxStrength() * 100.0f ) ;		
			} else {
				if (world.getTeamTwoMaxStrength() != 0)
					ratio = ( (float) world.getTeamTwoStrength() /  world.getTeamTwoMaxStrength() * 100.0f );
			}
			
			GameLog.logIfPropertySet(0, "ai.kamikaze", getShipId() + " isTeamRatioTresholdForKamikaze - current : " + ratio + " treshold : " + (treshold*100) );
			// The threshold is stored as a fraction and the ratio as a percent. For example, 0.3
			// compares as 30, and the equal case counts as below.
			if (ratio <= treshold*100)
				return true;
		}

		return false;
	}
	
	public boolean isShipConditionBelowKamikazeThreshold()  {
		FactionData data = ship.getCategory().getFaction();
		if (data != null) {
			float treshold = data.getKamikazeShipConditionThreshold();
			float ratio = 100.0f;
			if (ship.getCategory().getMaxHull() !=0) 
				ratio = Math.round(  ship.getHull() / ship.getCategory().getMaxHull() * 100.0f );
			
			GameLog.logIfPropertySet(0, "ai.kamikaze", getShipId() + " isShipConditionTresholdForKamikaze - current : " + ratio + " treshold : " + (treshold*100) );
			if (ratio <= treshold*100)
				return true;
		}

		return false;
	}	
	
	// valid if the target costs more than this ship
	public boolean isTargetValidForKamikaze() {
		SpaceShip onKamikaze = ship.getTargetShip();
		if (onKamikaze != null) {
			GameLog.logIfPropertySet(0, "ai.kamikaze",  getShipId() + " isTargetValidForKamikaze - parent cost : " + ship.getCategory().getCost() + " target cost : " + onKamikaze.getCategory().getCost() ); 
			// The target must cost strictly more than this ship; equal costs are not valid.
			if ( ship.getCategory().getCost() < onKamikaze.getCategory().getCost() )
				return true;
		}
		return false;
	}
	
	/** Returns kamikaze probabilty for craft in given map
	 * 
	 * @return probability
	 */		
	public float getKamikazeProbability() {
		FactionData data = ship.getCategory().getFaction();
		if (data != null) {
			float probability = data.getKamikazeProbability();
			GameLog.logIfPropertySet(0, "ai.kamikaze", getShipId() + " getKamikazeProbability : " + probability);
			return probability;
		}
		return 0.0f;
	}

	public float getRetreatProbability() {
		FactionData data = ship.getCategory().getFaction();
		if (data != null) {
			float probability = data.getRetreatProbability();
			return probability;
		}
		return 0.0f;
	}	
	
	/**
	 * Check if one of the two first threats is below -150
	 * 
	 * @return true if threshold is reached
	 */
	public boolean hasCriticalThreat() {
		
		List<ValuedPoint> threats = ship.getEffects();
		if ( threats != null && threats.size() > 0 ) {
			// Only the first two entries are looked at, and a value must be strictly below -150 to
			// count as critical.
			if ( threats.get(0).getValue() < -150  )
				return true;
			if (  threats.size() > 1 && threats.get(1).getValue() < -150 )
				return true;
		}
		return false;
	}
	
	public ValuedPoint getMostThreateningPoint() {
		ValuedPoint point = new ValuedPoint();
		// The search starts at -1500, so only threats above that can win. The effects list must
		// not be null. A copy is returned, so callers cannot change the stored entry.
		point.setValue(-1500);
		List<ValuedPoint> threats = ship.getEffects();
		
		for (ValuedPoint threat : threats) {
			if ( threat.getValue() > point.getValue() )
				point = threat;
		}
		return new ValuedPoint(point);
	}
	
	/**
	 * Returns true if hull is at or below the retreat threshold and average shields are below 30%
	 * 
	 * 
	 */		
	public boolean shouldRetreatNow() {
		FactionData data = ship.getCategory().getFaction();
		if (data != null) {
			float treshold = data.getRetreatShipConditionThreshold();
			float ratio = 100.0f;
			if (ship.getCategory().getMaxHull() !=0) 
				ratio = Math.round(  ship.getHull() / ship.getCategory().getMaxHull() * 100.0f );
			
			// Retreat needs both conditions: hull at or below the threshold percent, and average
			// shields below 30.
			if (ratio <= treshold*100 && (getAverageShieldPercent() < 30))
				return true;
		}

		return false;
	}	
	
	/**
	 * Returns spawn index of the nearest not destroyed ship with a repair bonus, -1 if none
	 * 
	 */		
		public int findRepairTarget() {
			
			   int target = -1;
		       float distance = Float.MAX_VALUE;
				BattleState world = ship.getOwner();
				// Candidates come from getOpposingObjects. A ship qualifies if any child effect is
				// named RepairsBonus and it is not destroyed. The nearest one wins on strict
				// less-than, so on equal distance the first ship found is kept.
				List<SpaceShip> objects = world.getOpposingObjects( ship.getFacing() );
				for (SpaceShip resultObject : objects) {
					
					for (NamedValue effect : (List<NamedValue>) resultObject.getChildList() ) {
						if ("RepairsBonus".equals( effect.getName()) ) {		
							float effectValue = MathUtil.centerDistance( ship, resultObject );
							if (effectValue < distance) {
								if (!resultObject.isDestroyed()) {
									distance = effectValue;
									target = resultObject.getSpawnIndex();
								}
							}
						}
					}
				}
			return target;
		}	
	
		/** Get X position of the script target
		 * 
		 */		
		public int getScriptTargetX() {
			return targeting.getTargetX();
		}		
	
		/** Get Y position of the script target
		 * 
		 */			
		public int getScriptTargetY() {
			return targeting.getTargetY();
		}		
	
		
		public int getActiveMode() {
			// Tertiary overrides secondary, and secondary overrides primary. MODE_NONE marks a
			// slot as unused.
			if ( tertiaryMode != MODE_NONE)
				return tertiaryMode;
			if ( secondaryMode != MODE_NONE)
				return secondaryMode;
			return primaryMode;
		}	
	/**
	 * Returns pending order
	 * 
	 * @return pendingOrder
	 */
	public int getPendingOrder() {
		return this.pendingOrder;						
	}		
		
	/**
	 * Sets pending order
	 * 
	 * @param order
	 */
	
	
	public void setPendingOrder(int order) {
		this.pendingOrder = order;							
	}

	/**
	 * Send a command message for each ready action slot
	 * 
	 */	
	public void sendSlotMessages() {
		
		for (int i=0; i<ship.getActionSlots().length; i++) {

			if (ship.getActionSlots()[i] !=null) {

					if ( ship.getActionSlots()[i].isReady() ) {
				
							String slotMessage = "";
							// Action slots 1 to 4 map to their command strings, and every ready
							// slot produces one message.
							switch(i) {
								case 0 : break;
								case 1 : slotMessage = CommandStrings.fireSingleGroup1; break;
								case 2 : slotMessage = CommandStrings.fireSingleGroup2; break;
								case 3 : slotMessage = CommandStrings.fireSingleGroup3; break;
								case 4 : slotMessage = CommandStrings.fireSingleGroup4; break;
							}					
							NetMessage message = new NetMessage(slotMessage, ship.getSpawnIndex());
							FW3GameContainer.gameData.send(message);
					}
				}
		}
	}
	
	 public boolean isVesselActive() {
		    boolean value = false;
			Vessel vessel = ship.getStatistics();
			if (vessel == null)
				return value;
			return vessel.isActive();
	}
	 	  
	public void sendLowerShields() {
		NetMessage message = new NetMessage(CommandStrings.lowerShields, ship.getSpawnIndex() );
		FW3GameContainer.gameData.send(message);
	}
	
	
	public void sendRaiseShields() {
		NetMessage message = new NetMessage(CommandStrings.raiseShields, ship.getSpawnIndex() );
		FW3GameContainer.gameData.send(message);
	}	
	
	public int getHealthPercent() {
		int healthPercent = 100;
		if (ship.getCategory().getMaxHull() !=0) 
			healthPercent = Math.round(  ship.getHull() / ship.getCategory().getMaxHull() * 100 );
		return healthPercent;
	}
	
	/**
	 * Returns if ship has serious damage and thus making it prime target
	 * 
	 */		
	public boolean isCriticalHull() {
		return ship.isCriticalHull();
	}
	
	/**
	 * Bearing towards the point the last attacker reaches while this ship closes in on its intercept point
	 * 
	 */		
	
	public float getInterceptDistance() {
		SpaceShip target = ship.getOnHit();
		 if  (target == null)
			 return 0;
		 
		 int extraSteps = 0;
		 long distance = MathUtil.distance(ship.getX(), ship.getY(), getInterceptX(), getInterceptY());
		 int steps = 19;
		 // Both ships' movement is measured in units of 19 steps of thrust over 10. The travel is
		 // the number of such blocks this ship needs for the distance, times the attacker's
		 // movement per block. For example, distance 380 at scale 20 needs 10 blocks, so an
		 // attacker thrust of 5 gives 10 × 9.5 = 95.
		 float targetStep = target.getPrimaryPart().getEffectiveThrust() / 10.0f * steps;
		 // target travel during the time this ship needs for the distance
		 float travel = ((long) Math.round( distance / (ship.getPrimaryScale() / 10.0f * steps) ) + extraSteps) * targetStep;

		 // The intercept point is moved along the attacker's heading by that travel, and the
		 // bearing is taken to the resulting point.
		 double destinationX = getInterceptX() + (MathUtil.cosDegrees( target.getHeading() ) * travel);
		 double destinationY = getInterceptY() + (MathUtil.sinDegrees( target.getHeading() ) * travel);
		 
		return MathUtil.bearing(ship.getX(), ship.getY(), (float) destinationX, (float) destinationY);
	}
	
	public void setBounds(int x, int y, int width, int height) {
			ship.getBodyShape().setLevels(x, y, width, height);
	}
	
	public int getBoundsWidth() {
		return ship.getBodyShape().getPrimary();
	}
	
	public int getBoundsHeight() {
		return ship.getBodyShape().getSecondary();
	}	
	
	public int getBoundsDepth() {
		return ship.getBodyShape().getTertiary();
	}
	
	/** Get the targeting AI controller of the ship
	 * 
	 * @return the targeting controller of the ship
	 */
	public ScriptController getTargeting() {
		return targeting;
	}

	/** Set the targeting for the ship
	 * 
	 * @param targeting Targeting controller for the ship
	 */
	public void setTargeting(ScriptController targeting) {
		this.targeting = targeting;
	}

	/**
	 * @return the weapons controller
	 */
	public TargetController getWeapons() {
		return weapons;
	}

	/**
	 * @param weapons the weapons controller to set
	 */
	public void setWeapons(TargetController weapons) {
		this.weapons = weapons;
	}

	/**
	 * @return the navigation controller
	 */
	public FleetCommandTimer getNavigation() {
		return navigation;
	}

	/**
	 * @param navigation the navigation controller to set
	 */
	public void setNavigation(FleetCommandTimer navigation) {
		this.navigation = navigation;
	}	
	
	/** Get the shieldController of this ship */
	public ShieldController getShields() {
		return shields;
	}

	/** Set the shieldController for this ship
	 * 
	 */
	public void setShields(ShieldController shields) {
		this.shields = shields;
	}	
	
	public EnergyController getRepair() {
		return repair;
	}

	/** Set the repairController for this ship
	 * 
	 */
	public void setRepair(EnergyController repair) {
		this.repair = repair;
	}
	
	public WeaponController getEvasion() {
		return evasion;
	}	
	
	public void setEvasion(WeaponController evasion) {
		this.evasion = evasion;
	}
	
	public OrderController getRetreat() {
		return this.retreat;
	}	
	
	public void setRetreat(OrderController retreat) {
		this.retreat = retreat;
	}		
}
