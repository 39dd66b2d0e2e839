/*
 * Steers at full speed toward the point held in offsetX and offsetY. Once the game container is
 * initialized, it ends by throwing MovementException within 100 units of the point or after more
 * than 10000 time units.
 */
package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;

/**
 * TimedMovement moves toward a given position for at most a fixed amount of time.
 *
 */
public class TimedMovement implements Movement {

	private int offsetX = 0;
	private int offsetY = 0;

	private final int timeoutLimit = 10000;
	private int elapsed = 0;

	@Override
	public MovementResult compute(ShipAi ship, int timeModifier, long targetDistance) throws MovementException {
		MovementResult result = new MovementResult();

		if (ship.usesSecondaryPropulsion())
			result.setFire(true);

		float shipX = ship.getCenterX();
		float shipY = ship.getCenterY();

		result.setAction(Math.round(MathUtil.bearing(shipX, shipY, offsetX, offsetY)));
		result.setPower(ship.getMaxSpeed());

		// Reaching the point does not reset elapsed, so a reused instance keeps its accumulated
		// time.
		if (MathUtil.distance(shipX, shipY, offsetX, offsetY) < 100) {
			if (FW3GameContainer.initialized)
				throw new MovementException();
		}

		elapsed += timeModifier;
		if (elapsed > timeoutLimit) {
			// The reset happens before the initialized check, so the timeout restarts even when
			// nothing is thrown.
			elapsed = 0;
			if (FW3GameContainer.initialized)
				throw new MovementException();
		}

		return result;

	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetX(int value) {
		offsetX = value;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public boolean isWarping() {
		return false;
	}

}
