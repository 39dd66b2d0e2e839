/*
 * Keeps a list of SpaceShips that move together and collects per-frame offsets that update applies
 * to every member. Each addOffset call weights its amount by a given value divided by hullSum, the
 * total max hull of the group, in which marked ships count eleven times. update shifts each ship,
 * runs its particle effects and then zeroes the offsets, so offsets added after update wait for
 * the next frame. hullSum is rebuilt on every add, remove and clear.
 */
package com.fenneza.fw3.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.newdawn.slick.util.Log;

public class ShipGroup {
	/**
	 * getShips returns this same list, so changes made through it leave hullSum stale until the
	 * next add, remove or clear.
	 */
	List ships = new ArrayList(); //of GameEntity
	private int hullSum = 0;

	private float offsetX = 0;
	private float offsetY = 0;
	private float offsetAngle = 0;
	private float offsetScale = 0;

	public void add(SpaceShip entity) {
		if(!ships.contains(entity)){
			Log.debug("Adding " + entity.getName() + " " + entity.getSpawnIndex());
			ships.add(entity);
			Log.debug(ships.toString());
		}
		// Recomputed even when the ship was already present, which also picks up changes in marked
		// state.
		updateHullSum();
	}

	public void remove(SpaceShip entity) {
		if(ships.contains(entity)){
			Log.debug("Removing " + entity.getName() + " " + entity.getSpawnIndex());
			ships.remove(entity);
			Log.debug(ships.toString());
		}
		updateHullSum();
	}

	public void clear(){
		Log.debug("Removing all");
		ships.clear();
		Log.debug(ships.toString());
		updateHullSum();
	}

	private void updateHullSum(){
		hullSum = 0;
		for(Iterator iter = ships.iterator(); iter.hasNext();){
			SpaceShip ship = (SpaceShip)iter.next();
			hullSum += ship.getCategory().getMaxHull();
			if(ship.isMarked()){
				hullSum += ship.getCategory().getMaxHull()*10;
			}
		}
		Log.debug("sum of hulls " + hullSum);
	}

	public void update(int delta) {
		for(Iterator iter = ships.iterator(); iter.hasNext();){
			SpaceShip ship = (SpaceShip)iter.next();
			ship.setY(ship.getY() + offsetY);
			ship.setX(ship.getX() + offsetX);
			// Centre Y receives offsetScale and centre X receives offsetAngle, collected
			// separately from the position offsets.
			ship.setCenterY(ship.getCenterY() + offsetScale);
			ship.setCenterX(ship.getCenterX() + offsetAngle);
			try{

				// Effects that are emitting are advanced with the negated group offset as their
				// emitter position; the others are started.
				for(Iterator iter2 = ship.getChildren().iterator(); iter2.hasNext();){
					ParticleEffect effect = (ParticleEffect)iter2.next();
					if(effect.isEmitting()){
						effect.update(ship, delta, -offsetX, -offsetY);
					}else{
						effect.start();
					}
				}
				if(ship.getAura() != null){
					ship.getAura().update(ship, delta, -offsetX, -offsetY);
				}
			}catch(RuntimeException e){
				Log.error("Problem while updating particle system", e);
			}
		}
		offsetX = 0;
		offsetY = 0;
		offsetAngle = 0;
		offsetScale = 0;
	}

	public String toString(){
		return ships.toString();
	}

	public List getShips(){
		return ships;
	}

	public int size(){
		return ships.size();
	}

	public int getHullSum(){
		return hullSum;
	}

	public void addOffsetX(float acceleration, float myCenterX) {
		// E.g. hullSum 1000 and value 250 give weight 0.25, so acceleration 8 adds 2; on an empty
		// group hullSum is 0 and the float division yields infinity or NaN.
		float weight = myCenterX / (float)this.hullSum;
		offsetX += acceleration * weight;
	}

	public void addOffsetY(float offsetDirection, float myCenterX) {
		float weight = myCenterX / (float)this.hullSum;
		offsetY += offsetDirection * weight;
	}

	public void addOffsetAngle(float offsetAngle, float myCenterX) {
		float weight = myCenterX / (float)this.hullSum;
		this.offsetAngle += offsetAngle * weight;
	}

	public void addOffsetScale(float offsetScale, float myCenterX) {
		float weight = myCenterX / (float)this.hullSum;
		this.offsetScale += offsetScale * weight;
	}

	public float getOffsetX(){
		return offsetX;
	}

	public float getOffsetY(){
		return offsetY;
	}

}
