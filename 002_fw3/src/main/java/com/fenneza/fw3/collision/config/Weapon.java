/*
 * Extends the object definition with projectile data read from the same XML. As in its parent,
 * most getters return one field under a different name.
 */
package com.fenneza.fw3.collision.config;

import org.newdawn.slick.Sound;

/**
 * Definition of a projectile: besides the common object data it carries life span, damage,
 * guidance and detonation settings and the sounds of firing and impact.
 */
public class Weapon extends ObjectConfig {

	/**
	 * lifeSpan backs getAmmo.
	 */
	private int lifeSpan;
	private int reloadTime;
	private boolean smartGuidance;
	private int cooldown;
	private int warhead;
	private int detonationTrigger;
	private boolean predictedMovement;
	private boolean triggersDontCollideWithParent;
	private int fireRate;
	private Sound soundFired;
	private Sound soundShieldImpact;
	private Sound soundHullImpact;

	/** distance budget of the projectile */
	public int getAmmo() { return lifeSpan; }
	/**
	 * getCapacity returns reloadTime.
	 */
	public int getCapacity() { return reloadTime; }
	public boolean isGuided() { return smartGuidance; }
	/** damage of one hit */
	public int getCooldown() { return cooldown; }
	/**
	 * The warhead field backs getAimType.
	 */
	public int getAimType() { return warhead; }
	/** 0 detonates on contact, 1 near the positional target */
	public int getBurstCount() { return detonationTrigger; }
	/**
	 * This flag is set through setUsePredictedMovementForFireAngleValidation.
	 */
	public boolean isPredictive() { return predictedMovement; }
	/**
	 * Returns true when triggersDontCollideWithParent was set true.
	 */
	public boolean isInvulnerable() { return triggersDontCollideWithParent; }
	public int getFireRate() { return fireRate; }
	public Sound getFireSound() { return soundFired; }
	/**
	 * getHitSound returns the shield impact sound; the hull impact sound has its own getter.
	 */
	public Sound getHitSound() { return soundShieldImpact; }
	public Sound getHullImpactSound() { return soundHullImpact; }

	/**
	 * Setters store values as read, with no range checks.
	 */
	public void setLifeSpan(int lifeSpan) { this.lifeSpan = lifeSpan; }
	public void setReloadTime(int reloadTime) { this.reloadTime = reloadTime; }
	public void setSmartGuidance(boolean smartGuidance) { this.smartGuidance = smartGuidance; }
	public void setCooldown(int cooldown) { this.cooldown = cooldown; }
	public void setWarhead(int warhead) { this.warhead = warhead; }
	public void setDetonationTrigger(int detonationTrigger) { this.detonationTrigger = detonationTrigger; }
	public void setUsePredictedMovementForFireAngleValidation(boolean value) { this.predictedMovement = value; }
	public void setTriggersDontCollideWithParent(boolean value) { this.triggersDontCollideWithParent = value; }
	public void setSoundFired(Sound sound) { this.soundFired = sound; }
	public void setSoundShieldImpact(Sound sound) { this.soundShieldImpact = sound; }
	public void setSoundHullImpact(Sound sound) { this.soundHullImpact = sound; }
}
