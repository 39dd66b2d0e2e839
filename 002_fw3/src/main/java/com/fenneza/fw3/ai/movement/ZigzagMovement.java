package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;

/**
 * ZigzagMovement alternates between heading toward the target and heading away from it.
 *
 */
public class ZigzagMovement implements Movement {

	private boolean turningRight = true;

	private int turnTimer = 0;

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

			float direction = MathUtil.bearing(ship.getCenterX(), ship.getCenterY(), opposingX, opposingY);

			if (turningRight) {
				result.setAction(Math.round(direction));
				// The target distance is compared with the target radius plus 500, so the ship turns
				// away once the distance falls below it.
				if (targetDistance < ship.getTargetSize() + 500) {
					turningRight = !turningRight;
				}
			}
			else {
				result.setAction(Math.round(direction - 180));
				// The away phase lasts about 2000 units of agility-scaled time; for example, an
				// agility of 20 at timeModifier 16 adds 32 each call.
				turnTimer += Math.round((ship.getBoostSpeed() / 10) * timeModifier);
				if (turnTimer > 2000) {
					turningRight = !turningRight;
					turnTimer = 0;
				}
			}
			result.setPower(ship.getMaxSpeed());

		}
		return result;

	}

	@Override
	public boolean isWarping() {
		return false;
	}

}
