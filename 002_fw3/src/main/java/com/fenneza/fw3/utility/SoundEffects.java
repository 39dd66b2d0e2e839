/*
 * Loads three theme sound effects into static fields and plays them at a volume taken from
 * soundVolume. loadSounds must run first, because each play method does nothing while its sound is
 * null.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.util.Log;

public class SoundEffects {

	private static Sound infoSound;
	private static Sound warningSound;
	private static Sound errorSound;
	
	/**
	 * The paths use themeName as it is when this runs, so a later theme change needs another call
	 * to pick up that theme's sounds.
	 */
	public static void loadSounds() {
		infoSound = loadSound("data/mods/" + FW3GameContainer.themeName + "/sounds/info.wav");
		warningSound = loadSound("data/mods/" + FW3GameContainer.themeName + "/sounds/warning.wav");
		errorSound = loadSound("data/mods/" + FW3GameContainer.themeName + "/sounds/error.wav");
	}

	/**
	 * load a sound
	 */
	public static Sound loadSound(String filePath) {
		// A missing or unreadable file is logged as a warning and yields null instead of an
		// exception, which the play methods then skip.
		Sound pick = null;
		try {
			pick = new Sound(filePath);
		} catch (SlickException e) {
			Log.warn("Failed to load sound effect : " + filePath, e);
		}
		return pick;
	}

	/**
	 * play "info" sound
	 */
	public static void playInfo() {
		if (infoSound != null) {
			// Volume scales with soundVolume: 5 gives 1.0, 10 gives 2.0, and 0 gives silence.
			float modifier = 2.0f * (FW3GameContainer.soundVolume / 10.0f);
			infoSound.play(1.0f, modifier);
		}
	}

	/**
	 * play "warning" sound
	 */
	public static void playWarning() {
		if (warningSound != null) {
			float modifier = 2.0f * (FW3GameContainer.soundVolume / 10.0f);
			warningSound.play(1.0f, modifier);
		}
	}

	/**
	 * play "error" sound
	 */
	public static void playError() {
		if (errorSound != null) {
			float modifier = 2.0f * (FW3GameContainer.soundVolume / 10.0f);
			errorSound.play(1.0f, modifier);
		}
	}

}
