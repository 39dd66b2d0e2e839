package com.fenneza.fw3.entity;

import org.newdawn.slick.geom.Vector2f;

/**
 * Result of a hit search: the hit ship, the hit point and whether there was a hit
 */
class CollisionResult
	{
	private SpaceShip target = null;
	private Vector2f hitPoint = null;
	private boolean hit = false;
	
	public CollisionResult(SpaceShip ship, Vector2f point,boolean hit )
		{
		this.target=ship;
		this.hitPoint=point;
		this.hit=hit;
		}
	
	public SpaceShip getTarget()
		{
		return target;
		}

	public Vector2f getHitPoint()
		{
		return hitPoint;
		}

	public boolean isHit()
		{
		return hit;
		}
	
	
	}
