package com.fenneza.fw3.battle;

/**
 * Contains the location and label of an element on a ship body.
 *
 */
public class BodyPart
{
	public static final String VENTRAL = "ventral";
	public static final String DORSAL = "dorsal";
	
	public BodyPart()
	{
		
	}

	/**
	 * Mass is not copied, so the copy starts with mass 0.
	 */
	public BodyPart(BodyPart location)
	{
		x = location.getX();
		y = location.getY();
		z = location.getZ();
		label = location.getLabel();
		side = location.getSide();
		region = location.getRegion();
		// Capacity and scale are copied directly from the fields.
		capacity = location.capacity;
		scaleX = location.scaleX;
		scaleY = location.scaleY;
	}

	/**
	 * @return the x
	 */
	public int getX() {
		return x;
	}
	/**
	 * @param x the x to set
	 */
	public void setX(int x) {
		this.x = x;
	}
	/**
	 * @return the y
	 */
	public int getY() {
		return y;
	}


	/**
	 * @param y the y to set
	 */
	public void setY(int y) {
		this.y = y;
	}


	/**
	 * @return the z
	 */
	public int getZ() {
		return z;
	}


	/**
	 * @param z the z to set
	 */
	public void setZ(int z) {
		this.z = z;
	}


	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}


	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}


	/**
	 * @return the capacity
	 */
	public int getCapacity() {
		return capacity;
	}


	/**
	 * @param capacity the capacity to set
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}


	/**
	 * @return the scaleX
	 */
	public float getScaleX() {
		return scaleX;
	}


	/**
	 * @param scaleX the scaleX to set
	 */
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}


	/**
	 * @return the scaleY
	 */
	public float getScaleY() {
		return scaleY;
	}


	/**
	 * @param scaleY the scaleY to set
	 */
	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}


	/**
	 * @return the side
	 */
	public int getSide() {
		return side;
	}


	/**
	 * @param side the side to set
	 */
	public void setSide(int side) {
		this.side = side;
	}


	/**
	 * @return the region
	 */
	public int getRegion() {
		return region;
	}


	/**
	 * @param region the region to set
	 */
	public void setRegion(int region) {
		this.region = region;
	}


	/**
	 * @return the mass
	 */
	public float getMass() {
		return mass;
	}


	/**
	 * @param mass the mass to set
	 */
	public void setMass(float mass) {
		this.mass = mass;
	}


	/**
	 * Defaults to 0 and is left unchanged by the copy constructor.
	 */
	protected float mass=0;

	/**
	 * Default capacity is 30; scale defaults to 1, meaning unscaled.
	 */
	private int capacity = 30;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	
	protected int side;
	protected int region;

	private int x;
    private int y;
    private int z;
	private String label;

}
