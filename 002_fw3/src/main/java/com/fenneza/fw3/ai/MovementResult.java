/*
 * Holds one movement step: an action value, power, an x/y point and fire and evade flags.
 * ScriptController gets it from a Movement's compute and passes it to the ship's applyMovement.
 * Its brake method fills it directly, with power 0 and the ship's rounded angle as the action.
 */
package com.fenneza.fw3.ai;

/**
 * Structure to store the results of a movement computation
 */
public class MovementResult {
	private int action = 0;
	private float power = 0.0f;
	private int x = 0;
	private int y = 0;
	private boolean fire = false;
	private boolean evade = false;
	
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public float getPower() {
		return power;
	}
	public void setPower(float power) {
		this.power = power;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public boolean isFire() {
		return fire;
	}
	public void setFire(boolean fire) {
		this.fire = fire;
	}
	public boolean isEvade() {
		return evade;
	}
	public void setEvade(boolean evade) {
		this.evade = evade;
	}
}
