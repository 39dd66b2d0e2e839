/*
 * Runnable for the up button: logs the press, resets the scroll offset and selection mode to 0,
 * then clears the set buttons and loads them again.
 */
package com.fenneza.fw3.utility.ships;

import org.newdawn.slick.util.Log;

class UpButtonTask implements Runnable {
	
	final ShipMenuPanel owner;

	UpButtonTask( ShipMenuPanel owner )
	{
		this.owner = owner;
	}


	public void run() {
	
		Log.info("up botton pressed");
		owner.scrollOffset = 0;
		owner.selectedMode = 0;
		owner.clearSetButtons( );
		owner.loadSetButtons( );

	}

}
