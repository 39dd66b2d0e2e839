package com.fenneza.fw3.entity;

/**
 * An event which determines position on a particular axis and whether or not
 * it a START or END point. Note: Potential issue with objects being declared
 * at the same position and requiring the same start/end points.
 * 
 * 
 */
class CollisionEvent implements Comparable
	{
	/*
	 * the owning engine
	 */
	final CollisionEngine engine;
	
	/**
	 * TRUE if beginning bound, FALSE if end bound
	 */
	public boolean isStart;
	
	/**
	 * Position along the axis
	 */
	public float position;
	
	/**
	 * Object this event contains
	 */
	public SpaceShip ship;
	
	/**
	 * Constructor
	 * @param cEngine
	 * @param isStart
	 * @param position
	 * @param ship
	 */
	public CollisionEvent( CollisionEngine cEngine,boolean isStart, float position, SpaceShip ship )
		{
		engine=cEngine;
		this.isStart = isStart;
		this.position = position;
		this.ship = ship;
		}
	
	
	
	public String toString()
		{
		return "type : "+isStart+" position : "+position;
		}
	
	/**
	 * Compares positions between two events and returns a value based on where the
	 * comparand lies in the position hierarchy.
	 * <br >Returns -1 if this event lies before the other one
	 * Returns 0 if it is exactly the same point
	 * Returns +1 when it lies after the other one
	 * @param compareTo
	 * @return int
	 */
	public int comparePosition( CollisionEvent compareTo )
		{
		float currentX = this.position;
		float compareX = compareTo.position;
		float dif = currentX-compareX;
		// Equal positions give 0, so order between start and end events at one point is not fixed
		// by this comparison.
		if( dif < 0 ) return -1;
		if( dif > 0 ) return 1;
		else return 0;
		}
	
	/**
	 * Interface method Comparable. ONLY compares positional values.
	 */
	public int compareTo( Object compareState )
		{
		// Only position is compared; isStart plays no part in the sort.
		return comparePosition(  (CollisionEvent)compareState );
		}
	
	}
