/*
 * Rotating turret of a weapon group, tied to its owning ship. Each update picks what to aim at:
 * its own target unless that is destroyed, otherwise the owner's target. It turns that bearing
 * into an angle relative to the ship's heading and clamps it to the arc around the initial
 * direction. It then moves direction toward it at a rate set by rotationSpeed and frame time. draw
 * uses the same hull offset to place and rotate the image.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.utility.MathUtil;

import org.newdawn.slick.ImageSpecial;

/**
 * A rotating turret of a weapon group, mounted at a hull position. Its heading is the angle of the
 * turret against the ship's heading; it turns towards its target within rotationAngle of its
 * initial direction, and back to that direction without a target.
 */
public class GuidedMissile {

	private SpaceShip owner;
	private int id;
	private int hullPositionX;
	private int hullPositionY;
	private float direction;
	private float initialDirection;
	private int rotationAngle;
	private float rotationSpeed;
	private float scale = 1f;
	private ImageSpecial turretImage;
	private SpaceShip target;

	public GuidedMissile(SpaceShip owner, WeaponSystem registry) {
		this.owner = owner;
	}

	/**
	 * The copy starts without its own target, so it follows the owner's target until setTarget is
	 * called.
	 */
	public GuidedMissile(GuidedMissile copy, SpaceShip owner, WeaponSystem registry) {
		this(owner, registry);
		this.id = copy.id;
		this.hullPositionX = copy.hullPositionX;
		this.hullPositionY = copy.hullPositionY;
		this.direction = copy.direction;
		this.initialDirection = copy.initialDirection;
		this.rotationAngle = copy.rotationAngle;
		this.rotationSpeed = copy.rotationSpeed;
		this.scale = copy.scale;
		this.turretImage = copy.turretImage;
	}

	public void update(int delta) {
		SpaceShip aim = target != null && !target.isDestroyed() ? target : owner.getTargetShip();
		float wanted = initialDirection;
		if (aim != null) {
			float bearing = MathUtil.bearing(getX(), getY(), aim.getX(), aim.getY());
			wanted = MathUtil.angleDifference(bearing, owner.getHeading());
			float offset = MathUtil.angleDifference(initialDirection, wanted);
			// Outside the arc the wanted angle is pinned to the nearer edge. Example: with
			// initialDirection 0, rotationAngle 45 and an offset of 70, the turret aims at 0 + 45,
			// signed as MathUtil.angleDifference returns.
			if (Math.abs(offset) > rotationAngle) {
				wanted = initialDirection + Math.signum(offset) * rotationAngle;
			}
		}
		float turn = MathUtil.angleDifference(direction, wanted);
		// This is the turn limit for this frame: rotationSpeed 3 with delta 20 gives 6. A smaller
		// remaining turn is taken whole, so the turret stops on the wanted angle instead of
		// overshooting it.
		float step = rotationSpeed / 10f * delta;
		direction += Math.abs(turn) < step ? turn : Math.signum(turn) * step;
	}

	public void draw(float offsetX, float offsetY) {
		if (turretImage == null) {
			return;
		}
		float w = turretImage.getWidth() * scale;
		float h = turretImage.getHeight() * scale;
		turretImage.setCenterOfRotation(w / 2f, h / 2f);
		turretImage.setRotation(owner.getHeading() - direction);
		turretImage.draw(getX() + offsetX - w / 2f, getY() + offsetY - h / 2f, w, h);
	}

	/**
	 * Rotates the hull offset by the ship heading. Example: heading 90, hullPositionX 10 and
	 * hullPositionY 0 give cos 0 and sin 1, placing the turret 10 units along +y from the ship.
	 */
	private float getX() {
		return owner.getX() + MathUtil.cosDegrees(owner.getHeading()) * hullPositionX - MathUtil.sinDegrees(owner.getHeading()) * hullPositionY;
	}

	private float getY() {
		return owner.getY() + MathUtil.sinDegrees(owner.getHeading()) * hullPositionX + MathUtil.cosDegrees(owner.getHeading()) * hullPositionY;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public float getHeading() { return direction; }
	public void setDirection(float direction) { this.direction = direction; }
	public void setInitialDirection(float initialDirection) { this.initialDirection = initialDirection; }
	public void setRotationAngle(int rotationAngle) { this.rotationAngle = rotationAngle; }
	public void setRotationSpeed(float rotationSpeed) { this.rotationSpeed = rotationSpeed; }
	public float getForwardOffset() { return hullPositionX; }
	public float getSideOffset() { return hullPositionY; }
	public void setHullPositionX(int x) { this.hullPositionX = x; }
	public void setHullPositionY(int y) { this.hullPositionY = y; }
	public void setScale(float scale) { this.scale = scale; }
	public void setTurretImage(ImageSpecial turretImage) { this.turretImage = turretImage; }
	public void setTarget(SpaceShip target) { this.target = target; }
}
