/*
 * Stand-in for the variant of Slick2D's org.newdawn.slick.SlickException that this code was written against:
 * there it is unchecked (the project throws and calls it from methods without a throws clause).
 * It shadows the checked class of slick2d-core 1.0.2 and keeps that class's two constructors.
 */
package org.newdawn.slick;

public class SlickException extends RuntimeException {

	public SlickException(String message) {
		super(message);
	}

	public SlickException(String message, Throwable cause) {
		super(message, cause);
	}
}
