package com.fenneza.fw3.entity;

import com.fenneza.fw3.utility.Point2D;

/**
 * Result of a hit search: the hit ship, the hit point and whether there was a hit
 */
class CollisionResult
	{
	private SpaceShip target = null;
	private Point2D hitPoint = null;
	private boolean hit = false;
	
	public CollisionResult(SpaceShip ship, Point2D point,boolean hit )
		{
		this.target=ship;
		this.hitPoint=point;
		this.hit=hit;
		}
	
	public SpaceShip getTarget()
		{
		return target;
		}

	public Point2D getHitPoint()
		{
		return hitPoint;
		}

	public boolean isHit()
		{
		return hit;
		}
	
	
	}
