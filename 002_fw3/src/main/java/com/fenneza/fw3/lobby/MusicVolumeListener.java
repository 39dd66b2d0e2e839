/*
 * Maps the music scrollbar's 0..100 value to the shared musicVolume by integer division, so 75
 * stores 7 and 9 stores 0.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * Scrollbar to set the music volume
 */
class MusicVolumeListener implements Runnable {
	final OptionsState owner;

	MusicVolumeListener(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
		int i = owner.musicVolumeBar.getValue();
		FW3GameContainer.musicVolume = i / 10;
		Log.info("music volume " + FW3GameContainer.musicVolume);
	}
}
