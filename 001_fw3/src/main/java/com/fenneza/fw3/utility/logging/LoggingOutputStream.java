package com.fenneza.fw3.utility.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represent a ByteArrayOutputStream that outputs it content when
 * flushed. This class is used to grab console output and push it
 * to logger.
 */
public class LoggingOutputStream extends ByteArrayOutputStream {

	/**
	 * Read once at construction, so a println with no text (only the separator) is dropped in
	 * flush.
	 */
	private String lineSeparator;

	private Logger logger;
	private Level level;

	public LoggingOutputStream(Logger logger, Level level) {
		this.logger = logger;
		this.level = level;
		lineSeparator = System.getProperty("line.separator");
	}

	@Override
	public void flush() {
		try {
			// Lock on this because the write methods of ByteArrayOutputStream are synchronized on
			// the same object, so no write interleaves between read and reset.
			synchronized (this) {
				super.flush();
				String messages = this.toString();
				// Reset before logging so text is not logged twice when the logger writes back to
				// this stream.
				super.reset();
				if (messages.length() == 0 || messages.equals(lineSeparator)) {
					return;
				}
				logger.logp(level, "", "", messages);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
