/*
 * Stores a point's world position and scale, together with the screen position computed from them;
 * Starfield uses it for background stars and for tile anchors, writing screenX and screenY in
 * scroll and reading them when drawing.
 */
package com.fenneza.fw3.entity;

class Star{
		
	private float x;
	private float y;
	private float scale;
	
	private float screenX;
	private float screenY;
	
	public Star(float x, float y, float scale){
		this.x = x;
		this.y = y;
		this.scale = scale;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScreenX() {
		return screenX;
	}

	public void setScreenX(float screenX) {
		this.screenX = screenX;
	}

	public float getScreenY() {
		return screenY;
	}

	public void setScreenY(float screenY) {
		this.screenY = screenY;
	}
	
}
