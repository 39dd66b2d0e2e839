package com.fenneza.fw3.ai.movement;

import com.fenneza.fw3.ai.MovementResult;
import com.fenneza.fw3.ai.ShipAi;

/**
 * Computes a ship's next movement from the ship's state.
 *
 */
public interface Movement {

	/* Computes the next movement for a ship; timeComp is the time elapsed since the last call */
	MovementResult compute(ShipAi ship, int timeComp, long targetDistance) throws MovementException;

	/**
	 * Callers read this to learn the movement's warp state; implementations define its exact
	 * meaning.
	 */
	boolean isWarping();

}
