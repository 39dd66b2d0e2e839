package com.fenneza.fw3.battle;

/**
 * Contains the location and label of an element on a ship body.
 *
 */
public class Location
{
	/**
	 * Marker label for the underside; DORSAL marks the top side.
	 */
	public static final String VENTRAL = "ventral";
	public static final String DORSAL = "dorsal";
	
	public Location()
	{
		
	}

	/**
	 * Copies all fields; the label String is shared.
	 */
	public Location(Location location)
	{
		x = location.getX();
		y = location.getY();
		z = location.getZ();
		label = location.getLabel();
		side = location.getSide();
		region = location.getRegion();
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



	private int x;
    private int y;
    private int z;
	private String label;
	/**
	 * Protected, unlike the coordinates, so subclasses may set side and region directly.
	 */
	protected int side;
	protected int region;

}
