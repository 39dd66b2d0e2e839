/*
 * Every 1500 ms plus a random 0 to 399 ms, adjusts the ship's shields. In mode 8 it requests
 * lowering within 200 units of the target position while the vessel is active. Outside mode 8 it
 * requests raising when the vessel is inactive, not engaged and not retreating. At speed 500 or
 * more, it then sends one reinforce command for each low shield slot.
 */
package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.utility.CommandStrings;
import com.fenneza.fw3.utility.MathUtil;

import java.util.Random;

import org.newdawn.slick.util.Log;

/**
 * Controls when the AI ship will reinforce its shields and dock or undock
 */
public class ShieldController {
	private final int checkInterval = 1500;
	private ShipAi ship;
	private int timer = 0;
	private int randomDelay = 0;
	
	public ShieldController(ShipAi ship) {
		this.ship = ship;
		this.timer = 0;
	}
	
	public ShieldController(ShieldController controller, ShipAi ship) {
		this.ship = ship;
		this.timer = 0;
	}
	
	public void update(int delta) {
		if (timer > checkInterval + randomDelay) {
			if (this.ship.getActiveMode() == 8) {
				if ((MathUtil.distance(this.ship.getCenterX(), this.ship.getCenterY(), 
						this.ship.getTargetPosX(), this.ship.getTargetPosY()) <= 200) &&
						this.ship.isVesselActive()) {
					// start docking when close to home
					this.ship.sendLowerShields();
				}
			} else {
				if (!this.ship.isVesselActive() && this.ship.isEngaged() == false &&
						this.ship.getActiveMode() != ShipAi.MODE_RETREAT) {
					this.ship.sendRaiseShields();
				}
			}
			// Below speed 500 the shields are not checked, and the timer is reset before the
			// early return, so checks wait for the next interval.
			if (this.ship.getSpeed() < 500) {
				timer = 0;
				randomDelay = new Random().nextInt(400);
				return;
			}
			for (int i=1; i<5; i++) {
				// Each of slots 1 to 4 under 10 percent gets its own command, so several can go
				// out in one check: slot 1 is forward, 2 starboard, 3 aft and 4 port.
				if (this.ship.getSlotShieldPercent(i) < 10) {
					String command = CommandStrings.reinforceForwardShield;
					switch (i) {
						case 1 :
							command = CommandStrings.reinforceForwardShield;
							break;
						case 2 :
							command = CommandStrings.reinforceStarboardShield;
							break;
						case 3 :
							command = CommandStrings.reinforceAftShield;
							break;
						case 4 :
							command = CommandStrings.reinforcePortShield;
							break;
					}
					NetMessage msg = new NetMessage(command, this.ship.getShipId());
					FW3GameContainer.gameData.send(msg);
					Log.debug("AI " + this.ship.getShipId() + " shield reinforcement " + command + " ");
				}
			}
			timer = 0;
			// The delay is redrawn on both exits, so the next check comes after more than 1500 to
			// 1899 ms.
			randomDelay = new Random().nextInt(400);
		} else {
			timer += delta;
		}
	}
}
