/*
 * Sends a network order that puts all currently selected ships into one fleet, whose number is
 * fixed when the button callback is built. On each run it looks up the local player's flagship,
 * copies the panel's selected spawn indexes into a Vector and hands a ShipOrderMessage to the
 * shared game data sender.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.ShipOrderMessage;
import com.fenneza.fw3.utility.PlayerRegistry;

import java.util.Vector;

import org.newdawn.slick.util.Log;

/**
 * Groups currently selected ships in a selected fleet.
 */
class AssignFleetAction implements Runnable {
	final FleetControlPanel panel;
	private int fleetIndex;
	
	public AssignFleetAction(FleetControlPanel fleetControlPanel, int i) {
		panel = fleetControlPanel;
		fleetIndex = i;
	}

	public void run() {
		int fleetId = fleetIndex;
		// The flagship is found by mapping this session's slot to a player id and using that id as
		// the key into the world's name map; if there is no entry, the action sends nothing.
		SpaceShip flagship = (SpaceShip)panel.world.getObjectsByName()
			.get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
		if (flagship != null) {
			// The message gets a snapshot of the selection rather than the live TreeSet, so the
			// indexes are in ascending order.
			Vector v = new Vector();
			v.addAll(panel.selectedShips);
			// The fleet number goes in the first slot, where OrderAction puts the flagship's loop
			// count, and 13 goes where OrderAction puts its order id.
			ShipOrderMessage som = 
				new ShipOrderMessage(fleetId, 
						13, 
						2,
						flagship.getSpawnIndex(),
						v);
			FW3GameContainer.gameData.send(som);
			Log.info(v.toString() + "assigned to fleet " + fleetId);
		}
	}
}
