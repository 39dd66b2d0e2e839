package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.debug.GameLog;

/**
 * WarpApproachMovement approaches the followed position and warps when it is far away, when a ship is followed or while already
 * warping.
 */
public class WarpApproachMovement implements Movement {

	private boolean warping = false;

	private int warpRange = 0;

	private float lastSpeed;

	private boolean warpDone = false;


	@Override
	public MovementResult compute(ShipAi ship, int globalTimeMod, long targetDistance) {

		MovementResult result = new MovementResult();

		float shipX = ship.getCenterX();
		float shipY = ship.getCenterY();
		float transferedX = ship.getInterceptX();
		float transferedY = ship.getInterceptY();
		// The bearing and distance are computed before the (-1, -1) check; their values are unused
		// when it returns early.
		final float bearing = MathUtil.bearing(shipX, shipY, transferedX, transferedY);

		final long distanceToTarget = MathUtil.distance(shipX, shipY, transferedX, transferedY);

		if (transferedX == -1 && transferedY == -1) {
			result.setPower(0);
			return result;
		}

		// Any followed-ship movement, a distance beyond 8000 or active warp sends the ship to the
		// warp branch.
		if (distanceToTarget <= 8000 && !ship.isOnHitTargetSecondaryPropulsion() && !warping) {
			if (distanceToTarget > 200 && distanceToTarget <= 8000) {
				/* Head straight for the followed position */
				lastSpeed = bearing;
				result.setAction(Math.round(lastSpeed));
				result.setPower(ship.getMaxSpeed());
			}
			else if (distanceToTarget <= 200) {
				/* Close enough: take over the followed ship's heading and speed */
				lastSpeed = bearing;
				result.setPower(0);

				result.setAction(Math.round(ship.getOnHitAngle()));
				if (ship.getOnHitThrust() > 0) {
					result.setPower(ship.getOnHitThrust());
				}

			}
		}
		else {
			lastSpeed = bearing;
			result.setAction(Math.round(lastSpeed));
			result.setPower(ship.getMaxSpeed());

			float sangle = MathUtil.angleDifference(ship.getAngle(), result.getAction());
			if (ship.hasTertiaryPower()) {

				if (!warping && Math.abs(sangle) < 20) {
					result.setEvade(true);
					warping = true;
					GameLog.logIfPropertySet(0, "ai.warp", ship.getShipId() + " switching to warp");
				}

				/* Drop warp when near or off course */
				if (warping &&
						(distanceToTarget < (4000 + warpRange) || Math.abs(sangle) > 60)) {

					/* While the followed ship moves, keep warping unless its heading differs too much */
					if (ship.isOnHitTargetSecondaryPropulsion() && !ship.isOnHitTargetPaused()) {

						if (distanceToTarget < (1500 + warpRange)) {
							/* Match the followed ship's speed when close */
							result.setPower(ship.getOnHitThrust());
						}

						float shipAngle = ship.getAngle();
						float enemyAngle = ship.getOnHitAngle();
						float angle = MathUtil.angleDifference(shipAngle, enemyAngle);
						// This tolerates up to 120 degrees of heading difference, looser than the
						// 40 degrees used in FollowWarpMovement.
						if (Math.abs(angle) > 120) {
							result.setFire(true);
							GameLog.logIfPropertySet(0, "ai.warp", ship.getShipId() + " followed ship is flying towards us or wrong direction - dropping warp");
							warping = false;
						}

					}
					else {
						result.setFire(true);
						GameLog.logIfPropertySet(0, "ai.warp", ship.getShipId() + " near followed ship or wrong direction - dropping warp");
						warping = false;
					}
				}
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

	@Override
	public boolean isWarping() {
		// warpDone is never set here, so this always returns false.
		return warpDone;
	}

}
