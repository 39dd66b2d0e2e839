/*
 * Steers at full speed toward a stored point. Once the game container is initialized, it signals
 * completion by throwing MovementException when within 500 units of the point or when the target
 * is detected.
 */
package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;
import com.fenneza.fw3.utility.MathUtil;

import java.util.Random;

/**
 * InterceptMovement moves the ship toward a randomized position near itself. It ends when that position is reached or the target is
 * revealed.
 *
 */
public class InterceptMovement implements Movement {

	/**
	 * The point stays at 0,0 until randomizeTarget or the setters change it.
	 */
	private int lastX = 0;
	private int lastY = 0;

	public static final int maxRange = 5000;
	public static final int minRange = 2500;
	
	@Override
	public MovementResult compute(ShipAi ship, int timeComp, long targetDistance) throws MovementException {
		MovementResult result = new MovementResult();
		
		if (ship.usesSecondaryPropulsion())
			result.setFire(true);

		float shipX = ship.getCenterX();
		float shipY = ship.getCenterY();

		result.setAction(Math.round(MathUtil.bearing(shipX, shipY, lastX, lastY)));
		result.setPower(ship.getMaxSpeed());
		
		// The result built above is discarded when this throws.
		if (MathUtil.distance(shipX, shipY, lastX, lastY) < 500) {
			if (FW3GameContainer.initialized)
				throw new MovementException();			
		}		
		
		if (ship.isTargetDetected() && FW3GameContainer.initialized) {
			throw new MovementException();			
		}		
		
		return result;
	}

	public void randomizeTarget(ShipAi ship) {
		// nextInt(5000) + 2500 - 5000 gives an offset from -2500 to 2499 on each axis, so a draw
		// of 4000 puts the point 1500 units past the ship's center.
		int rx = new Random().nextInt(maxRange) + minRange - maxRange;
		lastX = Math.round(ship.getCenterX() + rx);
		int ry = new Random().nextInt(maxRange) + minRange - maxRange;
		lastY = Math.round(ship.getCenterY() + ry);
	}
	
	public int getX() {
		return lastX;
	}
	
	public int getY() {
		return lastY;
	}
	
	public void setX(int x) {
		lastX = x;
	}
	
	public void setY(int y) {
		lastY = y;
	}

	@Override
	public boolean isWarping() {
		return false;
	}
	
}
