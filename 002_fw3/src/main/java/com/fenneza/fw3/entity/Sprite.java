/*
 * Holds one image and a position, and draws the image as a size-by-size square centred on that
 * position plus the caller's centre offset. Nothing is drawn until loadImage succeeds.
 */
package com.fenneza.fw3.entity;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.util.Log;

public class Sprite {

	protected Image image;
	protected String name;
	protected float x = 0;
	protected float y = 0;
	protected float size = 5000;
	
	public void draw(float centerX, float centerY, float scale, Graphics g, SpaceShip ship) {
		float sizeDelta2 = 0;
		float sizeDelta = 0;
		
		if (image == null) {
			return;
		}
		
		float drawX = (x + centerX) - image.getWidth() / 2;
		float drawY = (y + centerY) - image.getHeight() / 2;
		// The two half-width terms cancel, so the top-left corner is x + centerX - size / 2. With
		// x 0, centerX 400 and size 5000, the square starts at -2100.
		image.draw(drawX - (size / 2 - image.getWidth() / 2), drawY - (size / 2 - image.getHeight() / 2), size, size);
			
	}
	
	public void loadImage(String file) {
		if (file != null && file.length() > 0) {
			long t1 = System.nanoTime();
			try {
				image = new Image(file);
			} catch (Exception e) {
				// On failure the previous image, null at first, stays in place, and the elapsed
				// time is still logged.
				Log.error("Error in creating image : " + file, e);
			}
			float time = ((float)(System.nanoTime() - t1)) / 1000000f;
			Log.debug("Time of image loading "+time+"ms");
		}
	}
	
	public void setX(int x) { this.x = (float)x; }
	public void setY(int y) { this.y = (float)y; }
	public void setSize(float size) { this.size = size; }
	public void setName(String name) { this.name = name; }
	
}
