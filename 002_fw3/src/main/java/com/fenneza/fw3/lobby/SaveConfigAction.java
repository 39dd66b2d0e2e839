/*
 * Calls FileStorage.saveGameConfig with the path from the user-config.file system property, or
 * data/config/config-user.cfg if it is unset; the screen stays open.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.parser.FileStorage;

/**
 * Saves the user configuration
 */
class SaveConfigAction implements Runnable {
	final OptionsState owner;

	SaveConfigAction(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
		FileStorage.saveGameConfig(System.getProperty("user-config.file", "data/config/config-user.cfg"));
	}
}
