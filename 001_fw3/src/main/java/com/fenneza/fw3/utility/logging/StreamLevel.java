/*
 * Defines two java.util.logging levels for captured standard output and error. With INFO at 800
 * they sit at 853 and 854, between INFO and WARNING.
 */
package com.fenneza.fw3.utility.logging;

import java.io.InvalidObjectException;
import java.util.logging.Level;

public class StreamLevel extends Level {

	// STDOUT logs at INFO + 53
	public static Level STDOUT_LEVEL = new StreamLevel("STDOUT", Level.INFO
			.intValue() + 53);
	// STDERR logs at INFO + 54
	public static Level STDERR_LEVEL = new StreamLevel("STDERR", Level.INFO
			.intValue() + 54);

	private StreamLevel(String pName, int pValue) {
		super(pName, pValue);
	}

	/**
	 * Deserialization maps an instance back to the shared constant with the same int value, so ==
	 * checks against STDOUT_LEVEL or STDERR_LEVEL still hold; any other value throws.
	 */
	protected Object readResolve() throws InvalidObjectException {
		if (this.intValue() == STDOUT_LEVEL.intValue()) {
			return STDOUT_LEVEL;
		} else if (this.intValue() == STDERR_LEVEL.intValue()) {
			return STDERR_LEVEL;
		} else {
			throw new InvalidObjectException(
					"Unknown instance :" + this);
		}
	}
}
