/*
 * Copies the HUD name chosen in the combo box into the shared hudOverride setting. A cleared
 * selection (-1) is ignored, and so is a re-pick of the index already recorded in hudIndex.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * ComboBox to Hud override
 */
class HudSelectListener implements Runnable {
	final OptionsState owner;

	HudSelectListener(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
        int index = owner.hudBox.getSelected();
        if(owner.hudIndex != index && index >= 0) {
        	owner.hudIndex = index;
        	String res = (String) owner.hudModel.getEntry(index);

        	Log.info("Selected HUD : "+owner.hudBox.getSelected() + " " + res);

			FW3GameContainer.hudOverride = res;
        }
	}
}
