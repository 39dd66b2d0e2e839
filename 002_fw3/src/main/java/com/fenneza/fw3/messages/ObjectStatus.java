package com.fenneza.fw3.messages;

import com.fenneza.fw3.entity.SpaceShip;

import java.io.Serializable;

/**
 * Compact form of a ship's position and rotation, rounded to whole numbers.
 */
public class ObjectStatus implements Serializable {

	private static final long serialVersionUID = 2857522978349024882L;

	private int objectHashCode;
	private int xPos;
	private int yPos;
	private int rotation;

	public ObjectStatus(SpaceShip object) {
		super();

		objectHashCode = object.getSpawnIndex();
		// Rounded to int here, so fractions are lost; 3.6 is stored as 4.
		xPos = Math.round(object.getX());
		yPos = Math.round(object.getY());
		rotation = Math.round(object.getHeading());
	}

	public ObjectStatus() {
		super();
		// Zero here means no object is set; the other fields also start at 0.
		objectHashCode = 0;
	}

	@Override
	public String toString() {
		return super.toString() + " hashCode : " + objectHashCode + " xPos : "
				+ xPos + " yPos : " + yPos + " rotation : " + rotation;
	}

	/**
	 * @return the objectHashCode
	 */
	public int getObjectHashCode() {
		return objectHashCode;
	}

	/**
	 * @param hashCode
	 *            the objectHashCode to set
	 */
	public void setObjectHashCode(int hashCode) {
		this.objectHashCode = hashCode;
	}

	/**
	 * @return the xPos
	 */
	public float getXPos() {
		// Returns a float, but the value is always whole because only rounded ints are stored.
		return xPos;
	}

	/**
	 * @param pos
	 *            the xPos to set
	 */
	public void setXPos(float pos) {
		xPos = Math.round(pos);
	}

	/**
	 * @return the yPos
	 */
	public float getYPos() {
		return yPos;
	}

	/**
	 * @param pos
	 *            the yPos to set
	 */
	public void setYPos(float pos) {
		yPos = Math.round(pos);
	}

	/**
	 * @return the rotation
	 */
	public int getRotation() {
		return rotation;
	}

}
