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
		// Checks run every 1500 ms plus a random 0 to 399 ms, so ships stay out of step.
		if (timer > checkInterval + randomDelay) {
			// In mode 8 the ship docks once it is within 200 units of home and counted as home. In
			// other modes it undocks when away from home and idle.
			if (this.ship.getMode() == 8) {
				if ((MathUtil.distance(this.ship.getX(), this.ship.getY(), 
						this.ship.getHomeX(), this.ship.getHomeY()) <= 200) &&
						this.ship.isAtHome()) {
					// start docking when close to home
					this.ship.startDocking();
				}
			} else {
				if (!this.ship.isAtHome() && this.ship.isEngaged() == false &&
						this.ship.isRetreating() == false) {
					this.ship.startUndocking();
				}
			}
			// Below speed 500 the shields are not checked, and the early return also skips the
			// timer reset, so checks repeat on each later frame.
			if (this.ship.getSpeed() < 500) {
				return;
			}
			for (int i=1; i<5; i++) {
				// Every side under 10 is reinforced in the same pass, so up to four messages can
				// be sent.
				if (this.ship.getShieldStrength(i) < 10) {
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
					NetMessage msg = new NetMessage(command, this.ship.getId());
					FW3GameContainer.gameData.send(msg);
					Log.debug("AI " + this.ship.getId() + " shield reinforcement " + command + " ");
				}
			}
			timer = 0;
			randomDelay = new Random().nextInt(400);
		} else {
			timer += delta;
		}
	}
}
