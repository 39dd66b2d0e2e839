/*
 * Holds one weapon group of a ship and drives it each frame. update turns the turrets, advances
 * every mount and, in continuous mode while firing, fires a salvo of one. collectShots ranks the
 * ordnance ids with LayerComparator and keeps those that can fire. fireShots checks each of those
 * mounts again before firing it, and fire chains both steps at once. Munitions and warhead
 * settings are kept by id, with an index marking the one in use.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.newdawn.slick.Graphics;

/**
 * A weapons group of a ship: its guns and beams (the ordnance, by id), the munitions it can load,
 * the warhead settings and the turrets the weapons sit on. Firing is two-step so all players fire
 * the same shots: collectShots picks the weapons that can fire, fireShots fires them.
 */
public class WeaponSystem {

	private SpaceShip owner;
	private int id;
	/** 0 fires on command, any other value fires continuously while firing is set */
	private int firingMode;
	private boolean allowSingleFire;
	private byte preferredFire;
	private boolean pointDefense;
	private int munitionSupplyX;
	private int munitionSupplyY;
	private boolean firing;
	private HashMap<Integer, WeaponMount> ordnance = new HashMap<Integer, WeaponMount>();
	/**
	 * Ordnance ids are kept in the order they were added. Adding the same id twice replaces the
	 * mount in the map but lists the id twice here.
	 */
	private List<Integer> orderList = new ArrayList<Integer>();
	private HashMap<Integer, GuidedMissile> guidedMissiles = new HashMap<Integer, GuidedMissile>();
	private HashMap<Integer, WeaponState> magazines = new HashMap<Integer, WeaponState>();
	/**
	 * Key of the loaded munition in magazines, -1 until the first one is added. A negative first
	 * id leaves it open for the next add.
	 */
	private int magazineIndex = -1;
	private HashMap<Integer, LevelConfig> warheads = new HashMap<Integer, LevelConfig>();
	private int warheadIndex = -1;
	private int warheadSetting = 1;
	private int speedSetting = 1;
	private int proximityRange;
	private int cooldown;
	private int scanCounter;
	private String statusText = "";

	public WeaponSystem(SpaceShip owner) {
		this.owner = owner;
	}

	/**
	 * Builds a deep copy for another owner: mounts, turrets, munitions and warhead settings are
	 * rebuilt through their copy constructors against the new owner. firing, cooldown, scanCounter
	 * and statusText start at their defaults.
	 */
	public WeaponSystem(WeaponSystem copy, GameEntity owner) {
		this.owner = (SpaceShip) owner;
		this.id = copy.id;
		this.firingMode = copy.firingMode;
		this.allowSingleFire = copy.allowSingleFire;
		this.preferredFire = copy.preferredFire;
		this.pointDefense = copy.pointDefense;
		this.munitionSupplyX = copy.munitionSupplyX;
		this.munitionSupplyY = copy.munitionSupplyY;
		this.magazineIndex = copy.magazineIndex;
		this.warheadIndex = copy.warheadIndex;
		this.warheadSetting = copy.warheadSetting;
		this.speedSetting = copy.speedSetting;
		this.proximityRange = copy.proximityRange;
		for (Map.Entry<Integer, WeaponMount> e : copy.ordnance.entrySet()) {
			WeaponMount m = e.getValue();
			// Mounts are copied by type, and only BurstWeapon and BeamWeapon mounts are carried
			// over.
			if (m instanceof BurstWeapon) {
				ordnance.put(e.getKey(), new BurstWeapon((BurstWeapon) m, owner, this));
			} else if (m instanceof BeamWeapon) {
				ordnance.put(e.getKey(), new BeamWeapon((BeamWeapon) m, owner, this));
			}
		}
		orderList.addAll(copy.orderList);
		for (Map.Entry<Integer, GuidedMissile> e : copy.guidedMissiles.entrySet()) {
			guidedMissiles.put(e.getKey(), new GuidedMissile(e.getValue(), this.owner, this));
		}
		for (Map.Entry<Integer, WeaponState> e : copy.magazines.entrySet()) {
			magazines.put(e.getKey(), new WeaponState(e.getValue(), owner));
		}
		for (Map.Entry<Integer, LevelConfig> e : copy.warheads.entrySet()) {
			warheads.put(e.getKey(), new LevelConfig(e.getValue(), owner));
		}
	}

	public void addProjectileWeapon(int ordnanceId, BurstWeapon weapon) {
		ordnance.put(ordnanceId, weapon);
		orderList.add(ordnanceId);
	}

	public void addBeamWeapon(int ordnanceId, BeamWeapon weapon) {
		ordnance.put(ordnanceId, weapon);
		orderList.add(ordnanceId);
	}

	public void addTurretSystem(int turretId, GuidedMissile turret) {
		guidedMissiles.put(turretId, turret);
	}

	/** the first munition added is the one loaded */
	public void addMunition(int munitionId, WeaponState munition) {
		magazines.put(munitionId, munition);
		// Example: adding munitions 3 then 5 leaves 3 loaded.
		if (magazineIndex < 0) {
			magazineIndex = munitionId;
		}
	}

	/** the first warhead setting added is the one used */
	public void addSetting(int settingId, LevelConfig setting) {
		warheads.put(settingId, setting);
		if (warheadIndex < 0) {
			warheadIndex = settingId;
		}
	}

	/** loads the projectiles of the munitions; called when the ship enters the battle */
	public void initialize() {
		// Loads each munition and refreshes each burst weapon's charge; beams are not touched
		// here.
		for (WeaponState munition : magazines.values()) {
			munition.load();
		}
		for (WeaponMount m : ordnance.values()) {
			if (m instanceof BurstWeapon) {
				((BurstWeapon) m).refreshCharge();
			}
		}
	}

	public void update(int delta) {
		for (GuidedMissile turret : guidedMissiles.values()) {
			turret.update(delta);
		}
		for (WeaponMount m : ordnance.values()) {
			m.update(delta);
		}
		// Continuous mode tries to fire one weapon on every frame while the firing flag stays set.
		if (firing && firingMode != 0) {
			fire(1);
		}
	}

	public void draw(float x, float y, Graphics g) {
		for (GuidedMissile turret : guidedMissiles.values()) {
			turret.draw(x, y);
		}
		for (WeaponMount m : ordnance.values()) {
			m.render(x, y, g);
		}
	}

	/** fires at once along the ship's heading, without the network round */
	public void fire(int salvo) {
		// Uses 0, 0 as the positional target, which collectShots documents as none, and the ship's
		// current heading as the shot angle.
		fireShots(collectShots(salvo, 0, 0), owner.getHeading(), 0, 0);
	}

	/**
	 * Ids of up to salvo weapons that can fire at the target now, highest priority first; (x, y)
	 * is a positional target, 0 for none.
	 */
	public Vector collectShots(int salvo, int x, int y) {
		Vector ids = new Vector();
		BattleState world = owner.getOwner();
		final LayerComparator byPriority = new LayerComparator(this);
		// Sorts a copy so orderList keeps its insertion order. A salvo of 0 or less returns an
		// empty vector.
		List<Integer> sorted = new ArrayList<Integer>(orderList);
		Collections.sort(sorted, (a, b) -> byPriority.compare(ordnance.get(a), ordnance.get(b)));
		for (Integer ordnanceId : sorted) {
			if (ids.size() >= salvo) {
				break;
			}
			WeaponMount m = ordnance.get(ordnanceId);
			// A burst weapon needs a free slot and an aimed target; a beam needs only its own
			// canFire check.
			if (m instanceof BurstWeapon && ((BurstWeapon) m).findFirableSlot(world, id) >= 0 && m.isTargetAimed()) {
				ids.add(ordnanceId);
			} else if (m instanceof BeamWeapon && ((BeamWeapon) m).canFire(world, id)) {
				ids.add(ordnanceId);
			}
		}
		return ids;
	}

	/**
	 * Fires the weapons with the given ids, the shots leaving at the given heading; projectiles
	 * join the battle with the next frame.
	 */
	public void fireShots(Vector ids, float angle, int x, int y) {
		if (ids == null) {
			return;
		}
		BattleState world = owner.getOwner();
		// Ids missing from ordnance give null and are skipped. Beams get the pulse flag only when
		// firingMode equals BeamWeapon.MODE_PULSE.
		for (Object ordnanceId : ids) {
			WeaponMount m = ordnance.get(ordnanceId);
			if (m instanceof BurstWeapon) {
				// The slot is searched again because the state may have changed since
				// collectShots; without a free slot the mount is skipped.
				int slot = ((BurstWeapon) m).findFirableSlot(world, id);
				Turret projectile = slot < 0 ? null : ((BurstWeapon) m).fireAtAngle(world, id, slot, angle, x, y);
				if (projectile != null) {
					world.getPendingObjects().add(projectile);
				}
			} else if (m instanceof BeamWeapon) {
				((BeamWeapon) m).fire(world, id, firingMode == BeamWeapon.MODE_PULSE);
			}
		}
	}

	/**
	 * Returns true when any mount reports itself active, and false for a group with no mounts.
	 */
	public boolean isReady() {
		for (WeaponMount m : ordnance.values()) {
			if (m.isActive()) {
				return true;
			}
		}
		return false;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	/**
	 * The firing mode is exposed as getState, and preferredFire as getSlotType.
	 */
	public int getState() { return firingMode; }
	public void setFiringMode(int firingMode) { this.firingMode = firingMode; }
	public void setFiring(boolean firing) { this.firing = firing; }
	public void setAllowSingleFire(boolean allowSingleFire) { this.allowSingleFire = allowSingleFire; }
	public byte getSlotType() { return preferredFire; }
	public void setPreferredFire(byte preferredFire) { this.preferredFire = preferredFire; }
	public boolean isPointDefense() { return pointDefense; }
	public void setPointDefense(boolean pointDefense) { this.pointDefense = pointDefense; }
	public void setMunitionSupplyX(int x) { this.munitionSupplyX = x; }
	public void setMunitionSupplyY(int y) { this.munitionSupplyY = y; }
	/**
	 * Returns the live map, so changes made by callers act on this group; the same holds for the
	 * other collection getters.
	 */
	public HashMap<Integer, WeaponMount> getOrdnance() { return ordnance; }
	public List<Integer> getOrderList() { return orderList; }
	public HashMap<Integer, GuidedMissile> getGuidedMissiles() { return guidedMissiles; }
	public HashMap<Integer, WeaponState> getMagazines() { return magazines; }
	public int getMagazineIndex() { return magazineIndex; }
	public void setMagazineIndex(int magazineIndex) { this.magazineIndex = magazineIndex; }
	public HashMap<Integer, LevelConfig> getWarheads() { return warheads; }
	public int getWarheadIndex() { return warheadIndex; }
	public int getWarheadSetting() { return warheadSetting; }
	public void setWarheadSetting(int warheadSetting) { this.warheadSetting = warheadSetting; }
	public int getSpeedSetting() { return speedSetting; }
	public void setSpeedSetting(int speedSetting) { this.speedSetting = speedSetting; }
	public int getProximityRange() { return proximityRange; }
	public void setProximityRange(int proximityRange) { this.proximityRange = proximityRange; }
	public int getCooldown() { return cooldown; }
	public int getScanCounter() { return scanCounter; }
	public String getStatusText() { return statusText; }
}
