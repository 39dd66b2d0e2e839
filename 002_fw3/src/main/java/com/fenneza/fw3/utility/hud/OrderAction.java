/*
 * Sends one order, fixed at construction, to all currently selected ships when its button is
 * pressed. It logs the press and finds the local player's flagship through the session slot. It
 * sends only for ids 1, 2, 4, 7, 8, 9, 17 and 18; any other id does nothing beyond the log line.
 * The message carries the flagship's loop count as the fleet number and its spawn index, together
 * with a snapshot of the selection.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.ShipOrderMessage;
import com.fenneza.fw3.utility.PlayerRegistry;

import java.util.Vector;

import org.newdawn.slick.util.Log;

/**
 * Issue orders of different types to the currently selected ships.
 */
class OrderAction implements Runnable {
	final FleetControlPanel panel;
	/**
	 * An order id as listed by FleetControlPanel.orderText, or 17 or 18 for the cloak buttons.
	 */
	private int orderId;
	
	public OrderAction(FleetControlPanel fleetControlPanel, int i) {
		panel = fleetControlPanel;
		orderId = i;
	}

	public void run() {
		Log.info("order "+ orderId + " button pressed");
		SpaceShip flagship = (SpaceShip)panel.world.getObjectsByName()
			.get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
		// If there is no flagship object for this session, no order is sent.
		if (flagship != null) {
			if (orderId == 1) {
				sendOrder(flagship, orderId);
			}
			if (orderId == 2) {
				sendOrder(flagship, orderId);
			}
			if (orderId == 4) {
				sendOrder(flagship, orderId);
			}
			if (orderId == 7) {
				sendOrder(flagship, orderId);
			}
			if (orderId == 9) {
				sendOrder(flagship, orderId);
			}
			if (orderId == 8) {
				sendOrder(flagship, orderId);
			}
			if (orderId == 17) {
				sendOrder(flagship, orderId);
			}
			if (orderId == 18) {
				sendOrder(flagship, orderId);
			}
		}
	}

	/**
	 * Builds a new message from the selection at the moment of the press; an empty selection is
	 * still sent, with an empty list.
	 */
	private void sendOrder(SpaceShip flagship, int orderId) {
		// send the order to the selected ships
		Vector v = new Vector();
		v.addAll(panel.selectedShips);
		// Uses the same argument layout as AssignFleetAction: fleet number, order id, the constant
		// 2, the flagship's spawn index and the ship list.
		ShipOrderMessage som = 
			new ShipOrderMessage(flagship.getLoopCount(), 
					orderId, 
					2,
					flagship.getSpawnIndex(),
					v);
		FW3GameContainer.gameData.send(som);
	}
}
