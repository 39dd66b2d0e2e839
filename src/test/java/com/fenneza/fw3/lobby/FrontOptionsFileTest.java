/*
 * Sets the sound, display, locale and HUD options in FW3GameContainer's statics and saves them to
 * a temporary file. It then overwrites those statics with other values, reloads the file and runs
 * loadGameSettings, and checks that every saved value came back. The window size is written from
 * windowWidth and windowHeight but is checked in displayWidth and displayHeight.
 */
package com.fenneza.fw3.lobby;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.parser.FileStorage;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** what the options screen saves is what the next start reads back */
public class FrontOptionsFileTest {

	@Test
	public void savedOptionsAreReadBackAtTheNextStart(@TempDir Path dir) {
		String file = dir.resolve("config-user.cfg").toString();
		FW3GameContainer.soundVolume = 3;
		FW3GameContainer.musicVolume = 7;
		FW3GameContainer.showFps = false;
		FW3GameContainer.fullscreen = true;
		FW3GameContainer.verticalSync = true;
		FW3GameContainer.windowWidth = 1280;
		FW3GameContainer.windowHeight = 1024;
		FW3GameContainer.localeFile = "de.cfg";
		FW3GameContainer.hudOverride = "default";
		FileStorage.saveGameConfig(file);

		// Each value differs from the saved one, so an assertion can only pass if loading sets it
		// again.
		FW3GameContainer.soundVolume = 0;
		FW3GameContainer.musicVolume = 0;
		FW3GameContainer.showFps = true;
		FW3GameContainer.fullscreen = false;
		FW3GameContainer.verticalSync = false;
		FW3GameContainer.localeFile = "";
		FW3GameContainer.hudOverride = "";
		// The file goes into serverConfig, where loadGameSettings is given its settings here.
		FW3GameContainer.serverConfig = FileStorage.loadProperties(file);
		FileStorage.loadGameSettings();

		assertEquals(3, FW3GameContainer.soundVolume);
		assertEquals(7, FW3GameContainer.musicVolume);
		assertEquals(false, FW3GameContainer.showFps);
		assertEquals(true, FW3GameContainer.fullscreen);
		assertEquals(true, FW3GameContainer.verticalSync);
		assertEquals(1280, FW3GameContainer.displayWidth);
		assertEquals(1024, FW3GameContainer.displayHeight);
		assertEquals("de.cfg", FW3GameContainer.localeFile);
		assertEquals("default", FW3GameContainer.hudOverride);
	}
}
