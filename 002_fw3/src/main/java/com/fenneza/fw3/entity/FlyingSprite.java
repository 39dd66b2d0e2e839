package com.fenneza.fw3.entity;

import org.newdawn.slick.Image;

/**
 * An image stretched from a start point to an end point, such as a tractor beam. When attached it
 * grows from the start towards the end and is finished once it reaches it.
 */
public class FlyingSprite {

	/** ms the sprite takes to reach its end */
	private static final float EXTEND_TIME = 500f;

	private Image image;
	private int maxLength;
	private float scale = 1f;
	private float startX, startY, endX, endY;
	private float progress = 0f;

	public FlyingSprite(Image image, int maxLength) {
		this.image = image;
		this.maxLength = maxLength;
	}

	public void update(int delta) {
		// Progress is clamped at 1; each 250 ms adds 0.5.
		progress = Math.min(1f, progress + delta / EXTEND_TIME);
	}

	public boolean isFinished() {
		// True once updates have added up to 500 ms; progress never goes back down.
		return progress >= 1f;
	}

	/** draws the image along the line, its height scaled, its length limited to maxLength */
	public void draw(float offsetX, float offsetY) {
		// Without an image nothing is drawn.
		if (image == null) {
			return;
		}
		float dx = endX - startX;
		float dy = endY - startY;
		// A 300-unit line with a maxLength of 200 at progress 0.5 draws 100 units.
		float length = Math.min((float) Math.sqrt(dx * dx + dy * dy), maxLength) * progress;
		float height = image.getHeight() * scale;
		// Rotates about the left middle of the image, and drawing half the height above the start
		// keeps that pivot on the start point.
		image.setCenterOfRotation(0, height / 2f);
		image.setRotation((float) Math.toDegrees(Math.atan2(dy, dx)));
		image.draw(startX + offsetX, startY + offsetY - height / 2f, length, height);
	}

	public float getScale() { return scale; }
	public void setScale(float scale) { this.scale = scale; }
	public float getStartX() { return startX; }
	public void setStartX(float startX) { this.startX = startX; }
	public float getStartY() { return startY; }
	public void setStartY(float startY) { this.startY = startY; }
	public float getEndX() { return endX; }
	public void setEndX(float endX) { this.endX = endX; }
	public float getEndY() { return endY; }
	public void setEndY(float endY) { this.endY = endY; }
}
