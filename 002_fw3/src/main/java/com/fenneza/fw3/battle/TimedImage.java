package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.SoundEffects;

import org.newdawn.slick.ImageSpecial;
import org.newdawn.slick.Sound;

/**
 * Helper entity for time limited values, as well as timers for activation of powers.
 *
 */

public class TimedImage extends Entity
{
	public TimedImage(SpaceShip playerShip) {
		super(playerShip);
	}

	/**
	 * @param booster
	 */
	public TimedImage(TimedImage booster, GameEntity respawnGame) {
		super(booster, (SpaceShip) respawnGame);
		image = booster.image;
		notifiesOwner = booster.notifiesOwner;
		enabled = booster.enabled;
		maxDuration = booster.maxDuration;
		startSound = booster.startSound;
		endSound = booster.endSound;
		activating = booster.activating;
		deactivating = booster.deactivating;
		elapsed = booster.elapsed;
		intensity = booster.intensity;
		startAlpha = booster.startAlpha;
		endAlpha = booster.endAlpha;
	}

	
	/**
	 * Starts the activation of the booster.
	 */
	public void activate()
	{
		if (owner.isLocked() || !aboveHalf)
		{
			// Plays the error sound only when the owner is the local player; the cast fails if the
			// slot has no entry.
			int myNumber = (Integer) PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
			if (owner.getSpawnIndex() == myNumber)
				SoundEffects.playError();
		}

		// Activation is refused while a fade runs, while the owner is locked, or while aboveHalf
		// is false.
		if (activating || deactivating ||owner.isLocked()|| !aboveHalf) return;
		activating = true;
		elapsed = maxDuration;
		if (startSound != null) MainGameState.playSoundAt(startSound, owner);
		if (notifiesOwner) owner.disableShields();
		owner.disengageTarget();
	}
	
	/**
	 * Advances the activation or deactivation of the booster.
	 */
	@Override
	public void update(int delta) 
	{
		if (activating)
		{
			// Same 1.5x timing as TimedSound, but no alpha or energy is applied here.
			elapsed -= delta*1.5;
			if (elapsed < 0)
			{
				activating = false;
				elapsed = 0;
				expired = true;
			}
		}
		if (deactivating)
		{
			elapsed += delta*1.5;
			if (elapsed > maxDuration)
			{
				deactivating=false;
				elapsed = maxDuration;
				expired = false;
			}
		}
		// While expired, the effect ends as soon as the owner is locked or aboveHalf becomes
		// false.
		if (expired)
		{
			if (owner.isLocked()) deactivate();
			if (!aboveHalf) deactivate();
		}
	}

	/**
	 * Starts the fade out or time-out action of the booster.
	 */
	public void deactivate()
	{
		// A fade in progress cannot be interrupted by a new call.
		if (activating || deactivating )
			return;
		deactivating = true;
		expired = false;
		if (endSound != null) MainGameState.playSoundAt(endSound, owner);
		// Shields are restored only if activation disabled them.
		if (notifiesOwner) owner.enableShields();
	}

	/**
	 * Checks the progress of the activation, or 1.0 (100%) if no duration is set.
	 * 
	 * @return 0.0 to 1.0
	 */
	public float getProgress() {
		// Guards against dividing by zero when no duration is set.
		if (maxDuration <1) return 1;
		return (float) elapsed / (float) maxDuration;
	}

	/**
	 * @return the image
	 */
	public ImageSpecial getImage() {
		return image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(ImageSpecial image) {
		this.image = image;
	}

	/**
	 * @return the expired
	 */
	public boolean isExpired() {
		return expired;
	}

	/**
	 * @param expired the expired to set
	 */
	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	/**
	 * @return the notifiesOwner
	 */
	public boolean isNotifiesOwner() {
		return notifiesOwner;
	}

	/**
	 * @param triggersOnEnd the notifiesOwner to set
	 */
	public void setNotifiesOwner(boolean triggersOnEnd) {
		this.notifiesOwner = triggersOnEnd;
	}

	/**
	 * @return the maxDuration
	 */
	public int getMaxDuration() {
		return maxDuration;
	}

	/**
	 * @param maxDuration the maxDuration to set
	 */
	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	/**
	 * @return the startSound
	 */
	public Sound getStartSound() {
		return startSound;
	}

	/**
	 * @param startSound the startSound to set
	 */
	public void setStartSound(Sound startSound) {
		this.startSound = startSound;
	}

	/**
	 * @return the endSound
	 */
	public Sound getEndSound() {
		return endSound;
	}

	/**
	 * @param endSound the endSound to set
	 */
	public void setEndSound(Sound endSound) {
		this.endSound = endSound;
	}

	/**
	 * @return the activating
	 */
	public boolean isActivating() {
		return activating;
	}

	/**
	 * @return the deactivating
	 */
	public boolean isDeactivating() {
		return deactivating;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * @return the startAlpha
	 */
	public float getStartAlpha() {
		return startAlpha;
	}


	/**
	 * @param startAlpha the startAlpha to set
	 */
	public void setStartAlpha(float startAlpha) {
		this.startAlpha = startAlpha;
	}


	/**
	 * @return the endAlpha
	 */
	public float getEndAlpha() {
		return endAlpha;
	}


	/**
	 * @param endAlpha the endAlpha to set
	 */
	public void setEndAlpha(float endAlpha) {
		this.endAlpha = endAlpha;
	}



	private float startAlpha = 0;
	private float endAlpha = 0;
	private boolean enabled = true; 
	private ImageSpecial image;
	private boolean notifiesOwner;
	private int maxDuration;
	private Sound startSound;
	private Sound endSound;
	private int elapsed=0;
	private float intensity=1.0f;
	boolean expired;
	private boolean activating = false;
	private boolean deactivating = false;

}
