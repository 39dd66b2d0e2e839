/*
 * Pairs an entity built from a spaceship, or copied from another unit together with a game entity,
 * with an integer tier that each copy carries over.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;

public class FleetUnit extends Entity {

	public FleetUnit(int tier, SpaceShip spaceShipCopy) {
		super(spaceShipCopy);
		this.tier = tier;
	}


	public FleetUnit(FleetUnit fleetUnit, GameEntity gameEntity) {
		super(fleetUnit, gameEntity);
		this.tier = fleetUnit.tier;
	}
	
	private int tier; 
	public int getTier() {return tier;}
	
}
