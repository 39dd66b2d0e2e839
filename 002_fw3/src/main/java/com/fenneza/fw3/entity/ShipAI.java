/*
 * Decides each frame whether its ship counts as detected, and computes the detection range that
 * decision uses. updateTarget works through cases in turn: forced detection once a team has won, a
 * boost-only rule when sensor logic is off, then range checks against ships of the team returned
 * by getFacing, remembering the first hit in onSpawn. updateEnergy rebuilds maxLevel from hull,
 * propulsion, turret shields, an expired weapon's fade times, and the decaying rank and minLevel.
 * reacquireTarget runs updateEnergy and then an immediate full scan.
 */
package com.fenneza.fw3.entity;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.Entity;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.PlayerRegistry;

import java.util.Iterator;

public class ShipAI {
	
	private SpaceShip ship;
	
	/**
	 * The argument must be a SpaceShip, or the cast throws.
	 */
	public ShipAI(GameEntity ship){
		this.ship = (SpaceShip)ship;
	}
	
	
	/**
	 * A ship is detected while something is engaged with it. The check runs only on frames where
	 * spawnIndex plus frameTick is a multiple of 20, which spreads the scans across ships.
	 */
	protected void updateTarget(BattleState battleState) {
		// After a win, the ship mapped to this session's slot is looked up by name; if it exists
		// and its facing differs from the winning team, the ship is detected and nothing else
		// runs.
		if(battleState.getWinningTeam() > 0){
			SpaceShip unitFocus = (SpaceShip)battleState.getObjectsByName().get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
			if(unitFocus != null && (unitFocus.getFacing() != battleState.getWinningTeam()) ){
				ship.setDetected(true);
				return;
			}
		}
		
		// Without sensor logic, detection depends only on boosting: a boosting ship is hidden and
		// any other is detected; the mark check below is skipped.
		if(!FW3GameContainer.sensorLogic){
			if(ship.isBoosting()){
				ship.setDetected(false);
			}else{
				ship.setDetected(true);
			}
			return;
		}
		
		SpaceShip onSpawn = ship.getOnSpawn();
		// Captured before any change so the transition check at the end reflects only this call.
		boolean initialState = ship.isDetected();
		
		// A remembered target keeps the ship detected while it stays in range; once it leaves
		// range or is destroyed it is dropped, and the flag keeps its previous value until the
		// next scan.
		if(onSpawn != null){
			if(isInRange(onSpawn)){
				ship.setDetected(true);
			}else{
				ship.setOnSpawn(null);
			}
		}else{
			// E.g. spawnIndex 7 scans when frameTick is 13, 33, 53 and so on; each scan clears the
			// flag first, then sets it and remembers the first in-range ship.
			if( (((ship.getSpawnIndex() + MainGameState.frameTick) % 20) == 0) ){
				ship.setDetected(false);
				for(Iterator iter = ship.owner.getObjectsOfTeam(ship.getFacing()).iterator(); iter.hasNext();){
					SpaceShip target = (SpaceShip)iter.next();
					if(isInRange(target)){
						ship.setDetected(true);
						ship.setOnSpawn(target);
						break;
					}
				}
			}
		}
		
		
		// Marking overrides every branch above except the two that return early.
		if(ship.isMarked()){
			ship.setDetected(true);
		}
		

		
		// Only when the state changes to detected is auto-remove turned off and maxFrames set to
		// 20000.
		if(initialState != ship.isDetected()){
			if(ship.isDetected()){
				ship.setAutoRemove(false);
				ship.setMaxFrames(20000);
			}
		}
		
        
	}

	/**
	 * Scales centre distance by 2.4, rounds it, then divides by 1000 and by 2 in integer steps,
	 * clamps the result to at least 1, and tests whether distance squared times 100 is below
	 * maxLevel. E.g. centre distance 2000 gives 4800, then 4, then 2, and 400, so it is in range
	 * only if maxLevel exceeds 400. Any distance under about 833 ends at 1 and needs maxLevel
	 * above 100.
	 */
	private boolean isInRange(SpaceShip another){
		boolean result = false;
		if(another.isDestroyed()){
			return result;
		}
		int myLevel = ship.getMaxLevel();
		long distance = ((Math.round( MathUtil.centerDistance(ship, another) * 2.4f)) / 1000l) / 2;
		if(distance < 1){
			distance = 1;
		}
		
		if( ((distance * distance) * 100) < myLevel ){
			result = true;
		}
		
		return result;
	}
	
	protected void updateEnergy(){
		// maxLevel is rebuilt from zero on each call.
		ship.maxLevel = 0;

		int b = 0;
		// minLevel drops by 20 while positive and can pass below zero, e.g. 30 becomes 10 and then
		// -10.
		if(ship.minLevel > 0){
			ship.minLevel -= 20;
		}
		
		// Both rank checks run in sequence: 250 becomes 150, -250 becomes -150, and 50 becomes
		// -50, after which -50 goes to 50 and straight back to -50 on every call.
		if(ship.rank < 0){
			ship.rank += 100;
		}

		if(ship.rank > 0){
			ship.rank -= 100;
		}

		ship.maxLevel += ship.getCategory().getMaxHull();

		float primaryScale = ship.getPrimaryScale();
		// In secondary propulsion mode the primary scale counts for a fifth.
		if("secondary".equals(ship.getPrimaryPart().getPropulsionMode())){
			primaryScale = ship.getPrimaryScale() / 5f;
		}	

		// Adds a quarter of |maxHull × scale × body power for the propulsion mode|, truncated to
		// int; e.g. hull 400, scale 1 and power 2 add 200.
		b = b + (int)Math.abs(( ((ship.getCategory().getMaxHull() * primaryScale) * ship.getBodyShape().getPowerFor(ship.getPrimaryPart().getPropulsionMode())) / 4f ));
		
		int shieldValue = 0;
		Vessel vessel = ship.getStatistics();
		// Shields count only when the statistics exist, are active and are not disabled; each slot
		// holding a battle Turret adds its max shields.
		if(vessel != null && vessel.isActive() && !vessel.isDisabled()){
			for(Iterator iterSlots = vessel.getSlots().keySet().iterator(); iterSlots.hasNext();){
				Integer slotNo = (Integer)iterSlots.next();
				Entity item = (Entity)vessel.getSlots().get(slotNo);
				if(item instanceof com.fenneza.fw3.battle.Turret){
					com.fenneza.fw3.battle.Turret weapon = (com.fenneza.fw3.battle.Turret)item;
					shieldValue += weapon.getMaxShields();
				}
			}
		}
		
		// Integer division, so a shield total of 7 adds 1.
		b = b + shieldValue / 4;

		if(ship.isLocked()){
			b += ship.getCategory().getMaxHull();
		}

		// An expired weapon takes its fade-out time off maxLevel directly and its fade-in time off
		// b.
		if(ship.weapon != null && ship.weapon.isExpired()){
			ship.maxLevel -= ship.weapon.getFadeOutTime();
			b -= ship.weapon.getFadeInTime();
		}

		// Only b is floored at 0; rank, minLevel and the fade-out deduction can still pull
		// maxLevel lower.
		if(b < 0){
			b = 0;
		}

		ship.maxLevel += ship.rank;
		ship.maxLevel += b;
		ship.maxLevel += ship.minLevel;
	}
	
	/**
	 * Unlike updateTarget, this refreshes maxLevel first, scans at once without the frame stagger,
	 * and skips the win and mark checks.
	 */
	public void reacquireTarget() {
		if(!FW3GameContainer.sensorLogic){
			if(ship.isBoosting()){
				ship.setDetected(false);
			}else{
				ship.setDetected(true);
			}
			return;
		}
		
		boolean initialState = ship.isDetected();
		// Only aggressive categories that are not entity Turrets rescan; for the rest the flag is
		// left as it was.
		if(FW3GameContainer.sensorLogic && ship.getCategory().isAggressive() && !(ship instanceof Turret)){

			updateEnergy();

			ship.setDetected(false);
			for(Iterator iter = ship.owner.getObjectsOfTeam(ship.getFacing()).iterator(); iter.hasNext();){
				SpaceShip target = (SpaceShip)iter.next();
				if(isInRange(target)){
					ship.setDetected(true);
					ship.setOnSpawn(target);
					break;
				}
			}
		}
		
		if(initialState != ship.isDetected()){
			if(ship.isDetected()){
				ship.setAutoRemove(false);
				ship.setMaxFrames(20000);
			}
		}
	}


}
