/*
 * Sends a network order that makes one ship the flagship of the fleet it already belongs to. The
 * ship is looked up in the world's name map by the index given at construction, and the fleet
 * number is read from its loop count when the button is pressed.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.ShipOrderMessage;

import java.util.Vector;

import org.newdawn.slick.util.Log;

/**
 * Makes the current ship the flagship of its fleet
 */
class FlagshipAction implements Runnable {
		final FleetControlPanel panel;
		/**
		 * Holds the ship's spawn index, since FleetControlPanel passes ship.getSpawnIndex() here.
		 */
		private int fleetId;
		
		public FlagshipAction(FleetControlPanel fleetControlPanel, int i) {
			panel = fleetControlPanel;
			fleetId = i;
		}

		public void run() {
			SpaceShip ship = (SpaceShip)panel.world.getObjectsByName().get(fleetId);
			if (ship != null) {
				Vector v = new Vector();
				// The ship's own index is both the message target and the only list entry, so the
				// panel selection plays no part.
				v.add(fleetId);
				ShipOrderMessage som = 
					new ShipOrderMessage(ship.getLoopCount(), 
							11, 
							2,
							fleetId,
							v);
				FW3GameContainer.gameData.send(som);
				Log.info(ship.getSpawnIndex() + " " + ship.getCategory().getName() + " " + ship.getName()  + " " + "assigned as a flagship of fleet " + ship.getLoopCount());
			}
		}


}
