/*
 * Decides whether one shot hits a ship by rolling 0 to 99 against a percentage. rollHit takes a
 * base chance from the ship's category velocity band and raises it to at least 98 when the primary
 * scale is below 1. It then subtracts a range penalty and a manoeuvre penalty, both taken from the
 * remaining miss margin, and forces 98 for ships that have a controller.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.Random;

public class HitChanceCalculator {

	/**
	 * Example: velocity 70 gives 80 and a miss margin of 20. A turning ship loses 10 and a target
	 * at 25% of the map columns loses 5, leaving 65, so rolls 0 to 65 hit, 66 in 100. A chance of
	 * 98 misses only on a roll of 99.
	 */
	public static boolean rollHit(SpaceShip attacker, SpaceShip ship, LevelConfig mapConfig) {
		boolean result=true;
		long hitChance = baseHitChance(ship.getCategory().getVelocity());
		
		if (ship.getPrimaryScale()< 1 ) {
			if (hitChance<98) {
				hitChance=98;
			}
		}
		long distanceFactor =distanceFactor(attacker,ship,mapConfig,hitChance);
		long turningFactor = turningFactor(ship, hitChance);
		
	    hitChance = hitChance - distanceFactor - turningFactor;
		
	    // A controller overrides every adjustment above, including both penalties.
	    if (ship.getController()!=null) {
	    	hitChance=98;
	    }
	    
	    GameLog.logIfPropertySet(0, "beam.collision.engine",
				"calculated chance to hit " + ship.getCategory().getVelocity() +" "+hitChance+
				" (distanceFactor " + distanceFactor + " turningFactor " + turningFactor + ")");
		Random mRandom = new Random();
		long toBeat = mRandom.nextInt(100);

		if (toBeat > hitChance) {
			result = false;
		}
	    
		return result;
	}
	/**
	 * Turning takes precedence over forward or retro thrust: half the miss margin versus a
	 * quarter, capped at 20.
	 */
	private static long turningFactor(SpaceShip ship , long hitChance) {
		long res =0;
		boolean forward = ship.getPrimaryPart().isRetroThrust() || ship.getPrimaryPart().isForwardThrust();
    	boolean turning = ship.getPrimaryPart().isTurnLeft() || ship.getPrimaryPart().isTurnRight();
    	long diff = 100 - hitChance;
    	if (turning) {
    		res = diff/2;
    	}else if (forward) {
    		res = diff/4;
    	}
		if (res>20) {
			res=20;
		}
		return res;
	}
	
	// distance measured as a percentage of the map columns
	private static long distanceFactor(SpaceShip source, SpaceShip target,LevelConfig mapConfig,long hitChance) {
		// Penalty bands: under 20% or over 80% lose half the miss margin, under 30% or over 70%
		// lose a quarter, and 30 to 70% lose nothing. There is no penalty without a map config or
		// with zero columns.
		long res=0;
		if (mapConfig!=null && mapConfig.getColumns()>0) {
			long surfaceDistance= MathUtil.surfaceDistance(source, target);
			float distancePercent = (float)(surfaceDistance)/mapConfig.getColumns()*100;
			long diff = 100 - hitChance;
			if (distancePercent<20 || distancePercent>80) {
				res = diff/2;
			}else 
			if (distancePercent<30 || distancePercent>70) {
				res = diff/4;
			}
		}
		if (res>20) {
			res=20;
		}
		return res;
	}
	
	/**
	 * Bands rise with velocity, from 60 under 50 to 100 at 250 and above.
	 */
	private static long baseHitChance(float shipSpeed) {
		long res = 100;
		if (shipSpeed<50f) {
			res = 60;
		}else 
		if (shipSpeed>=50f && shipSpeed<65f) {
			res = 72;
		}else 	
		if (shipSpeed>=65f && shipSpeed<75f) {
			res = 80;
		}else 
		if (shipSpeed>=75f && shipSpeed<85f) {
			res = 88;
		}else
		if (shipSpeed>=85f && shipSpeed<110f) {
			res = 93;
		}else  
		if (shipSpeed>=110f && shipSpeed<130f) {
			res = 96;
		}else 
		if (shipSpeed>=130f && shipSpeed<160f) {
			res = 98;
		}else
		if (shipSpeed>=160f && shipSpeed<250f) {
			res = 99;
		}else
		if (shipSpeed>=250f) {
			res = 100;
		}
		return res;
	}
}
