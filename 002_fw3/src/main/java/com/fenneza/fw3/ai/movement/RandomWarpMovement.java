/*
 * Steers an AI ship to one randomly placed point and, if the ship has tertiary power, makes at
 * most one warp jump toward it. compute is called repeatedly: the first call fixes the target, and
 * every call aims the ship at it at full speed. The evade flag in the result starts the warp and
 * the fire flag drops it. A MovementException ends the movement once the ship is near the point
 * with the warp off.
 */
package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.Random;

/**
 * RandomWarpMovement picks a point in a random direction, at a distance set by the warp distance factor, and warps there once.
 * The movement ends when the point is reached.
 *
 */
public class RandomWarpMovement implements Movement {

	/**
	 * The factor is read only on the first compute, so setting it after the target is fixed has no
	 * effect.
	 */
	private int warpDistance = 0;

	private boolean targetSet = false;
	private int targetX = 0;
	private int targetY = 0;

	private boolean warping = false;
	private boolean warpDone = false;

	@Override
	public MovementResult compute(ShipAi ship, int timeModifier, long targetDistance) throws MovementException {

		MovementResult result = new MovementResult();

		float shipX = ship.getCenterX();
		float shipY = ship.getCenterY();

		if (!targetSet) {
			// The factor 0 to 999 adds up to 19980 units to a base distance of 8000.
			float angle = new Random().nextInt(360);
			// Example: a factor of 100 gives 8000 + 100 * 20 = 10000 units from the ship.
			float distance = 8000 + warpDistance * 20;
			targetX = Math.round(shipX + MathUtil.cosDegrees(angle) * distance);
			targetY = Math.round(shipY + MathUtil.sinDegrees(angle) * distance);
			targetSet = true;
		}

		result.setAction(Math.round(MathUtil.bearing(shipX, shipY, targetX, targetY)));
		result.setPower(ship.getMaxSpeed());

		final float sangle = MathUtil.angleDifference(ship.getAngle(), result.getAction());
		final long distanceToTarget = MathUtil.distance(shipX, shipY, targetX, targetY);

		if (ship.hasTertiaryPower() && !warpDone) {
			// The warp starts only with more than 6000 units left and stops under 5000, so it is
			// not dropped right after it begins. With factor 0 the point starts 8000 away, enough
			// for one jump if the ship faces within 20 degrees.
			if (!warping && Math.abs(sangle) < 20 && distanceToTarget > 6000) {
				result.setEvade(true);
				warping = true;
				GameLog.logIfPropertySet(0, "ai.warp", ship.getShipId() + " switching to random warp");
			}
			if (warping && (distanceToTarget < 5000 || Math.abs(sangle) > 60)) {
				result.setFire(true);
				warping = false;
				warpDone = true;
				GameLog.logIfPropertySet(0, "ai.warp", ship.getShipId() + " random warp point reached or wrong direction - dropping warp");
			}
		}

		if (distanceToTarget < 2000 && !warping && FW3GameContainer.initialized)
			throw new MovementException();

		return result;
	}

	public void setWarpDistance(int warpDistance) {
		this.warpDistance = warpDistance;
	}

	@Override
	public boolean isWarping() {
		return warping;
	}

}
