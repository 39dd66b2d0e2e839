/*
 * Runs a multi-slot weapon mount that cools each slot on a timer and launches projectiles at a
 * host ship. update is the per-tick driver: it rescales the maximum cooldown from the current
 * magazine's projectile and warhead setting, advances a shared charge counter, and moves each
 * slot's cooldown toward that maximum, marking a slot ready once both are full. The fire methods
 * load a fresh projectile and place it at the mount offset, rotated by the owner's heading or by a
 * given angle. They then apply the registry's speed and warhead settings through
 * configureProjectile and choose a heading within the spread. Finally they reset the used slot and
 * the shared charge, so update restarts the cycle. isActive, getPriority, isTargetAimed and
 * isInFireArc let callers test readiness and aim without firing.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.collision.config.Weapon;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.MathUtil;

import java.util.Random;

import org.newdawn.slick.SlickException;

public class BurstWeapon extends WeaponMount {
	public static final int ENABLED = 1;
	public static final int DISABLED = 0;
	int shotsPerBurst;
	/**
	 * Per-slot cooldown in the units of the milis passed to update. A value of 0 means the slot
	 * has just fired and waits in update for the magazine, and maxCharge means fully cooled. Only
	 * setSlotCount and the copy constructor allocate it, so it stays null after the first
	 * constructor until setSlotCount runs.
	 */
	int[] cooldowns;
	int slotCount;
	/**
	 * Per-slot fire permission. update sets it once a slot's cooldown reaches maxCharge and charge
	 * has reached the projectile's charge ticks, and the fire methods clear the slot they use.
	 */
	boolean readySlots[];
	/**
	 * Shared by all slots: update adds one per call up to the projectile's charge ticks, and any
	 * shot resets it to 0. While it refills, update marks slots that are already at maxCharge not
	 * ready.
	 */
	int charge;
	private int fireMode = 1;
	/**
	 * A value of 0 makes fireAtAngle give its projectile level 15 instead of 5.
	 */
	private int spreadMode =0;
	/**
	 * When set, refreshCharge starts slots at maxCharge instead of half, and update scales each
	 * tick's cooldown gain by the owner's secondary part health ratio.
	 */
	private boolean fullCharge;

	public BurstWeapon(SpaceShip enemy, WeaponSystem registry) {
		super(enemy);
		this.registry = registry;

	}

	/**
	 * Copies configuration from another mount but allocates fresh zeroed cooldown and ready
	 * arrays, so the copy starts with no slot ready; charge is carried over.
	 */
	public BurstWeapon(BurstWeapon parent, GameEntity parentObject, WeaponSystem ws) {
		super(parent, (SpaceShip) parentObject, ws);
		this.shotsPerBurst = parent.shotsPerBurst;
		this.fireMode = parent.fireMode;
		this.fullCharge = parent.fullCharge;
		this.slotCount = parent.slotCount;
		this.cooldowns = new int[this.slotCount];
		this.charge = parent.charge;
		this.readySlots = new boolean[this.slotCount];
		this.spreadMode = parent.spreadMode;
	}

	/**
	 * Reports whether any slot may fire; a locked mount never does.
	 */
	@Override
	public boolean isActive() {
		if (this.locked) {
			return false;
		}
		for (int i = 0; i < readySlots.length; i++) {
			if (readySlots[i] == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the number of ready slots, e.g. 2 of 3 ready gives 2, and 0 while locked.
	 */
	@Override
	public int getPriority() {
		if (this.locked) {
			return 0;
		}
		int res = 0;
		for (int i = 0; i < readySlots.length; i++) {
			if (readySlots[i] == true) {
				res++;
			}
		}
		return res;
	}

	/**
	 * Recomputes maxCharge and refills every slot's cooldown, e.g. recordTrail 1000 with warhead
	 * setting 3 gives round(1000 × 0.65) = 650. Slots then start at 650, or at 325 by integer
	 * halving when fullCharge is off. Does nothing without a magazine or loaded projectile, and
	 * marks no slot ready; update does that on its next call.
	 */
	public void refreshCharge() {
		WeaponState ws = (WeaponState) registry.getMagazines().get(registry.getMagazineIndex());
		if (ws == null) {
			return;
		}
		Turret projectile = ws.getProjectile();
		if (projectile == null) {
			return;
		}
		int max = projectile.recordTrail();
		float wsw = chargeScale(registry.getWarheadSetting());
		max = Math.round(max * wsw);
		maxCharge = max;
		if (fullCharge) {
			for (int i = 0; i < slotCount; i++) {
				cooldowns[i] = maxCharge;
			}
		} else {
			for (int i = 0; i < slotCount; i++) {
				cooldowns[i] = maxCharge / 2; // not full
			}
		}

	}

	/**
	 * Cone test with a plain bearing from the owner and no projectile placement. The bearing minus
	 * the rounded owner heading minus getLayer is compared against the spread for aim type 1 and
	 * against the aim tolerance for aim type 0. Any other aim type returns false.
	 */
	@Override
	public boolean isTargetAimed() {
		SpaceShip enemy = resolveHost();
		if (enemy == null) {
			return false;
		}
		// Like refreshCharge, a missing magazine means the target is not aimed.
		WeaponState ws = (WeaponState) registry.getMagazines().get(registry.getMagazineIndex());
		if (ws == null) {
			return false;
		}
		Turret projectile = ws.getProjectile();

		float a = MathUtil.angleDifference(MathUtil.angleDifference(MathUtil.bearing(owner.getX(),
				owner.getY(), enemy.getX(), enemy.getY()),
				Math.round(owner.getHeading())), this.getLayer());
		float aim = Math.abs(a);

		if (((Weapon) projectile.getCategory()).getAimType() == 1
				&& aim < this.getSpread()) {
			return true;
		} else if (((Weapon) projectile.getCategory()).getAimType() == 0
				&& aim < this.getAimTolerance()) {
			return true;
		}
		return false;

	}

	/**
	 * Same cone test as isTargetAimed, but it first moves and configures the given projectile at
	 * the mount and, for predictive weapons, uses its intercept bearing. The projectile passed in
	 * is changed by this call.
	 */
	@Override
	public boolean isInFireArc(Turret projectile, int x, int y) {
		SpaceShip enemy = resolveHost();
		if (enemy == null) {
			return false;
		}
		if (projectile == null) {
			return false;
		}
		if (locked) {
			return false;
		}
		// Mount offset rotated by the owner heading: x + cos·offsetX − sin·offsetY and y +
		// sin·offsetX + cos·offsetY, so at heading 90 an offset (10, 0) lands 10 units along +y.
		projectile.setX(owner.getX() + MathUtil.cosDegrees(owner.getHeading())
				* offsetX - MathUtil.sinDegrees(owner.getHeading()) * offsetY);
		projectile.setY(owner.getY() + MathUtil.sinDegrees(owner.getHeading())
				* offsetX + MathUtil.cosDegrees(owner.getHeading()) * offsetY);
		configureProjectile(projectile);
		projectile.setPrimaryScale(projectile.getPrimaryPart().getMaxSpeed());
		// This is the owner's thrust along the mount direction. It raises the projectile speed
		// used for the intercept only when twice its size exceeds the projectile's max speed.
		float speedBoost = owner.getPrimaryPart().getEffectiveThrust()
				* MathUtil.cosDegrees((float) this.getLayer());
		if (Math.abs(speedBoost * 2) > projectile.getPrimaryScale()) {
			projectile.setPrimaryScale(projectile.getPrimaryPart()
					.getMaxSpeed() + Math.abs(speedBoost));
		}

		int ax = 2;
		if (isAttached()) {
			ax = 0;
		}

		float a = 0;
		// Aim type 1 aims at the given point, other aim types pass 0, 0 instead; non-predictive
		// weapons use the direct bearing from the placed projectile.
		if (((Weapon) projectile.getCategory()).isPredictive()) {
			if (((Weapon) projectile.getCategory()).getAimType() == 1) {
				a = projectile.interceptBearing(enemy, projectile, ax,
						x, y);
			} else {
				a = projectile.interceptBearing(enemy, projectile, ax,
						0, 0);
			}
		} else {
			a = MathUtil.bearing(projectile.getX(), projectile.getY(),
					enemy.getX(), enemy.getY());
		}

		a = MathUtil.angleDifference(MathUtil.angleDifference(a,
				Math.round(owner.getHeading())), this.getLayer());

		float b = Math.abs(a);

		if (((Weapon) projectile.getCategory()).getAimType() == 1
				&& b < this.getSpread()) {
			return true;
		} else if (((Weapon) projectile.getCategory()).getAimType() == 0
				&& b < this.getAimTolerance()) {
			return true;
		}

		return false;
	}

	/**
	 * Fires at most one projectile, from the first ready slot that passes the range check, and
	 * returns it. Returns null when there is no host, when no ready slot qualifies or when loading
	 * fails. slotIndex selects the owner's action slot whose magazine supplies the projectile
	 * name. Unlike fireAtAngle, this method adds the projectile to no ship.
	 */
	public Turret fireProjectile(BattleState battleData, int slotIndex) {
		SpaceShip enemy=resolveHost();
		if (enemy==null) {
			return null;
		}
		for (int i = 0; i < readySlots.length; i++) {

			if (readySlots[i] == true) {
				WeaponState ws = (WeaponState) registry.getMagazines().get(
						owner.getActionSlots()[slotIndex].getMagazineIndex());
				Turret projectile;
				try {
					projectile = (Turret) battleData.loadMapObject(new Turret(ws.getProjectileName()));

					// When the host is detected and its surface distance is not below the
					// projectile's refreshAimPoint value, this slot is skipped and the loaded
					// projectile discarded.
					if (!this.isWithinMinRange(projectile) && enemy.isDetected()) {
						continue;
					}
					projectile.initEffects();
					// Resetting the slot to 0 hands it to update, which releases a magazine shot
					// before restarting its cooldown; zeroing the shared charge holds back the
					// other slots too.
					this.cooldowns[i] = 0;
					charge = 0;
					readySlots[i] = false;

					projectile.setName("projectil");
					projectile.setTarget(owner);
					projectile.setX(owner.getX() + MathUtil.cosDegrees(owner.getHeading())
							* offsetX - MathUtil.sinDegrees(owner.getHeading()) * offsetY);
					projectile.setY(owner.getY() + MathUtil.sinDegrees(owner.getHeading())
							* offsetX + MathUtil.cosDegrees(owner.getHeading()) * offsetY);
					projectile.setLevel(5);

					projectile.setCenterX(projectile.getX());
					projectile.setCenterY(projectile.getY());
					projectile.setAimMode(this.getFireMode());
					this.configureProjectile(projectile);

					projectile.setPrimaryScale(projectile.getPrimaryPart()
							.getMaxSpeed());

					// An undetected host facing another way is not tracked: the shot goes straight
					// along the mount direction.
					if (!enemy.isDetected()
							&& enemy.getFacing() != this.owner.getFacing()) {
						projectile.setHeading(owner.getHeading()
								- this.getLayer());
					} else {
						// Bearing to the host relative to the owner heading, compared by absolute
						// value with the mount angle. For example, relative −28 with layer 30 and
						// spread 5 gives |28 − 30| = 2 < 5, so the shot aims straight at the host.
						float oldBearing = projectile.bearingTo(enemy,
								projectile);
						oldBearing = oldBearing
								- Math.round(owner.getHeading());
						if (Math.abs(Math.abs(oldBearing) - this.getLayer()) < this.getSpread()) {
							projectile.setHeading(projectile.bearingTo(
									enemy, projectile));

						} else {
							projectile.setHeading(owner.getHeading()
									- this.getLayer());
						}
					}
					projectile.setAngle(projectile.getHeading());
					projectile.setAlpha(owner.getStatus());

					MainGameState.playSoundAt(((Weapon) projectile
							.getCategory()).getFireSound(), owner);
					owner.stopShieldBoost();
					owner.setMinLevel(750);
					return projectile;
				} catch (SlickException e) {
					e.printStackTrace();
					return null;

				}

			}
		}
		return null;

	}

	/**
	 * Returns the first ready slot index, or -1 when there is no host, the mount is locked, no
	 * slot is ready, loading fails or the range check fails. Only the first ready slot is tested:
	 * unlike fireProjectile, a failed range check returns -1 instead of trying the next slot. The
	 * projectile loaded for the check is discarded.
	 */
	public int findFirableSlot(BattleState battleData, int slotIndex) {
		SpaceShip enemy=resolveHost();
		if (enemy==null) {
			return -1;
		}
		if (locked) {
			return -1;
		}
		for (int i = 0; i < readySlots.length; i++) {
			if (readySlots[i] == true) {
				WeaponState ws = (WeaponState) registry.getMagazines().get(
						owner.getActionSlots()[slotIndex].getMagazineIndex());
				Turret projectile;
				try {
					projectile = (Turret) battleData.loadMapObject(new Turret(ws.getProjectileName()));
					if (!this.isWithinMinRange(projectile) && enemy.isDetected()) {
						return -1;
					}
				} catch (SlickException e) {
					e.printStackTrace();
					return -1;
				}
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fires from a chosen slot at a given base angle and optional target point, and adds the
	 * projectile to the host ship's objects. The slot's readiness is not checked here;
	 * findFirableSlot is this class's way to get a ready index. Returns null with no host, when
	 * locked or when loading fails.
	 */
	public Turret fireAtAngle(BattleState battleData, int slotIndex, int slot, float angle, int x, int y) {

		SpaceShip enemy=resolveHost();
		if (enemy==null) {
			return null;
		}
		if (locked) {
			return null;
		}
		WeaponState ws = (WeaponState) registry.getMagazines().get(
				owner.getActionSlots()[slotIndex].getMagazineIndex());
		// With a guided missile for this group, its forward and side offsets rotated by angle are
		// added to the mount offset rotated by angle − layer. Without one, only the mount offset
		// rotated by angle is used.
		GuidedMissile gm = (GuidedMissile) registry.getGuidedMissiles().get(groupIndex);
		Turret projectile;
		try {
			projectile = (Turret) battleData.loadMapObject(new Turret(ws.getProjectileName()));
			projectile.initEffects();
			projectile.reset();
			this.cooldowns[slot] = 0;
			this.charge = 0;
			readySlots[slot] = false;

			projectile.setName("projectil");
			projectile.setTarget(owner);
			projectile.setFacing(owner.getFacing());
			if (gm != null) {

				projectile.setX(owner.getX() + MathUtil.cosDegrees(angle)
						* gm.getForwardOffset()
						+ MathUtil.cosDegrees(angle - this.getLayer()) * offsetX
						- MathUtil.sinDegrees(angle) * gm.getSideOffset()
						- MathUtil.sinDegrees(angle - this.getLayer()) * offsetY);

				projectile.setY(owner.getY() + MathUtil.sinDegrees(angle)
						* gm.getForwardOffset() + MathUtil.sinDegrees(angle - this.getLayer())
						* offsetX + MathUtil.cosDegrees(angle) * gm.getSideOffset()
						+ MathUtil.cosDegrees(angle - this.getLayer()) * offsetY);

			} else {

				projectile.setX(owner.getX() + MathUtil.cosDegrees(angle) * offsetX
						- MathUtil.sinDegrees(angle) * offsetY);
				projectile.setY(owner.getY() + MathUtil.sinDegrees(angle) * offsetX
						+ MathUtil.cosDegrees(angle) * offsetY);
			}

			projectile.setLevel(5);
			if (this.spreadMode == 0) {
				projectile.setLevel(15);
			}

			projectile.setCenterX(projectile.getX());
			projectile.setCenterY(projectile.getY());
			projectile.setAimMode(this.getFireMode());
			this.configureProjectile(projectile);

			projectile.setPrimaryScale(projectile.getPrimaryPart()
					.getMaxSpeed());
			// Under auto fire the owner's along-mount thrust is added to the max speed with its
			// sign. isInFireArc instead adds its absolute value, and only past a threshold.
			float speedBoost = owner.getPrimaryPart().getEffectiveThrust()
					* MathUtil.cosDegrees((float) this.getLayer());
			if (owner.isAutoFire()) {
				projectile.setPrimaryScale(projectile.getPrimaryPart()
						.getMaxSpeed() + speedBoost);
				projectile.setFullCharge(true);
			}

			float oldBearing = 0f;

			// Only aim type 1 passes the target point on to guidedAimAngle.
			if (((Weapon) projectile.getCategory()).getAimType() == 1) {
				oldBearing = guidedAimAngle(enemy, angle, projectile, x, y);
			} else {
				oldBearing = guidedAimAngle(enemy, angle, projectile, 0, 0);
			}
			projectile.setHeading(oldBearing);

			projectile.setAngle(projectile.getHeading());
			// Accelerating projectiles get a random vertical velocity from 0 to 359.
			if (projectile.getAcceleration() != 0) {
				Random r = new Random();
				projectile.setVelocityY(r.nextInt(360));
			}
			projectile.setAlpha(owner.getStatus());

			projectile.setTargetShip(enemy);

			// The positional target is set only when both coordinates are non-zero.
			if (x != 0 && y != 0) {
				projectile.setTargetX(x);
				projectile.setTargetY(y);
			}

			if (!isAttached()) {
				projectile.updateAiCooldown(owner.getIconId());
				projectile.clampSpeed(owner.getSpawnCount());
			}

			enemy.addObject(projectile);

			MainGameState.playSoundAt(((Weapon) projectile.getCategory())
					.getFireSound(), owner);

			owner.stopShieldBoost();
			owner.setMinLevel(750);
			return projectile;
		} catch (SlickException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Chooses a heading like fireProjectile does. The cone test uses the bearing from the
	 * projectile to the owner's target ship, while the in-cone result is the bearing to the host
	 * passed in.
	 */
	private float aimAngle(SpaceShip enemy, float angle, Turret projectile) {
		if (!enemy.isDetected() && enemy.getFacing() != this.owner.getFacing()) {
			return angle - this.getLayer();
		} else {
			float a = MathUtil.angleDifference(MathUtil.angleDifference(MathUtil.bearing(projectile.getX(),
					projectile.getY(), owner.getTargetShip().getX(),
					owner.getTargetShip().getY()), Math.round(angle)),
					this.getLayer());
			if (Math.abs(a) < this.getSpread()) {
				float oldBearing = projectile.bearingTo(enemy, projectile);
				return oldBearing;
			} else {
				float oldBearing = angle - this.getLayer();
				return oldBearing;
			}
		}

	}

	/**
	 * Returns an intercept heading clamped to the cone around angle − layer. The blind shot along
	 * the mount applies only when the host is undetected, faces another way and no full target
	 * point was given. Example with angle 90, layer 0 and spread 10: b = 4 returns the intercept
	 * bearing, b = −30 returns 80 and b = 30 returns 100.
	 */
	private float guidedAimAngle(SpaceShip enemy, float angle, Turret projectile, int x, int y) {
		if (!enemy.isDetected() && enemy.getFacing() != this.owner.getFacing()
				&& (x == 0 || y == 0)) {
			return angle - this.getLayer();
		}
		int ax = 2;
		if (this.isAttached()) {
			ax = 0;
		}
		float oldBearing = projectile.interceptBearing(enemy, projectile, ax, x,
				y);
		float b = MathUtil.angleDifference(MathUtil.angleDifference(
				oldBearing, Math.round(angle)), this.getLayer());

		if (Math.abs(b) < this.getSpread()) {
			return oldBearing;

		} else if (b < 0) {
			// clamp to the nearest edge of the spread
			return angle - this.getLayer() - this.getSpread();
		} else {
			return angle - this.getLayer() + this.getSpread();
		}

	}

	/**
	 * Mount angle relative to the owner heading: the base value, replaced by the rounded heading
	 * of this mount's guided missile when its group has one. All aiming and placement here
	 * subtract this value.
	 */
	@Override
	public int getLayer() {
		GuidedMissile gm = (GuidedMissile) registry.getGuidedMissiles().get(groupIndex);
		int i = super.getLayer();
		if (gm != null) {
			i = Math.round(gm.getHeading());
		}
		return i;
	}

	/**
	 * Applies the registry's settings. The speed setting multiplies boost speed by damageScale and
	 * max speed by speedScale, e.g. setting 3 gives boost × 3 and max speed × 0.5, and the warhead
	 * setting picks the scale. Each call multiplies the projectile's current speeds.
	 */
	private void configureProjectile(Turret projectile) {
		projectile.decayThreat(registry.getProximityRange());
		projectile.getPrimaryPart().setBoostSpeed(
				projectile.getPrimaryPart().getBoostSpeed()
						* damageScale(registry.getSpeedSetting()));
		projectile
				.getPrimaryPart()
				.setMaxSpeed(
						projectile.getPrimaryPart().getMaxSpeed()
								* speedScale(registry.getSpeedSetting()));
		projectile.setAlpha2(speedScale(registry.getSpeedSetting()));
		projectile.setScale(accuracyScale(registry.getWarheadSetting()));
	}

	/**
	 * Settings 2 to 4 map to 0.75, 0.5 and 0.25; any other setting, including 1, gives 1.
	 */
	private float accuracyScale(int setting) {
		float res = 1f;
		switch (setting) {
		case 2:
			res = 0.75f;
			break;
		case 3:
			res = 0.5f;
			break;
		case 4:
			res = 0.25f;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Shrinks the cooldown maximum as the warhead setting rises: 0.85, 0.65 and 0.45 for 2 to 4,
	 * otherwise 1.
	 */
	private float chargeScale(int setting) {
		float res = 1f;
		switch (setting) {
		case 2:
			res = 0.85f;
			break;
		case 3:
			res = 0.65f;
			break;
		case 4:
			res = 0.45f;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Same table as accuracyScale, applied to max speed and alpha2.
	 */
	private float speedScale(int setting) {
		float res = 1f;
		switch (setting) {
		case 2:
			res = 0.75f;
			break;
		case 3:
			res = 0.5f;
			break;
		case 4:
			res = 0.25f;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Grows with the speed setting: 1.5, 3 and 4 for 2 to 4, otherwise 1; it multiplies boost
	 * speed.
	 */
	private float damageScale(int setting) {
		float res = 1f;
		switch (setting) {
		case 2:
			res = 1.5f;
			break;
		case 3:
			res = 3f;
			break;
		case 4:
			res = 4f;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Does nothing without a magazine or projectile, or while the owner is paused. maxCharge and
	 * charge are refreshed on every other call. Slots only progress when the owner status is 2 and
	 * the mount is unlocked.
	 */
	@Override
	public void update(int milis) {
		WeaponState ws = (WeaponState) registry.getMagazines().get(registry.getMagazineIndex());
		if (ws == null) {
			return;
		}
		if (this.getOwner().isPaused()) {
			return;
		}

		Turret projectile = ws.getProjectile();
		if (projectile == null) {
			return;
		}
		// With fullCharge this slows cooling, e.g. a 16 ms tick at ratio 0.5 adds 8.
		float intensity = owner.getSecondaryPart().getHealthRatio();

		int max = projectile.recordTrail();
		float wsw = chargeScale(registry.getWarheadSetting());
		max = Math.round(max * wsw);
		maxCharge = max;

		// Charge climbs by one per call, not per millisecond, and is pulled down if the
		// projectile's charge ticks drop below it.
		int co = projectile.getChargeTicks();
		if (charge < co) {
			charge++;
		} else {
			charge = co;
		}

		if (this.owner.getStatus() == 2 && !this.locked) {
			for (int i = 0; i < slotCount; i++) {
				// A slot at 0 has just fired. It restarts at 1 after releasing one outstanding
				// magazine shot, or when the magazine has no target index; otherwise it waits at
				// 0.
				if (cooldowns[i] == 0) {
					if (ws.getShotCount() > 0) {
						ws.release();
						cooldowns[i] = 1;
					}
					if (ws.getTargetIndex() < 0) {
						cooldowns[i] = 1;
					}
				} else {
					// Cooling example: with max 650 and 16 ms ticks a slot starting at 1 passes
					// 650 after 41 updates. The next update clamps it to 650 and sets it ready if
					// charge is full.
					if (cooldowns[i] < max) {
						
						readySlots[i] = false;
						if (fullCharge) {
							cooldowns[i] = cooldowns[i]
									+ Math.round(milis * intensity);
						} else {
							cooldowns[i] = cooldowns[i] + milis;
						}
					} else {
						cooldowns[i] = max;
						if (charge >= co) {
							readySlots[i] = true;
						} else {
							readySlots[i] = false;
						}
					}
				}
			}
		}

	}

	/**
	 * True when the owner-to-host surface distance is below the projectile's refreshAimPoint
	 * value; false without a host.
	 */
	private boolean isWithinMinRange(Turret projectile) {
		SpaceShip enemy=resolveHost();
		if (enemy==null) {
			return false;
		}
		float minRange = projectile.refreshAimPoint();
		float dist = MathUtil.surfaceDistance(owner, enemy);
		if (dist < minRange) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the live array, so writes by the caller change the state update works on.
	 */
	public int[] getCooldowns() {
		return cooldowns;
	}

	public void setCooldowns(int[] cooldowns) {
		this.cooldowns = cooldowns;
	}

	public int getShotsPerBurst() {
		return shotsPerBurst;
	}

	public void setShotsPerBurst(int shotsPerBurst) {
		this.shotsPerBurst = shotsPerBurst;
	}

	public int getSlotCount() {
		return slotCount;
	}

	/**
	 * Reallocates both slot arrays, zeroed and not ready, and clears charge; only this method and
	 * the copy constructor create them.
	 */
	public void setSlotCount(int slotCount) {
		this.slotCount = slotCount;
		this.cooldowns = new int[slotCount];
		this.charge = 0;
		this.readySlots = new boolean[slotCount];
	}

	public boolean[] getReadySlots() {
		return readySlots;
	}

	public void setReadySlots(boolean[] readySlots) {
		this.readySlots = readySlots;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public int getFireMode() {
		return fireMode;
	}

	public void setFireMode(int fireMode) {
		this.fireMode = fireMode;
	}

	public int getMaxCharge() {
		return maxCharge;
	}

	/**
	 * Rescaled by refreshCharge and on each update call; slots cap their cooldown at this value.
	 */
	int maxCharge;

	public void setFullCharge(boolean fullCharge) {
		this.fullCharge = fullCharge;
	}

	public boolean isFullCharge() {
		return fullCharge;
	}

	public int getSpreadMode() {
		return spreadMode;
	}

	public void setSpreadMode(int spreadMode) {
		this.spreadMode = spreadMode;
	}

}
