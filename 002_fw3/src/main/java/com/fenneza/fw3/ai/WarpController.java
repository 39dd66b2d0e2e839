package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.utility.CommandStrings;

import java.util.Random;

/**
 * Each ship has a WarpController that periodically decides whether the ship activates its tractor beam, and deactivates it again
 * while it is active.
 *
 */
public class WarpController {

	private final int fireCheckBase = 8000;
	private final int warpCheckBase = 8000;
	
	private final int deactivateCheckBase = 6000;
	private final int deactivateJitterRange = 4000;

	/* Random values at or above this never activate the tractor beam */
	private final float warpChanceThreshold = 0.4f;
	/* Minimum activation chance */
	private final float warpChanceMin = 0.05f;
	
	private ShipAi ship;

	private int sinceFireCheck = 0;
	private int sinceWarpCheck = 0;

	private Random random;

	/**
	 * The fire jitter is below 8000, so activation rolls happen every 8 to 16 seconds.
	 */
	private int fireJitter = new Random().nextInt(1 * warpCheckBase);
	private int warpJitter = new Random().nextInt(1 * deactivateJitterRange);

	public WarpController(ShipAi ai) {
		this.ship = ai;
		random = new Random();
	}
	
	public WarpController(WarpController other, ShipAi ai) {
		this.ship = ai;
		random = new Random();
	}

	public void update(int timeComp) {
		
		/* Periodically roll whether the ship activates its tractor beam */
		if (sinceFireCheck > fireCheckBase + fireJitter) {
			boolean doit = false;
			float r = random.nextFloat();
			// A roll of r below 0.4 activates when r is below 0.05 or below warpChance; for
			// example, equal warp power gives a chance of 0.05.
			if (r < warpChanceThreshold) {
				if (r < warpChanceMin)
					doit = true;
				if (r < warpChance())
					doit = true;
			}
			// Low health and a missing, destroyed or unrevealed target veto activation regardless
			// of the roll.
			if (ship.getHealthPercent() < 50)
				doit = false;
			
			if (ship.isTargetDestroyed() || ship.hasNoTarget() || !ship.isTargetDetected()) {
				doit = false;
			}
						
			if (doit) {
				NetMessage nm = new NetMessage(CommandStrings.activateTractorBeam, ship.getShipId());
				FW3GameContainer.gameData.send(nm);
			}
			sinceFireCheck = 0;
			fireJitter = new Random().nextInt(1 * warpCheckBase);
		}
		else {
			sinceFireCheck += timeComp;
		}

		/* While the tractor beam is active, deactivate it periodically, or at once when the target is lost or not revealed */
		if (ship.hasActiveShape()) {

			boolean doit = false;
			
			if (sinceWarpCheck > deactivateCheckBase + warpJitter) {
				doit = true;
				sinceWarpCheck = 0;
				warpJitter = new Random().nextInt(1 * deactivateJitterRange);
			}
			else {
				sinceWarpCheck += timeComp;
			}
			
			// Loss of the target forces deactivation on every call without waiting for the timer.
			if (ship.isTargetDestroyed() || ship.hasNoTarget() || !ship.isTargetDetected()) {
				doit = true;
			}
			
			if (doit) {
				NetMessage nm = new NetMessage(CommandStrings.deactivateTractorBeam, ship.getShipId());
				FW3GameContainer.gameData.send(nm);
			}
			
		}
	}

	/**
	 * Returns zero when either warp power is zero, which avoids a division by zero.
	 */
	private float warpChance() {
		final float enemyWarpPower = ship.getTargetMaxSpeed();
		final float power = ship.getMaxSpeed();
		float chance = 0;
		if (enemyWarpPower != 0 && power != 0)
			chance = (power / enemyWarpPower / 20);
		return chance;
	}

}
