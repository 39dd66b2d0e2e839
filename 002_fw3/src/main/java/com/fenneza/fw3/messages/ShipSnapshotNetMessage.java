package com.fenneza.fw3.messages;

import com.fenneza.fw3.battle.Entity;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.entity.SpaceShip;

import java.util.Iterator;

/**
 * Snapshot of one ship's state, filled from a SpaceShip; the shields array always has four slots
 * when built from a ship.
 */
public class ShipSnapshotNetMessage extends NetMessage {

	private static final long serialVersionUID = -4852853542139596690L;

	private int hashCode;
	private float xPos;
	private float yPos;
	private float rotation;
	private float velocity;
	private int armor;
	private int hull;
	private int[] shields;
	private boolean tractor;
	private boolean cloaking;
	private int tempSensorProfile;
	private int targetHashCode;

	public ShipSnapshotNetMessage() {
		super();

	}

	public ShipSnapshotNetMessage(SpaceShip object) {
		super();

		// Each field copies the getter named on its line; names on the two sides differ, so keep
		// the pairing when adding fields.
		hashCode = object.getSpawnIndex();
		xPos = object.getX();
		yPos = object.getY();

		rotation = object.getHeading();
		velocity = object.getPrimaryScale();
		// Math.round on a float gives an int, rounding halves up, e.g. 2.5 becomes 3 and -2.5
		// becomes -2.
		armor = Math.round(object.getArmor());
		hull = Math.round(object.getHull());

		// Fixed at four entries because toString reads indexes 0 to 3; slots left unfilled stay 0.
		shields = new int[4];

		// With no statistics, all four shields stay 0.
		if (object.getStatistics() != null) {
			int counter = 0;
			Iterator it = object.getStatistics().getSlots().keySet().iterator();
			while (it.hasNext()) {
				// Map key order decides which entity lands in which slot, so the slot order
				// follows the map's iteration order.
				Integer thisKey = (Integer) it.next();
				Entity weapon = (Entity) object.getStatistics().getSlots().get(thisKey);
				if (weapon instanceof Turret) {
					Turret weaponAsShieldGen = ((Turret) weapon);
					// Non-Turret entries still use up a slot, leaving that slot at 0.
					shields[counter] = Math.round(weaponAsShieldGen.getShields());
				}
				// The counter stops at 3 and the loop breaks after the fourth entry, so index 4 is
				// never written.
				if (counter < 3) {
					++counter; // only four shield slots are sent
				} else {
					break;
				}
			}
		}
		
		targetHashCode = object.getNextIndex();
		
		// Defaults to false when there is no shape to ask.
		tractor = false;
		if (object.getShape() != null) {
			tractor = object.getShape().isAttached();
		}
		
		// Defaults to false when there is no weapon to ask.
		cloaking = false;
		if (object.getWeapon() != null) {
			cloaking = object.getWeapon().isExpired();
		}
		 
		tempSensorProfile = object.getMinLevel();
	}

	@Override
	public String toString() {
		// Reads shields[0..3] directly, so a shorter array set through setShields makes this
		// throw.
		return super.toString() + " hashCode : " + hashCode + " xPos : " + xPos + " yPos : " + yPos + " rotation : " + rotation + " velocity : " + velocity + " hull : "
				+ hull + " armor : " + armor + " shield1 : " + shields[0] + " shield2 : " + shields[1] + " shield3 : " + shields[2] + " shield4 : " + shields[3] + " target hashCode : " + targetHashCode
				+ " tractor : " + tractor + " cloaking : " + cloaking + " tempSensorProfile : " + tempSensorProfile;
	}

	/**
	 * @return the hashCode
	 */
	public int getHashCode() {
		return hashCode;
	}

	/**
	 * @param hashCode
	 *            the hashCode to set
	 */
	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	/**
	 * @return the xPos
	 */
	public float getXPos() {
		return xPos;
	}

	/**
	 * @param pos
	 *            the xPos to set
	 */
	public void setXPos(float pos) {
		xPos = pos;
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
		yPos = pos;
	}

	/**
	 * @return the rotation
	 */
	public float getRotation() {
		return rotation;
	}

	/**
	 * @param rotation
	 *            the rotation to set
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * @return the velocity
	 */
	public float getVelocity() {
		return velocity;
	}

	/**
	 * @param velocity
	 *            the velocity to set
	 */
	public void setVelocity(float velocity) {
		this.velocity = velocity;
	}

	/**
	 * @return the armor
	 */
	public int getArmor() {
		return armor;
	}

	/**
	 * @param armor
	 *            the armor to set
	 */
	public void setArmor(int armor) {
		this.armor = armor;
	}

	/**
	 * @return the hull
	 */
	public int getHull() {
		return hull;
	}

	/**
	 * @param hull
	 *            the hull to set
	 */
	public void setHull(int hull) {
		this.hull = hull;
	}

	/**
	 * @return the shields
	 */
	public int[] getShields() {
		return shields;
	}

	/**
	 * @param shields
	 *            the shields to set
	 */
	public void setShields(int[] shields) {
		this.shields = shields;
	}


	/**
	 * @return the targetHashCode
	 */
	public int getTargetHashCode() {
		return targetHashCode;
	}

	/**
	 * @param targetHashCode the targetHashCode to set
	 */
	public void setTargetHashCode(int targetHashCode) {
		this.targetHashCode = targetHashCode;
	}

	/**
	 * @return the tractor
	 */
	public boolean isTractor() {
		return tractor;
	}

	/**
	 * @param tractor the tractor to set
	 */
	public void setTractor(boolean tractor) {
		this.tractor = tractor;
	}

	/**
	 * @return the cloaking
	 */
	public boolean isCloaking() {
		return cloaking;
	}

	/**
	 * @param cloaking the cloaking to set
	 */
	public void setCloaking(boolean cloaking) {
		this.cloaking = cloaking;
	}

	/**
	 * @return the tempSensorProfile
	 */
	public int getTempSensorProfile() {
		return tempSensorProfile;
	}

	/**
	 * @param tempSensorProfile the tempSensorProfile to set
	 */
	public void setTempSensorProfile(int tempSensorProfile) {
		this.tempSensorProfile = tempSensorProfile;
	}

}
