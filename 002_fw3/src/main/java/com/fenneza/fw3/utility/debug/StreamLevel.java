package com.fenneza.fw3.utility.debug;

import java.io.InvalidObjectException;
import java.util.logging.Level;

/**
 * Custom log levels for writing stream output to the log:
 * - stdout
 * - stderr
 * 
 * The log level for stdout and stderr is greater than the ordinary logging levels (like info),
 * so that we can use it for writing output messages to the log
 */
public class StreamLevel extends Level {
	/**
	 * Values are just above INFO (800), giving 853 and 854, so both levels pass an INFO threshold.
	 */
	public static Level STDOUT_LEVEL = new StreamLevel("STDOUT",Level.INFO.intValue() + 53);
	public static Level STDERR_LEVEL = new StreamLevel("STDERR",Level.INFO.intValue() + 54);

	private StreamLevel(String name, int value) {
		super(name, value);
	}

	/**
	 * Deserialization must return these shared instances so that identity comparisons with them
	 * keep working.
	 */
	protected Object readResolve() throws InvalidObjectException {
		if (this.intValue() == STDOUT_LEVEL.intValue()) {
			return STDOUT_LEVEL;
		}
		else if (this.intValue() == STDERR_LEVEL.intValue()) {
			return STDERR_LEVEL;
		}
		else {
			throw new InvalidObjectException("Unknown instance :" + this);
		}
	}
}
