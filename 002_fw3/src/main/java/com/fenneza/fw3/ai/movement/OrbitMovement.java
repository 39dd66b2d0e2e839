package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;

/**
 * Orbit movement steers toward the target's predicted position, which is calculated from the target's speed and heading.
 *
 */
public class OrbitMovement implements Movement {
	
	@Override
	public MovementResult compute(ShipAi ship, int timeModifier, long targetDistance) {
		MovementResult result = new MovementResult();
		
		if (ship.usesSecondaryPropulsion())
			result.setFire(true);

		if (ship.hasNoTarget() || ship.isTargetDestroyed()) {						
			result.setAction(Math.round(ship.getAngle()));
			result.setPower(0);
		}
		else {				
			float opposingX = ship.getTargetCenterX();
			float opposingY = ship.getTargetCenterY();
			result.setAction(Math.round(leadPosition(ship, ship.getCenterX(), ship.getCenterY(), opposingX, opposingY, 15)));
			result.setPower(ship.getMaxSpeed());						
		}
		return result;
	}
	
	public float leadPosition(ShipAi ship, float shipX, float shipY, float targetX, float targetY, int speedMultiplier) {
		long distance = MathUtil.distance(shipX, shipY, targetX, targetY);
		// Integer division of distance by speed; a speed of zero gives no travel time. For
		// example, 3000 units at speed 100 gives 30 seconds of travel time.
		long seconds = ship.getSpeed() == 0 ? 0 : Math.round(distance / ship.getSpeed());
		float extraSpeed = ship.getTargetEffectiveThrust();
		// Leads the target by its speed times the travel time plus speedMultiplier; for example,
		// speed 10 over 30 + 15 seconds gives 450 units.
		float dist = (seconds + speedMultiplier) * extraSpeed;
		float degrees = ship.getTargetAngle();
		float futureX = (float) (targetX + (MathUtil.cosDegrees(degrees) * dist));
		float futureY = (float) (targetY + (MathUtil.sinDegrees(degrees) * dist));
		float newDirection = MathUtil.bearing(shipX, shipY, futureX, futureY);
		return newDirection;
	}	

	@Override
	public boolean isWarping() {		
		return false;
	}	

}
