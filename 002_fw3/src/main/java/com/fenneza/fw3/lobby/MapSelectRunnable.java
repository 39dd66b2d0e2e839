/*
 * Reacts to a map box choice: if the selection is valid and differs from the stored one, it
 * records it, logs it and has the owner load that file from the current theme's maps folder.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

class MapSelectRunnable implements Runnable {

	final LobbyState2 owner;
	
	MapSelectRunnable(LobbyState2 ls) {
		owner = ls;
	}
	
	@SuppressWarnings("deprecation")
	public void run() {
		
		int m = owner.mapBox.getSelected();

		// A -1 selection is ignored, and running again with the same index does nothing.
		if (owner.selectedMap != m && m >= 0) {
			owner.selectedMap = m;
			String g = (String)owner.mapModel.getEntry(m);

			Log.info("Selected map : "+owner.mapBox.getSelected()+" "+g);

			owner.changeMap("data/mods/"+FW3GameContainer.themeName+"/maps/"+g);
		}

	}

}
