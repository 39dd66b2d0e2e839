package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.LobbyNetMessage;
import com.fenneza.fw3.utility.CommandStrings;

import java.util.Random;

/**
 * Each ship has a FleetCommandTimer. It periodically issues the fire-everything command for the ship and then lets the ship pick its next
 * fleet command.
 *
 */
public class FleetCommandTimer {

	private final int commandInterval = 1500;

	private ShipAi ship;

	private int elapsed = 0;

	private int jitter = 0;

	public FleetCommandTimer(ShipAi ai) {
		this.ship = ai;
		elapsed = 0;
	}
	
	public FleetCommandTimer(FleetCommandTimer other, ShipAi ai) {
		this.ship = ai;
		elapsed = 0;
	}

	public void update(int timeComp) {

		/* Runs roughly every commandInterval milliseconds */
		if (elapsed > commandInterval + jitter) {
			/* Only issued while the target is revealed */
			if (ship.isTargetDetected() && (!ship.isInFleet() || ship.isFleetCommander())) {
				LobbyNetMessage nm = new LobbyNetMessage(CommandStrings.fireEverything, ship.getShipId());
				FW3GameContainer.gameData.send(nm);
			}
			elapsed = 0;
			// The jitter adds up to 399 ms, so the interval is 1500 to 1899 ms plus one frame.
			jitter = new Random().nextInt(400);
			// The next fleet command is chosen on every tick, even when no fire command was sent.
			ship.sendSlotMessages();
		}
		else {
			elapsed += timeComp;
		}
	}
	
	public void resetElapsed() {
		// This makes the next tick fire after about 120 ms plus the jitter instead of a full
		// interval.
		elapsed = commandInterval - 120;
	}

}
