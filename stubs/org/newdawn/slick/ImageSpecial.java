/*
 * Stand-in for ImageSpecial, an Image extension of the Slick2D variant this code was written against:
 * an Image loaded with a colour key, or an empty off-screen image, that can be drawn "distorted"
 * (a wavering quad whose corners move by the given amount).
 */
package org.newdawn.slick;

import org.lwjgl.opengl.GL11;

public class ImageSpecial extends Image {

	public ImageSpecial(String ref, Color transparent) {
		super(ref, false, FILTER_LINEAR, transparent);
	}

	public ImageSpecial(int width, int height, int filter) {
		super(width, height, filter == GL11.GL_LINEAR ? FILTER_LINEAR : filter == GL11.GL_NEAREST ? FILTER_NEAREST : filter);
	}

	/** draws the image into the rectangle, its corners moved by up to amount times a tenth of its size */
	public void drawDistorted(float x, float y, float width, float height, Color filter, float amount) {
		float phase = (System.currentTimeMillis() % 2000) / 2000f * (float) Math.PI * 2;
		float dx = (float) Math.sin(phase) * amount * width / 10f;
		float dy = (float) Math.cos(phase) * amount * height / 10f;
		setImageColor(filter.r, filter.g, filter.b, filter.a);
		drawWarped(x + dx, y - dy, x - dx, y + height + dy, x + width + dx, y + height - dy, x + width - dx, y + dy);
		setImageColor(1, 1, 1, 1);
	}

	/** draws the image into the rectangle, turned by the given angle around its centre */
	public void draw(float x, float y, float width, float height, Color filter, float rotation) {
		float old = getRotation();
		setRotation(rotation);
		draw(x, y, width, height, filter);
		setRotation(old);
	}

	public void drawDistorted2(float x, float y, float width, float height, Color filter, float distortion) {
		drawDistorted(x, y, width, height, filter, distortion);
	}
}
