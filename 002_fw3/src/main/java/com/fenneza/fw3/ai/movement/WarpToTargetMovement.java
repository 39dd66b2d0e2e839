package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.debug.GameLog;

/**
 * WarpToTargetMovement moves toward a given position, warping on the way once when possible. The ship stops when it is near the position
 * or facing away from it.
 *
 */
public class WarpToTargetMovement implements Movement {

	private int warpSpeed = 0;
	private int warpOffset = 0;

	private boolean warpEngaged = false;
	private boolean warpDone = false;

	private int warpRange = 0;

	private boolean stopped = false;

	@Override
	public MovementResult compute(ShipAi ship, int timeModifier, long targetDistance) {

		MovementResult result = new MovementResult();

		float shipX = ship.getCenterX();
		float shipY = ship.getCenterY();

		// warpSpeed and warpOffset are used as the destination X and Y coordinates.
		result.setAction(Math.round(MathUtil.bearing(shipX, shipY, warpSpeed, warpOffset)));
		result.setPower(ship.getMaxSpeed());

		final float sangle = MathUtil.angleDifference(ship.getAngle(), result.getAction());

		final long distanceToTarget = MathUtil.distance(shipX, shipY, warpSpeed, warpOffset);

		/* Stop near the position or when facing away from it */
		if (distanceToTarget < (2000 + warpRange) || Math.abs(sangle) > 60) {
			result.setPower(0);
			stopped = true;
		}

		/* Warp once toward the position */
		if (ship.hasTertiaryPower() && !warpDone) {
			// Warp starts only when more than 6000 units remain and the ship is aligned within 20
			// degrees.
			if (!warpEngaged && Math.abs(sangle) < 20 && distanceToTarget > 6000) {
				result.setEvade(true);
				warpEngaged = true;
				GameLog.logIfPropertySet(0, "ai.warp", ship.getShipId() + " switching to warp");
			}

			if (warpEngaged &&
					(distanceToTarget < (5000 + warpRange) || Math.abs(sangle) > 60) &&
					!warpDone) {

				/* Close enough or wrong direction; stop warping */
				result.setFire(true);
				warpDone = true;
				GameLog.logIfPropertySet(0, "ai.warp", ship.getShipId() + " near target or wrong direction - dropping warp");
			}
		}

		return result;
	}

	public int getWarpRange() {
		return warpRange;
	}

	public void setWarpRange(int warpRange) {
		this.warpRange = warpRange;
	}

	public int getWarpSpeed() {
		return warpSpeed;
	}

	public int getWarpOffset() {
		return warpOffset;
	}

	public void setWarpSpeed(int warpSpeed) {
		this.warpSpeed = warpSpeed;
	}

	public void setWarpOffset(int warpOffset) {
		this.warpOffset = warpOffset;
	}

	@Override
	public boolean isWarping() {
		// This reports whether the ship has ever stopped, not whether it is in warp.
		return stopped;
	}

}
