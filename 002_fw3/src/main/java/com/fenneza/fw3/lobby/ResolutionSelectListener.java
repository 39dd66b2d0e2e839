/*
 * Turns the picked entry, a WIDTHxHEIGHT string such as 1280x720, into the shared windowWidth and
 * windowHeight when the selection moves to a new valid index. A parse failure is logged and the
 * window size stays as it was, while resolutionIndex has already moved to the new index.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * ComboBox to set the Resolution
 */
class ResolutionSelectListener implements Runnable {
	final OptionsState owner;

	ResolutionSelectListener(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
        int index = owner.resolutionBox.getSelected();
        if(owner.resolutionIndex != index && index >= 0) {
        	owner.resolutionIndex = index;
        	String res = (String) owner.resolutionModel.getEntry(index);

        	Log.info("Selected resolution : "+owner.resolutionBox.getSelected() + " " + res);

        	try {
				String arr[] = res.split("x");
				int w = Integer.parseInt(arr[0]);
				int h = Integer.parseInt(arr[1]);
	        	//Ok : resolution change requires a full restart. no livechange possible
				FW3GameContainer.windowWidth = w;
				FW3GameContainer.windowHeight = h;
			} catch (NumberFormatException e) {
				Log.error(e);
			}
        }
	}
}
