package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;

/**
 * FacingMovement steers toward the target, rotated according to the quadrant holding the most enemies.
 *
 */
public class FacingMovement implements Movement {

	@Override
	public MovementResult compute(ShipAi ship, int globalTimeMod, long targetDistance) {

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
			int quadrant = dominantQuadrant(ship);
			float rotation = facingAngle(quadrant);

			// The sum may exceed 360 and is passed on unnormalized; for example, a direction of
			// 300 in quadrant 2 gives 570.
			result.setAction(Math.round(direction + rotation));
			result.setPower(ship.getMaxSpeed());
		}
		return result;
	}

	/**
	 * Get the quadrant (1 to 4) with the most enemies, default to 1
	 */
	private int dominantQuadrant(ShipAi ship) {
		int max = 0;
		int quadrant = 1;
		// On ties the lower quadrant wins, and with no enemies the result is quadrant 1.
		for (int i = 1; i < 5; i++) {
			int count = ship.getEnemiesInQuadrant(i);
			if (count > max) {
				max = count;
				quadrant = i;
			}
		}
		return quadrant;
	}

	/**
	 * Get a rotation angle wrt. the quadrant's position, 1: 0, 2: 270, 3: 180, 4: 90, default: 0
	 */
	private float facingAngle(int quadrant) {
		float ret = 0f;
		switch (quadrant) {
		case 1:
			ret = 0f;
			break;
		case 2:
			ret = 270f;
			break;
		case 3:
			ret = 180f;
			break;
		case 4:
			ret = 90f;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public boolean isWarping() {
		return false;
	}

}
