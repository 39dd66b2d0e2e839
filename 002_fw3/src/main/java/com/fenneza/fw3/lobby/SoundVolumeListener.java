/*
 * Maps the sound scrollbar's 0..100 value to the shared soundVolume by integer division, so 45
 * stores 4 and 100 stores 10.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * Scrollbar to set the sound volume
 */
class SoundVolumeListener implements Runnable {
	final OptionsState owner;

	SoundVolumeListener(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
		int i = owner.soundVolumeBar.getValue();
		FW3GameContainer.soundVolume = i / 10;
		Log.info("sound volume " + FW3GameContainer.soundVolume);
	}
}
