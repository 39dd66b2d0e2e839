/*
 * Roughly every 3000 ms, picks a three-way power split for the ship and broadcasts it as a
 * RectNetMessage. It reads the current split from the ship's bounds width, height and depth, and
 * sends only when the new split differs. Inactive vessels get 1/3/5. Engaged ships get 3/2/3 when
 * any of shield slots 1 to 4 is under 50 percent and speed is at least 500, and 3/1/3 otherwise.
 * All other ships get 3/3/3.
 */
package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.RectNetMessage;

/**
 * Allocate ship energy based on need
 */
public class EnergyController {
	private ShipAi ship;
	private int timer = 0;
	
	public EnergyController(ShipAi ship) {
		this.ship = ship;
	}
	
	public EnergyController(EnergyController controller, ShipAi ship) {
		this.ship = ship;
	}
	
	public void update(int delta) {
		// The check runs on the first call after the accumulated time passes 3000; that call's
		// delta is not added, and the timer restarts at 0.
		if (timer > 3000) {
			timer = 0;
			int weapons = ship.getBoundsWidth();
			int shields = ship.getBoundsHeight();
			int engines = ship.getBoundsDepth();
			int weaponsAmount = weapons;
			int shieldsAmount = shields;
			int enginesAmount = engines;
			if (!ship.isEngaged() == true) {
				weaponsAmount = 3;
				shieldsAmount = 3;
				enginesAmount = 3;
			}
			// The engaged branch comes after the idle default, and the inactive check after both,
			// so an inactive vessel gets 1/3/5 whatever its engagement.
			if (ship.isEngaged() == true) {
				// rebalance while engaged, depending on shield strength and speed
				boolean underFire = false;
				for (int i=1; i<5; i++) {
					if (ship.getSlotShieldPercent(i) < 50) underFire = true;
				}
				if (underFire == true) {
					weaponsAmount = 3;
					shieldsAmount = 2;
					enginesAmount = 3;
				} else {
					weaponsAmount = 3;
					shieldsAmount = 1;
					enginesAmount = 3;
				}
				// Speed under 500 undoes the under-fire choice and gives 3/1/3.
				if (ship.getSpeed() < 500) {
					weaponsAmount = 3;
					shieldsAmount = 1;
					enginesAmount = 3;
				}
			} 
			if (!ship.isVesselActive()) {
				weaponsAmount = 1;
				shieldsAmount = 3;
				enginesAmount = 5;
			}
			if (weaponsAmount != weapons || shieldsAmount != shields || enginesAmount != engines) {
				// The fourth value is whatever remains of 10, e.g. 3/1/3 gives 10 - 7 = 3, and
				// 1/3/5 gives 10 - 9 = 1.
				RectNetMessage msg = new RectNetMessage(weaponsAmount, shieldsAmount, enginesAmount,
						10 - (weaponsAmount + shieldsAmount + enginesAmount), ship.getShipId());
				FW3GameContainer.gameData.send(msg);
			}
		} else {
			timer += delta;
		}
	}
}
