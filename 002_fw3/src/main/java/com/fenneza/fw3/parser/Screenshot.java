package com.fenneza.fw3.parser;

import java.nio.ByteBuffer;

/**
 * RGBA pixels of the display read back for a screenshot; flipped means the rows run bottom-up,
 * as OpenGL reads them, and must be turned over when saved.
 */
public class Screenshot {
	private ByteBuffer pixels;
	/**
	 * False means the first row in pixels is the top of the screen.
	 */
	private boolean flipped;

	public ByteBuffer getPixels() {
		return pixels;
	}

	public void setPixels(ByteBuffer pixels) {
		this.pixels = pixels;
	}

	public boolean isFlipped() {
		return flipped;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}
}
