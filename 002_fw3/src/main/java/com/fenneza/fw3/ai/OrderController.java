/*
 * Every 3000 ms plus a random 0 to 399 ms, decides whether the ship should call for help, retreat,
 * or leave its current mode, and sends the matching network messages instead of changing ship
 * state itself. A help request arms a 120000 ms cooldown, which is counted down on every call
 * independently of the check interval.
 */
package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.DamageSourceNetMessage;
import com.fenneza.fw3.messages.ShipOrderMessage;

import java.util.Random;
import java.util.Vector;

import org.newdawn.slick.util.Log;

public class OrderController {
	private ShipAi ship;
	private final int checkInterval = 3000;
	private final int requestCooldown = 120000;
	private int timer = 0;
	private int randomDelay = 0;
	private int requestTimer = 0;
	/**
	 * Set after any critical-threat check, even when the random roll sent nothing, so at most one
	 * help roll happens per cooldown.
	 */
	private boolean requested = false;
	private boolean pendingRetreat = false;
	
	public OrderController(ShipAi ship) {
		this.ship = ship;
	}
	
	public OrderController(OrderController controller, ShipAi ship) {
		this.ship = ship;
	}
	
	/**
	 * The order controller manages the type of actions that require a coordinated order
	 */
	public void update(int delta) {
		if (timer > checkInterval + randomDelay) {
			if (ship.hasCriticalThreat() && requested == false) {
				float chance = ship.getRetreatProbability();
				if ((float) Math.random() < chance) {
					DamageSourceNetMessage msg = new DamageSourceNetMessage("Requesting assistance", ship.getShipId());
					FW3GameContainer.gameData.send(msg);
				}
				requested = true;
			}
			if (ship.shouldRetreatNow() && ship.isVesselActive() && !ship.isCloaked() && ship.getHealthPercent() > 0) {
				float random = new Random().nextFloat();
				if (random < ship.getRetreatProbability()) {
					Log.debug(ship.getShipId() + " retreating");
					Vector v = new Vector();
					v.add(ship.getShipId());
					// Order 9 goes on queue 1 with this ship as the only listed member; the roll
					// uses the same retreat probability as the help request.
					ShipOrderMessage msg = new ShipOrderMessage(-1, 9, 1, ship.getShipId(), v);
					FW3GameContainer.gameData.send(msg);
				}
			}
			int mode = ship.getActiveMode();
			if (mode == 8) {
				// Modes 8, 15 and 4 each queue a pair of orders: order 14 on queue 2, then a
				// follow-up on queue 1, which is 15 after mode 8 and 1 after the other two.
				if (ship.getHealthPercent() > 99 || ship.findRepairTarget() < 0 || !ship.hasSecondaryPower()) {
					if (ship.getHealthPercent() > 99) Log.debug(ship.getShipId() + " repaired and returning to battle");
					if (ship.findRepairTarget() < 0) Log.debug(ship.getShipId() + " not repairable, removing from queue");
					if (!ship.hasSecondaryPower()) Log.debug(ship.getShipId() + " engines not working, removing from queue");
					Vector v = new Vector();
					v.add(ship.getShipId());
					// queue undock pattern
					this.queueOrder(v, 14, 2);
					this.queueOrder(v, 15, 1);
				}
			}
			if (mode == 15) {
				if (ship.isCriticalHull() || ship.findRepairTarget() < 0 || !ship.hasSecondaryPower()) {
					Vector v = new Vector();
					v.add(ship.getShipId());
					// queue undock pattern
					this.queueOrder(v, 14, 2);
					this.queueOrder(v, 1, 1);
				}
			}
			if (mode == 4) {
				// Mode 4 is left once the fleet count drops below 5.
				if (ship.getFleetCount() < 5) {
					Vector v = new Vector();
					v.add(ship.getShipId());
					// queue undock pattern
					this.queueOrder(v, 14, 2);
					this.queueOrder(v, 1, 1);
				}
			}
			timer = 0;
			// A new delay is drawn each cycle, so the next check comes after more than 3000 to
			// 3399 ms.
			randomDelay = new Random().nextInt(400);
		} else {
			timer += delta;
		}
		if (requested) {
			// Cleared once more than 120000 ms have accumulated since the request, which allows
			// another help roll.
			if (requestTimer > requestCooldown) {
				requested = false;
				requestTimer = 0;
			} else {
				requestTimer += delta;
			}
		}
	}

	private void queueOrder(Vector v, int order, int queue) {
		ShipOrderMessage msg = new ShipOrderMessage(-1, order, queue, ship.getShipId(), v);
		FW3GameContainer.gameData.send(msg);
	}
}
