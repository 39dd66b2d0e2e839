/*
 * Sends commands that activate and deactivate the ship's cloaking device, chosen each update from
 * the pending order, the active mode and two timers. Pending orders 17 and 18 act immediately and
 * return before any timer runs. In modes 1 and 7, a randomized timer decides activation and a
 * second timer, advanced only while engaged and not repairing, forces deactivation. In mode 9 the
 * device is activated at each interval whenever the ship is not engaged.
 */
package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.utility.CommandStrings;

import java.util.Random;

/**
 * Controls when the AI ship activates and deactivates its cloaking device
 */
public class WeaponController {
	private final int primaryCooldown = 8000;
	private final int secondaryCooldown = 8000;
	private final int missileCooldown = 15000;
	private final int beamCooldown = 10000;
	/**
	 * Rolls under 0.1 activate; rolls from 0.1 up to under 0.4 activate only with a critical
	 * threat, since isTargetLocked returns false; higher rolls activate only while repairing.
	 */
	private final float chanceThreshold = 0.4f;
	private final float lowChanceThreshold = 0.1f;
	
	private ShipAi ship;
	private int primaryTimer = 0;
	private int secondaryTimer = 0;
	private Random random;
	private int primaryTimerLimit;
	private int secondaryTimerLimit;
	
	public WeaponController(ShipAi ship) {
		this.ship = ship;
		this.random = new Random();
		// The limits start random, so the first check comes after more than 8000 plus 0 to 7999
		// ms.
		primaryTimerLimit = new Random().nextInt(primaryCooldown);
		secondaryTimerLimit = new Random().nextInt(beamCooldown);
	}
	
	public WeaponController(WeaponController controller, ShipAi ship) {
		this.ship = ship;
		this.random = new Random();
		primaryTimerLimit = new Random().nextInt(primaryCooldown);
		secondaryTimerLimit = new Random().nextInt(beamCooldown);
	}
	
	public void update(int delta) {
		int mode = this.ship.getActiveMode();
		int subMode = this.ship.getPendingOrder();
		// Order 17 activates only when the ship is not engaged, not retreating, faster than 200
		// and weapon-charged.
		if (subMode == 17) {
			if (this.ship.isEngaged() == false && this.ship.getActiveMode() != ShipAi.MODE_RETREAT &&
					this.ship.getSpeed() > 200) {
				if (this.ship.isWeaponCharged()) {
					NetMessage msg = new NetMessage(CommandStrings.activateCloakingDevice, this.ship.getShipId());
					FW3GameContainer.gameData.send(msg);
				}
			}
			return;
		}
		if (subMode == 18) {
			if (this.ship.isEngaged() == true) {
				NetMessage msg = new NetMessage(CommandStrings.deactivateCloakingDevice, this.ship.getShipId());
				FW3GameContainer.gameData.send(msg);
			}
			return;
		}
		if (mode == 1 || mode == 7) {
			if (this.primaryTimer > this.primaryCooldown + this.primaryTimerLimit) {
				// decide whether to activate the cloaking device
				boolean activate = false;
				float chance = random.nextFloat();
				if (chance < chanceThreshold) {
					// check if incoming fire and target locked
					if (chance < lowChanceThreshold) activate = true;
					if (this.hasIncomingThreat()) activate = true;
					if (this.isTargetLocked()) activate = true;
				}
				
				// always activate when busy
				if (ship.isRepairing()) activate = true;
				
				if (activate) {
					NetMessage msg = new NetMessage(CommandStrings.activateCloakingDevice, this.ship.getShipId());
					FW3GameContainer.gameData.send(msg);
				}
				
				this.primaryTimer = 0;
				this.primaryTimerLimit = new Random().nextInt(primaryCooldown);
			} else {
				this.primaryTimer += delta;
			}
			
			if (ship.isEngaged() == true && ship.isRepairing() == false) {
				// deactivate when under attack or after the timer has run out
				boolean activate = false;
				if (this.ship.isFacingWeakShield()) activate = true;
				
				// The timer forces deactivation after more than 15000 plus 0 to 9999 ms, while
				// facing a weak shield deactivates on the same call.
				if (this.secondaryTimer > this.missileCooldown + this.secondaryTimerLimit) {
					activate = true;
					this.secondaryTimer = 0;
					this.secondaryTimerLimit = new Random().nextInt(this.beamCooldown);
				} else {
					this.secondaryTimer += delta;
				}
				if (activate) {
					NetMessage msg = new NetMessage(CommandStrings.deactivateCloakingDevice, this.ship.getShipId());
					FW3GameContainer.gameData.send(msg);
				}
			}
		} else if (mode == 9) {
			// Mode 9 shares the primary timer but activates without any random roll.
			if (this.primaryTimer > this.primaryCooldown + this.primaryTimerLimit) {
				if (this.ship.isEngaged() == false) {
					NetMessage msg = new NetMessage(CommandStrings.activateCloakingDevice, this.ship.getShipId());
					FW3GameContainer.gameData.send(msg);
				}
				this.primaryTimer = 0;
				this.primaryTimerLimit = new Random().nextInt(primaryCooldown);
			} else {
				this.primaryTimer += delta;
			}
		}
	}

	private boolean isTargetLocked() {
		return false;
	}

	private boolean hasIncomingThreat() {
		return this.ship.hasCriticalThreat();
	}
}
