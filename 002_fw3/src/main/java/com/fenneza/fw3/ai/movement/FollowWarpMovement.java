package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.debug.GameLog;

/**
 * The FollowWarp movement follows a given position, warping when it is far away or when the followed ship moves on.
 *
 */
public class FollowWarpMovement implements Movement {

	private boolean warping = false;
	private int warpRange = 0;

	private float lastSpeed;

	@Override
	public MovementResult compute(ShipAi ship, int globalTimeMod, long targetDistance) {

		MovementResult result = new MovementResult();

		float shipX = ship.getCenterX();
		float shipY = ship.getCenterY();
		float transferedX = ship.getInterceptX();
		float transferedY = ship.getInterceptY();

		// The pair (-1, -1) means no follow position; the result keeps its default action and
		// power.
		if (transferedX == -1 && transferedY == -1) {
			/* No position to follow */
			return result;
		}

		float bearing = MathUtil.bearing(shipX, shipY, transferedX, transferedY);
		long distanceToTarget = MathUtil.distance(shipX, shipY, transferedX, transferedY);

		// The flag stays unchanged while entering warp, so a warp started here is not cleared
		// before it takes effect.
		if (ship.usesSecondaryPropulsion() && !ship.isBoostDepleted()) {
			warping = true;
		}
		else if (!ship.isBoosting()) {
			warping = false;
		}

		/* Do we have to warp? */
		if (distanceToTarget > 8000 ||
				(ship.isOnHitTargetSecondaryPropulsion() && !ship.isOnHitTargetPaused()) || warping) {

			lastSpeed = ship.getInterceptDistance();
			result.setAction(Math.round(lastSpeed));
			result.setPower(ship.getMaxSpeed());

			float sangle = MathUtil.angleDifference(ship.getAngle(), result.getAction());
			
			if (ship.hasTertiaryPower()) {

				// Warp is entered only when within 20 degrees of the heading, which avoids warping
				// off course.
				if (!warping && Math.abs(sangle) < 20) {
					result.setEvade(true);
					warping = true;
					GameLog.logIfPropertySet(0, "ai.warp", ship.getShipId() + " switching to warp");
				}

				/* Drop warp when near or off course */
				if (warping &&
						(distanceToTarget < (4000  + warpRange) || Math.abs(sangle) > 40)) {

					/* While the followed ship moves, keep warping unless its heading differs too much */
					if (ship.isOnHitTargetSecondaryPropulsion() && !ship.isOnHitTargetPaused()) {

						// Within 1500 units plus warpRange, speed is matched but warp is still
						// kept unless the heading differs by more than 40 degrees.
						if (distanceToTarget < (1500 + warpRange)) {
							/* Match the followed ship's speed when close */
							result.setPower(ship.getOnHitThrust());
						}

						float angle = MathUtil.angleDifference(ship.getAngle(), ship.getOnHitAngle());
						if (Math.abs(angle) > 40f) {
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
		else if (distanceToTarget > 200 && distanceToTarget <= 8000) {
			/* Head straight for the followed position */
			lastSpeed = bearing;
			result.setAction(Math.round(lastSpeed));
			result.setPower(ship.getMaxSpeed());
		}
		else if (distanceToTarget <= (200 + warpRange)) {
			/* Close enough: take over the followed ship's heading and speed */
			lastSpeed = bearing;
			// The ship stops when the followed ship's speed is zero or negative.
			result.setPower(0);

			result.setAction(Math.round(ship.getOnHitAngle()));
			if (ship.getOnHitThrust() > 0) {
				result.setPower(ship.getOnHitThrust());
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
		return false;
	}

}
