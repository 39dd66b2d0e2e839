/*
 * Returns zero power without setting an action, and raises the fire flag when the ship uses
 * secondary propulsion; it never ends itself by throwing MovementException.
 */
package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;

/**
 * Stops the ship.
 *
 */
public class StopMovement implements Movement {

	@Override
	public MovementResult compute(ShipAi ship, int timeModifier, long targetDistance) {
		MovementResult result = new MovementResult();
		
		if (ship.usesSecondaryPropulsion())
			result.setFire(true);
		result.setPower(0);					
		return result;
	}

	@Override
	public boolean isWarping() {		
		return false;
	}

}
