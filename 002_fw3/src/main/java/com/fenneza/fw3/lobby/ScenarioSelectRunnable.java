/*
 * Reacts to a scenario box choice: if the selection is valid and differs from the stored one, it
 * records it, logs it and has the owner load that file from the current theme's scenario folder.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

class ScenarioSelectRunnable implements Runnable {

	final LobbyState2 owner;
	
	ScenarioSelectRunnable(LobbyState2 ls) {
		owner = ls;
	}
	
	@SuppressWarnings("deprecation")
	public void run() {
		
		int s = owner.scenarioBox.getSelected();

		// A -1 selection is ignored, and running again with the same index does nothing.
		if (owner.selectedScenario != s && s >= 0) {
			owner.selectedScenario = s;
			String f = (String)owner.scenarioModel.getEntry(s);

			Log.info("Selected scenario : "+owner.scenarioBox.getSelected()+" "+f);

			owner.changeScenario("data/mods/"+FW3GameContainer.themeName+"/scenario/"+f);
		}

	}

}
