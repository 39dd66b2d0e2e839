package com.fenneza.fw3.ai.movement;

/**
 * Thrown when a movement has finished and should be replaced by another one
 *
 */
public class MovementException extends Exception {

	/**
	 * MovementException is used as a completion signal, not as an error.
	 */
	private static final long serialVersionUID = -4768094578659249258L;

}
