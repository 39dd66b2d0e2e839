/*
 * Tracks one magazine: its weapon id, projectile name, target index, count of outstanding shots,
 * and a projectile template loaded from the world. acquire and release move the shot count up and
 * down, and ready turns true only when release brings it back to zero. BurstWeapon.update releases
 * one shot each time a fired slot restarts its cooldown.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.lobby.MainGameState;

public class WeaponState {
	// primary attributes
	private int weaponId;
	private String projectileName;
	/**
	 * -1 means no target; BurstWeapon.update then restarts fired slots without waiting for
	 * outstanding shots.
	 */
	private int targetIndex=-1;
	private int shotCount;
	// helper variables
	private Turret projectile;
	private boolean ready =false;
	private boolean disabled=false;

	public WeaponState() {

	}

	/**
	 * Copies only the four primary attributes; the projectile stays null until load runs and both
	 * flags start false.
	 */
	public WeaponState(WeaponState serverData, GameEntity opponent) {
		this.weaponId = serverData.weaponId;
		this.projectileName = serverData.projectileName;
		this.targetIndex = serverData.targetIndex;
		this.shotCount = serverData.shotCount;
	}

	/**
	 * Until this runs getProjectile returns null, and BurstWeapon's update and refreshCharge
	 * return early.
	 */
	public void load() {
		projectile = new Turret(projectileName);
		projectile = (Turret) MainGameState.world.loadMapObject(projectile);
		projectile.initEffects();
	}

	public void acquire() {
		this.shotCount++;
		ready = false;
	}

	/**
	 * Floors the count at 0, so extra releases keep it at 0 with ready true.
	 */
	public void release() {
		this.shotCount--;
		if (this.shotCount < 0) {
			this.shotCount = 0;
		}
		if (shotCount == 0) {
			ready = true;
		}
	}

	public Turret getProjectile() {
		return projectile;
	}

	public void setProjectile(Turret projectile) {
		this.projectile = projectile;
	}

	public int getWeaponId() {
		return weaponId;
	}

	public void setWeaponId(int weaponId) {
		this.weaponId = weaponId;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
	}

	public String getProjectileName() {
		return projectileName;
	}

	public void setProjectileName(String projectileName) {
		this.projectileName = projectileName;
	}

	public int getShotCount() {
		return shotCount;
	}

	public void setShotCount(int shotCount) {
		this.shotCount = shotCount;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isReady() {
		return ready;
	}

}
