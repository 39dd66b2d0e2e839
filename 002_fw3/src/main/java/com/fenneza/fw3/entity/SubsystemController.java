/*
 * Tracks damage to a ship's subsystems and keeps other players in step. Hits arrive through
 * damageSubsystem or damageRandom, which pick a component, damage it, mark it selected and raise
 * the matching SubsystemFlags bits. On each call, update may turn the flagged, selected components
 * into a SubsystemStatusListMessage, broadcast it and clear the flags. applySubsystemValue writes
 * received health values back onto the same components, addressed by the type, slot and key that
 * buildSync puts in each entry. The queue methods step through subsystem ids to choose one the
 * ship has, then send a repair or targeting request.
 */
package com.fenneza.fw3.entity;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.Entity;
import com.fenneza.fw3.battle.FleetUnit;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.battle.TimedSound;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.battle.WeaponSystem;
import com.fenneza.fw3.messages.RepairSubsystemNetMessage;
import com.fenneza.fw3.messages.SubsystemStatus;
import com.fenneza.fw3.messages.SubsystemStatusListMessage;
import com.fenneza.fw3.messages.TargetedSubsystemNetMessage;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class SubsystemController {

	/**
	 * These are compared against Random.nextFloat, which returns values in [0, 1). LOW_CHANCE is
	 * also used as the power multiplier for aimed hits.
	 */
	private static final float FULL_CHANCE = 1f;
	private static final float HIGH_CHANCE = 0.7f;
	private static final float LOW_CHANCE = 0.3f;

	/**
	 * Ids run from 0 to 10 without gaps. The queue methods wrap using HANGARS as the top id, and
	 * nextDamagedSubsystem scans modulo 11, so both depend on this range.
	 */
	public static final int SUBSYSTEM_NONE = 0;
	public static final int SUBSYSTEM_WEAPONS = 1;
	public static final int SUBSYSTEM_ENGINES = 2;
	public static final int SUBSYSTEM_ENGINES_SECONDARY = 3;
	public static final int SUBSYSTEM_SHIELDS = 4;
	public static final int SUBSYSTEM_SENSORS = 5;
	public static final int SUBSYSTEM_ENERGY = 6;
	public static final int SUBSYSTEM_CLOAKING = 7;
	public static final int SUBSYSTEM_TRACTOR = 8;
	public static final int SUBSYSTEM_POINT_DEFENSE = 9;
	public static final int SUBSYSTEM_HANGARS = 10;

	/**
	 * These type codes go into SubsystemStatus entries and share their numbers with the matching
	 * SUBSYSTEM ids.
	 */
	public static final int DAMAGE_WEAPONS = 1;
	public static final int DAMAGE_ENGINES = 2;
	public static final int DAMAGE_ENGINES_SECONDARY = 3;
	public static final int DAMAGE_SHIELDS = 4;
	public static final int DAMAGE_SENSORS = 5;
	public static final int DAMAGE_ENERGY = 6;
	public static final int DAMAGE_CLOAKING = 7;
	public static final int DAMAGE_TRACTOR = 8;
	
	/**
	 * REPAIR_INTERVAL is the broadcast period, counted in calls to update. SYNC_INTERVAL is the
	 * wrap length of syncCounter.
	 */
	private static final int REPAIR_INTERVAL = 90;
	private static final int SYNC_INTERVAL = 900;

	private SpaceShip ship;
	private Random random;
	private int tickCounter = 0;
	private int syncCounter = 0;
	/**
	 * Scratch list that applyDamage clears and refills with the indices of occupied weapon slots
	 * on each weapons hit.
	 */
	private List damagedIndices = new ArrayList();
	/**
	 * Dirty bits for components changed since the last broadcast; applyDamage and damageComponent
	 * set them, and update clears them.
	 */
	private SubsystemFlags flags = null;
	
	/**
	 * Unknown ids fall through default into SUBSYSTEM_NONE and yield an empty string.
	 */
	public static String subsystemName(int subsystem) {
		switch(subsystem) {
		default:
		case SUBSYSTEM_NONE: return "";
		case SUBSYSTEM_WEAPONS: return "weapons";
		case SUBSYSTEM_ENGINES: return "engines";
		case SUBSYSTEM_ENGINES_SECONDARY: return "engines sec";
		case SUBSYSTEM_SHIELDS: return "shields";
		case SUBSYSTEM_SENSORS: return "sensors";
		case SUBSYSTEM_ENERGY: return "energy";
		case SUBSYSTEM_CLOAKING: return "cloaking";
		case SUBSYSTEM_TRACTOR: return "tractor";
		case SUBSYSTEM_POINT_DEFENSE: return "point defense";
		case SUBSYSTEM_HANGARS: return "hangars";
		}
	}
	
	/**
	 * The entity must be a SpaceShip, or the cast throws ClassCastException.
	 */
	public SubsystemController(GameEntity entity) {
		ship = (SpaceShip)entity;
		random = new Random();
		flags = new SubsystemFlags(this);
	}
	
	public void update(int tick) {
		// Before the container is initialised nothing runs, and the counters do not advance
		// either.
		if (!FW3GameContainer.initialized) {
			return;
		}
		
		//periodically send the status of the damaged subsystems
		if ((ship.getSpawnIndex() + tickCounter) % REPAIR_INTERVAL == 0) {
			// Adding the spawn index staggers ships across the 90-call window. Spawn index 5
			// broadcasts when tickCounter is 85 and spawn index 30 when it is 60, so ships do not
			// all send on the same call.
			if (flags.isAnyDamaged()) {
				SubsystemStatusListMessage msg = buildSync();
				FW3GameContainer.gameSession.broadcast(msg);
				// buildSync has already cleared the selected marks it reported, so resetting here
				// starts the next window empty.
				flags.reset();
			}
		}
		
		int r = (ship.getSpawnIndex() + syncCounter) % SYNC_INTERVAL;
		
		// Both counters wrap at their interval, so the sums above stay bounded.
		tickCounter++;
		if (tickCounter == REPAIR_INTERVAL) tickCounter = 0;
		syncCounter++;
		if (syncCounter == SYNC_INTERVAL) syncCounter = 0;
	}
	
	/**
	 * Writes a received health value onto one component. For weapons, index is the action slot and
	 * index2 the ordnance key. For shields, index is the key in the vessel's slot map. Other types
	 * ignore both indices. Energy, tractor, point defense and hangars change nothing. A weapons
	 * index outside the action slot array throws.
	 */
	public void applySubsystemValue(int type, int index, int index2, int health) {
		if (type == SUBSYSTEM_WEAPONS) {
			if (ship.getActionSlots()[index] != null) {
				Entity ordnance = (Entity)ship.getActionSlots()[index].getOrdnance().get(index2);
				if (ordnance != null) {
					ordnance.setHealth(health);
				}
			}
		}
		if (type == SUBSYSTEM_SHIELDS) {
			Vessel vessel = ship.getStatistics();
			if (vessel != null) {
				Turret turret = (Turret)vessel.getSlots().get(index);
				if (turret != null) {
					turret.setHealth(health);
				}
			}
		}
		if (type == SUBSYSTEM_ENGINES) {
			ShipEngine engine = ship.getSecondaryPart();
			if (engine != null) {
				engine.setHealth(health);
			}
		}
		if (type == SUBSYSTEM_ENGINES_SECONDARY) {
			ShipEngine engine = ship.getTertiaryPart();
			if (engine != null) {
				engine.setHealth(health);
			}
		}
		if (type == SUBSYSTEM_CLOAKING) {
			TimedSound timedSound = ship.getWeapon();
			if (timedSound != null) {
				timedSound.setHealth(health);
			}
		}
		if (type == SUBSYSTEM_SENSORS) {
			FleetUnit fleetUnit = ship.getSkin();
			if (fleetUnit != null) {
				fleetUnit.setHealth(health);
			}
		}
	}
	
	/**
	 * Starts one step past index and steps by delta until the target has that subsystem, wrapping
	 * above HANGARS to NONE and below NONE to HANGARS. NONE always counts as present, so with
	 * delta 1 or -1 the loop ends; with delta 0 it ends only if index itself is present. Example:
	 * index 2, delta 1, with no tertiary part but statistics present, skips 3 and sends 4
	 * (shields). The id field is always sent as -1.
	 */
	public void queueTargetedEvent(SpaceShip target, int index, int delta) {
		
		TargetedSubsystemNetMessage msg = new TargetedSubsystemNetMessage(ship.getSpawnIndex());
		
		int i = index + delta;
		while(!hasSubsystem(target, i)) {
			i += delta;
			if (i > SUBSYSTEM_HANGARS) {
				i = SUBSYSTEM_NONE;
			}
			if (i < SUBSYSTEM_NONE) {
				i = SUBSYSTEM_HANGARS;
			}
		}
		msg.setTargetedSubsystem(i);
		msg.setTargetedSubsystemId(-1);
				
		FW3GameContainer.gameData.send(msg);
	}

	
	/**
	 * Uses the same stepping as queueTargetedEvent, but checks this controller's own ship and
	 * sends a repair request for the chosen type.
	 */
	public void queueEvent(int index, int delta) {
		
		RepairSubsystemNetMessage msg = new RepairSubsystemNetMessage(ship.getSpawnIndex());
		
		int i = index + delta;
		while(!hasSubsystem(ship, i)) {
			i += delta;
			if (i > SUBSYSTEM_HANGARS) {
				i = SUBSYSTEM_NONE;
			}
			if (i < SUBSYSTEM_NONE) {
				i = SUBSYSTEM_HANGARS;
			}
		}
		msg.setSubsystemType(i);
		msg.setSubsystemId(-1);
				
		FW3GameContainer.gameData.send(msg);
	}
	
	/**
	 * NONE, SENSORS and ENERGY always count as present. HANGARS and unknown ids reach default and
	 * never do, so stepping down from NONE lands on POINT_DEFENSE or lower.
	 */
	public boolean hasSubsystem(SpaceShip target, int subsystem) {
		switch(subsystem) {
		case SUBSYSTEM_NONE: return true;
		case SUBSYSTEM_WEAPONS:
			// Only slots from 1 upward count; slot 0 is also skipped by getSubsystemHealth.
			for (int i = 1; i < target.getActionSlots().length; i++) {
				if (target.getActionSlots()[i] != null) {
					return true;
				}
			}
			break;
		case SUBSYSTEM_ENGINES:
			if (target.getSecondaryPart() != null) return true;
			break;
		case SUBSYSTEM_ENGINES_SECONDARY:
			if (target.getTertiaryPart() != null) return true;
			break;
		case SUBSYSTEM_SHIELDS:
			if (target.getStatistics() != null) return true;
			break;
		case SUBSYSTEM_SENSORS: return true;
		case SUBSYSTEM_ENERGY: return true;
		case SUBSYSTEM_CLOAKING:
			if (target.getWeapon() != null) return true;
			break;
		case SUBSYSTEM_TRACTOR:
			if (target.getShape() != null) return true;
			break;
		case SUBSYSTEM_POINT_DEFENSE:
			if (target.findActiveSystem() != null) return true;
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * A missing component reports 1. So do ENERGY, TRACTOR, POINT_DEFENSE, HANGARS, unknown ids,
	 * and weapons or shields with no entries, because those cases reach the final return.
	 */
	public float getSubsystemHealth(SpaceShip target, int subsystem) {
		switch(subsystem) {
		case SUBSYSTEM_NONE:
			// A zero maximum returns 1 instead of dividing by zero.
			if (target.getCategory().getMaxHull() == 0) {
				return 1f;
			}
			else
			{
				// Hull ratio: hull divided by stat count.
				return target.getHull() / target.getCategory().getMaxHull();
			}
		// Weapons health is the mean ratio of every ordnance entry in slots 1 and up: entries at
		// 0.5 and 1.0 give 0.75.
		case SUBSYSTEM_WEAPONS:
			int counter = 0;
			float total = 0;
			for (int i = 1; i < target.getActionSlots().length; i++) {
				if (target.getActionSlots()[i] != null) {
					WeaponSystem ws = target.getActionSlots()[i];
					for (Integer id : (Set<Integer>)ws.getOrdnance().keySet()) {
						Entity e = (Entity)ws.getOrdnance().get(id);
						counter++;
						total += e.getHealthRatio();
					}
				}
			}
			if (counter > 0) {
				return total / (float)counter;
			}
			break;
		case SUBSYSTEM_ENGINES:
			ShipEngine engine = target.getSecondaryPart();
			if (engine == null) return 1f;
			return engine.getHealthRatio();
		case SUBSYSTEM_ENGINES_SECONDARY:
			ShipEngine engine2 = target.getTertiaryPart();
			if (engine2 == null) return 1f;
			return engine2.getHealthRatio();
		case SUBSYSTEM_SHIELDS:
			Vessel vessel = target.getStatistics();
			if (vessel == null) return 1f;
			// Shields health is averaged over every turret in the vessel's slot map, the same way
			// as weapons.
			counter = 0;
			total = 0;
			for (Integer id : (Set<Integer>)vessel.getSlots().keySet()) {
				Turret turret = (Turret)vessel.getSlots().get(id);
				counter++;
				total += turret.getHealthRatio();
			}
			if (counter > 0) {
				return total / (float)counter;
			}
			break;
		// Reads the target's sensor unit.
		case SUBSYSTEM_SENSORS:
				FleetUnit skin = target.getSkin();
				if (skin == null) return 1f;
				return skin.getHealthRatio();
		case SUBSYSTEM_ENERGY:
			return 1f;
		case SUBSYSTEM_CLOAKING:
			TimedSound sound = target.getWeapon();
			if (sound == null) return 1f;
			return sound.getHealthRatio();
		case SUBSYSTEM_TRACTOR:
			if (target.getShape() == null) {
				return 1f;
			}
			break;
		case SUBSYSTEM_POINT_DEFENSE:
			if (target.findActiveSystem() == null) {
				return 1f;
			}
			break;
		default:
			break;
		}
		return 1f;		
	}
	
	/**
	 * Scans the ten ids after subsystem, modulo 11, and returns the first whose health is strictly
	 * between 0 and 1; destroyed and undamaged parts are both skipped. The passed id itself is
	 * never checked: starting from 4, the order is 5 to 10, then 0 to 3. With no match, NONE is
	 * returned, meaning hull repair.
	 */
	public int nextDamagedSubsystem(int subsystem) {
		float best = 1f;
		subsystem++;
		for (int i = 0; i < 10; i++) {
			int s = (subsystem + i) % 11;
			float status = getSubsystemHealth(ship, s);
			if (status < 1f && status > 0) {
				GameLog.logIfPropertySet(0, "subsystems.sync", String.valueOf(ship.getSpawnIndex()) + " next damaged subystem = " + s + " status = " + status);
				return s; 
			}
		}		
		GameLog.logIfPropertySet(0, "subsystems.sync", String.valueOf(ship.getSpawnIndex()) + " switching to hull repairs");
		return SUBSYSTEM_NONE;
	}
	
	/**
	 * Adds one entry per component hit since the last broadcast, looking only in categories whose
	 * flag is set. Clearing each selected mark as it is reported sends every hit component once.
	 * Health is rounded to an int.
	 */
	private SubsystemStatusListMessage buildSync() {
		SubsystemStatusListMessage msg = new SubsystemStatusListMessage();
		if (flags.isWeaponsDamaged()) {
			// Unlike hasSubsystem, this loop includes slot 0. Each weapons entry carries the slot
			// index and the ordnance key.
			for (int i = 0; i < ship.getActionSlots().length; i++) {
				if (ship.getActionSlots()[i] != null) {
					for (Integer id : (Set<Integer>)ship.getActionSlots()[i].getOrdnance().keySet()) {
						Entity e = (Entity)ship.getActionSlots()[i].getOrdnance().get(id);
						if (e.isSelected()) {
							msg.addSubsystemStatus(new SubsystemStatus(ship.getSpawnIndex(), SubsystemController.DAMAGE_WEAPONS, i, id, Math.round(e.getHealth())));
							e.setSelected(false);
						}
					}
				}
			}
		}
		if (flags.isShieldsDamaged()) {
			Vessel vessel = ship.getStatistics();
			if (vessel != null) {
				for (Integer id : (Set<Integer>)vessel.getSlots().keySet()) {
					Turret turret = (Turret)vessel.getSlots().get(id);
					if (turret.isSelected()) {
						msg.addSubsystemStatus(new SubsystemStatus(ship.getSpawnIndex(), SubsystemController.DAMAGE_SHIELDS, id, Math.round(turret.getHealth())));
						turret.setSelected(false);
					}					
				}
			}
		}
		if (flags.isEnginesDamaged()) {
			ShipEngine engine = ship.getSecondaryPart();
			if (engine != null) {
				msg.addSubsystemStatus(new SubsystemStatus(ship.getSpawnIndex(), SubsystemController.DAMAGE_ENGINES, Math.round(engine.getHealth())));				
			}
		}
		if (flags.isEnginesSecondaryDamaged()) {
			ShipEngine engine = ship.getTertiaryPart();
			if (engine != null) {
				msg.addSubsystemStatus(new SubsystemStatus(ship.getSpawnIndex(), SubsystemController.DAMAGE_ENGINES_SECONDARY, Math.round(engine.getHealth())));
			}
		}
		if (flags.isCloakingDamaged()) {
			TimedSound sound = ship.getWeapon();
			if (sound != null) {
				msg.addSubsystemStatus(new SubsystemStatus(ship.getSpawnIndex(), SubsystemController.DAMAGE_CLOAKING, Math.round(sound.getHealth())));
			}
		}
		if (flags.isSensorsDamaged()) {
			FleetUnit unit = ship.getSkin();
			if (unit != null) {
				msg.addSubsystemStatus(new SubsystemStatus(ship.getSpawnIndex(), SubsystemController.DAMAGE_SENSORS, Math.round(unit.getHealth())));				
			}
		}
		
		GameLog.logIfPropertySet(0, "subsystems.sync", msg.toString());
		return msg;
	}
	
	/**
	 * nextFloat is always below FULL_CHANCE, so every call that passes the checks applies damage.
	 * nextInt(10) yields 0 to 9. Rolls of 0, 6, 8 and 9 have no branch in applyDamage, and hangars
	 * is never drawn, so those rolls change nothing.
	 */
	protected void damageRandom(float power) {
		if (!FW3GameContainer.subsystemsEnabled) {
			return;
		}
		if (FW3GameContainer.initialized) {		
			float chance = random.nextFloat();
			if (chance < FULL_CHANCE) {
				applyDamage(power, random.nextInt(10), -1);
			}
		}
	}
	
	/**
	 * NONE goes to damageRandom at full power. Any other system takes 30 percent of the power with
	 * a 70 percent chance: power 20 lands as 6 on about seven calls in ten.
	 */
	protected void damageSubsystem(float power, int system, int index) {
		if (!FW3GameContainer.subsystemsEnabled) {
			return;
		}
		
		if (system == SUBSYSTEM_NONE) {
			damageRandom(power);
			return;
		}
		
		float power2 = power * LOW_CHANCE;
		
		if (FW3GameContainer.initialized) {		
			float chance = random.nextFloat();
			if (chance < HIGH_CHANCE) {
				applyDamage(power2, system, index);
			}
		}
	}
	
	/**
	 * For weapons, index -1 picks a random occupied slot. Any other index is used directly and
	 * must lie within the action slot array.
	 */
	private void applyDamage(float power, int system, int index) {
		if (system == SUBSYSTEM_WEAPONS) {
			damagedIndices.clear();
			int max = 0;
			for (int i = 0; i < ship.getActionSlots().length; i++) {
				if (ship.getActionSlots()[i] != null) {
					damagedIndices.add(new Integer(i));
				}
			}
			
			// Example: slots [null, A, null, B] give the list [1, 3], and nextInt(2) returning 1
			// selects slot 3.
			max = damagedIndices.size();
			if (max == 0) {
				return;
			}
			else
			{
				int index2 = 0;
				if (index == -1) {
					index2 = random.nextInt(max);
					index2 = (Integer)damagedIndices.get(index2);
				}
				else
				{
					index2 = index;
				}
				
				if (ship.getActionSlots()[index2] != null) {
					// A random entry of the slot's order list supplies the ordnance key; a slot
					// with an empty order list takes no damage.
					int max2 = ship.getActionSlots()[index2].getOrderList().size();
					if (max2 == 0) {
						return;
					}
					int index3 = random.nextInt(max2);
					int ordnanceId = (Integer)ship.getActionSlots()[index2].getOrderList().get(index3);
					Entity e = (Entity)ship.getActionSlots()[index2].getOrdnance().get(Integer.valueOf(ordnanceId));
					damageComponent(e, power);
					flags.setWeaponsDamaged();
				}
			}
		}
		if (system == SUBSYSTEM_SHIELDS) {
			Vessel vessel = ship.getStatistics();
			if (vessel != null) {
				// The shield key is drawn from 1 to 4. An absent turret is ignored by
				// damageComponent, which then leaves anyDamaged unset, so the shields flag alone
				// triggers no broadcast.
				int index2 = random.nextInt(4) + 1;
				Turret turret = (Turret)vessel.getSlots().get(index2);
				damageComponent(turret, power);
				flags.setShieldsDamaged();
			}
		}
		if (system == SUBSYSTEM_ENGINES) {
			ShipEngine engine = ship.getSecondaryPart();
			if (engine != null) {
				damageComponent(engine, power);
				flags.setEnginesDamaged();
			}
		}
		if (system == SUBSYSTEM_ENGINES_SECONDARY) {
			ShipEngine engine = ship.getTertiaryPart();
			if (engine != null) {
				damageComponent(engine, power);
				flags.setEnginesSecondaryDamaged();
			}
		}
		if (system == SUBSYSTEM_CLOAKING) {
			TimedSound sound = ship.getWeapon();
			if (sound != null) {
				damageComponent(sound, power);
				flags.setCloakingDamaged();
			}
		}
		if (system == SUBSYSTEM_SENSORS) {
			FleetUnit unit = ship.getSkin();
			if (unit != null) {
				damageComponent(unit, power);
				flags.setSensorsDamaged();
			}
		}
	}	
	
	/**
	 * Null components are ignored. The selected mark is what makes buildSync include the
	 * component, and anyDamaged is what lets update broadcast at all.
	 */
	private void damageComponent(Entity ordnance, float power) {
		if (ordnance == null) {
			return;
		}
		ordnance.damage(power);
		ordnance.setSelected(true);
		flags.setAnyDamaged();
	}
	
}
