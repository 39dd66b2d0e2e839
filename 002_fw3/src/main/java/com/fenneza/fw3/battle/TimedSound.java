package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.SoundEffects;

import org.newdawn.slick.Sound;

/**
 * Helper entity for time limited values, as well as timers for activation of powers.
 *
 */

public class TimedSound extends Entity
{
	/** Standard duration. */
	public static final int DEFAULT_DURATION = 1000;
	
	/** Short duration. */
	public static final int SHORT_DURATION = 750;

	public TimedSound(SpaceShip playerShip) {
		super(playerShip);
	}

	/**
	 * @param booster
	 */
	public TimedSound(TimedSound booster, GameEntity respawnGame) {
		super(booster, (SpaceShip) respawnGame);
		triggersOnStart = booster.triggersOnStart;
		triggersOnEnd = booster.triggersOnEnd;
		maxDuration = booster.maxDuration;
		fadeInTime = booster.fadeInTime;
		fadeOutTime = booster.fadeOutTime;
		startSound = booster.startSound;
		endSound = booster.endSound;
		activating = booster.activating;
		deactivating = booster.deactivating;
		elapsed = booster.elapsed;
		chanceFactor = booster.chanceFactor;
		enabled = booster.enabled;
	}

	
	/**
	 * Starts the activation of the booster.
	 */
	public void activate()
	{
		if (owner.isLocked() || !aboveHalf)
		{
			// Looks up the local player's id by slot so the error sound plays only on that
			// player's machine. The cast fails if the slot has no entry.
			int myNumber = (Integer) PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
			if (owner.getSpawnIndex() == myNumber)
				SoundEffects.playError();
		}

		
		// Repeated activation while a fade runs is ignored; the lock and aboveHalf checks match
		// the error branch above.
		if (activating || deactivating ||owner.isLocked()|| !aboveHalf) return;
		activating = true;
		// Activation counts elapsed down from maxDuration to 0, so the alpha fades from 1 to 0.
		elapsed = maxDuration;
		if (startSound != null) MainGameState.playSoundAt(startSound, owner);
		if (triggersOnStart) owner.disableShields();
		owner.disengageTarget();
		// Energy cost per update is derived from the fade times, for example fade in 600 and fade
		// out 900 give 1500 / 30000 = 0.05.
		chanceFactor = (fadeInTime + fadeOutTime) / 30000.0f;
	}
	
	/**
	 * Advances the activation or deactivation of the booster.
	 */
	@Override
	public void update(int delta) 
	{
		if (activating)
		{
			// Time runs at 1.5 times the frame delta, so a 1000 ms duration fades in about 667 ms.
			elapsed -= delta*1.5;
			owner.setAlpha(getProgress());
			if (elapsed < 0)
			{
				activating = false;
				elapsed = 0;
				expired = true;
				owner.setAlpha(0);
				// Once fully faded, the owner becomes invisible and loses its trail.
				owner.clearTrail();
			}
		}
		if (deactivating)
		{
			elapsed += delta*1.5;
			owner.setAlpha(getProgress());
			// Deactivation counts back up to maxDuration and clamps there, leaving the owner fully
			// opaque.
			if (elapsed > maxDuration)
			{
				deactivating=false;
				elapsed = maxDuration;
				expired = false;
			}
		}
		if (expired)
		{
			if (owner.getEmitter() != null && enabled)
			{
				boolean consumed = owner.getEmitter().consume(chanceFactor);
				// While expired, the effect holds only while the emitter keeps paying chanceFactor
				// and its energy stays above 5.
				if (owner.getEmitter().getEnergy() <= 5 || !consumed) deactivate();
			}
			if (owner.isLocked()) deactivate();
			if (!aboveHalf) deactivate();
		}
	}

	/**
	 * Starts the fade out or time-out action of the booster.
	 */
	public void deactivate()
	{
		// A fade already in progress cannot be reversed; the call is dropped.
		if (activating || deactivating )
			return;
		deactivating = true;
		expired = false;
		if (endSound != null) MainGameState.playSoundAt(endSound, owner);
		// Shields come back here only if they were disabled on activation, which is keyed to
		// triggersOnStart for both steps.
		if (triggersOnStart) owner.enableShields();
		owner.clearTrail();
	}

	/**
	 * Checks the progress of the activation, or 1.0 (100%) if no duration is set.
	 * 
	 * @return 0.0 to 1.0
	 */
	public float getProgress() {
		// A duration under 1 would divide by zero, so progress is then reported as complete.
		if (maxDuration <1) return 1;
		return (float) elapsed / (float) maxDuration;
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
	 * @return the triggersOnStart
	 */
	public boolean isTriggersOnStart() {
		return triggersOnStart;
	}

	/**
	 * @param triggersOnStart the triggersOnStart to set
	 */
	public void setTriggersOnStart(boolean triggersOnStart) {
		this.triggersOnStart = triggersOnStart;
	}

	/**
	 * @return the triggersOnEnd
	 */
	public boolean isTriggersOnEnd() {
		return triggersOnEnd;
	}

	/**
	 * @param triggersOnEnd the triggersOnEnd to set
	 */
	public void setTriggersOnEnd(boolean triggersOnEnd) {
		this.triggersOnEnd = triggersOnEnd;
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
	 * @return the fadeInTime
	 */
	public int getFadeInTime() {
		return fadeInTime;
	}

	/**
	 * @param fadeInTime the fadeInTime to set
	 */
	public void setFadeInTime(int fadeInTime) {
		this.fadeInTime = fadeInTime;
	}

	/**
	 * @return the fadeOutTime
	 */
	public int getFadeOutTime() {
		return fadeOutTime;
	}

	/**
	 * @param fadeOutTime the fadeOutTime to set
	 */
	public void setFadeOutTime(int fadeOutTime) {
		this.fadeOutTime = fadeOutTime;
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
	
	private boolean enabled = true; 
	boolean expired;
	private boolean triggersOnStart;
	private boolean triggersOnEnd;
	private int maxDuration;
	private int fadeInTime;
	private int fadeOutTime;
	private Sound startSound;
	private Sound endSound;
	private boolean activating = false;
	private boolean deactivating = false;
	/**
	 * Replaced on every activation with a value derived from the fade times.
	 */
	private float chanceFactor = 8.0f;
	private int elapsed=0;

}
