/*
 * Drives one ship's retargeting from the time passed to update. Independent countdowns, each with
 * a random jitter redrawn after it fires, send ChangeTargetNetMessage requests through the shared
 * game data. Most of them ask for the most prioritized target, and they skip sending while a
 * request is pending. Fire control cycles through numbered slots and nearest targeting asks for
 * the closest target; both stay off until setFireTargetCount or enableNearestTarget is called.
 */
package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.utility.CommandStrings;

import java.util.Random;

import org.newdawn.slick.util.Log;

/**
 * Each ship has a TargetController instance. Its job is to request target updates at regular intervals.
 *
 */
public class TargetController {
	
	private final int revealCheckBase = 3000;
	private final int targetCheckBase = 3000;
	private final int choiceRetargetBase = 1000 * 60;
	private final int fireRetargetBase = 1000 * 60;
	private final int nearestRetargetBase = 1000 * 20;
	private final int unrevealedRetargetBase = 1000 * 10;
	
	private final int nearestJitterRange = 10000;
	private final int unrevealedJitterRange = 10000;
	private final int retargetStep = 6000;
	private final int fireJitterRange = 6000;
	private final int enemyCheckBase = 2000;

	private ShipAi ship;

	private int sinceTargetCheck = 0;
	private int sinceChoiceRetarget = 0;
	private int sinceNearestRetarget = 0;
	private int sinceUnrevealedCheck = 0;
	private int sinceFireRetarget = 0;
	
	private boolean nearestTargetEnabled = false;

	/**
	 * -1 keeps fire control off until setFireTargetCount is given a positive count.
	 */
	private int fireTargetCount = -1;
	private int currentFireTarget = -1;

	private int lastEnemyCount = 0;

	/**
	 * Initial jitter ranges are 0 to 2999 for the target check, 0 to 59999 for choice, 0 to 9999
	 * for nearest and unrevealed, and 0 to 5999 for fire. A choice retarget therefore needs more
	 * than 60000 to 119999 time units.
	 */
	private int targetCheckJitter = new Random().nextInt(3 * nearestJitterRange / 10);
	private int choiceJitter = new Random().nextInt(60 * unrevealedJitterRange / 10);
	private int nearestJitter = new Random().nextInt(1 * nearestJitterRange);
	private int unrevealedJitter = new Random().nextInt(1 * nearestJitterRange);
private int fireJitter = new Random().nextInt(1 * fireJitterRange);
	
	public TargetController(ShipAi ai) {
		this.ship = ai;
	}
	
	/**
	 * Nothing is copied from other. The new instance starts with fresh counters and jitter,
	 * nearest targeting off and no fire target count.
	 */
	public TargetController(TargetController other, ShipAi ai) {
		this.ship = ai;
	}

	public void update(int timeMod) {
		// Returning before any counter advances freezes every countdown while the ship is paused.
		if (ship.isPaused())
			return;
		
		if (FW3GameContainer.fireControlEnabled) {
			if (fireTargetCount > 0) {
				if (sinceFireRetarget > retargetStep + fireJitter) {
					Log.info(ship.getShipId() + " autonomousFireControl " + currentFireTarget + " requesting new target ");
					ChangeTargetNetMessage ctm = new ChangeTargetNetMessage(CommandStrings.targetClosestToVector, ship.getShipId(), currentFireTarget);
					ctm.setTargetHashCode((int) ship.getSlotValue(currentFireTarget));
					FW3GameContainer.gameData.send(ctm);
					currentFireTarget++;
					// Slots cycle from 1 to fireTargetCount and then wrap; a count of 3 gives
					// slots 1, 2, 3, 1.
					if (currentFireTarget > fireTargetCount)
						currentFireTarget = 1;
					sinceFireRetarget = 0;
					fireJitter = new Random().nextInt(1 * fireJitterRange);
				}
				else {
					sinceFireRetarget += timeMod;
				}
			}
		}
		
		/* Regularly check whether the current target is gone, destroyed, retreated or disabled. */
		if (sinceTargetCheck > targetCheckBase + targetCheckJitter) {
			// Any one of the four checks triggers a request, and the countdown below resets
			// whether or not a message is sent.
			if (ship.hasNoTarget() || ship.isTargetDestroyed() || ship.isTargetLocked() || ship.isTargetTargetable()) {
				Log.info(ship.getShipId() + " requesting new target " +
						"isNull: " + ship.hasNoTarget() + " " +
						"isDestroyed: " + ship.isTargetDestroyed() + " " +
						"isRetreated: " + ship.isTargetTargetable() + " " +
						"isGeneralSystemFailure: " + ship.isTargetLocked());
				if (!ship.isTargetRequestPending()) {
					ChangeTargetNetMessage ctm = new ChangeTargetNetMessage(CommandStrings.mostPrioTarget, ship.getShipId());
					FW3GameContainer.gameData.send(ctm);
				}
			}
			sinceTargetCheck = 0;
			targetCheckJitter = new Random().nextInt(3 * unrevealedJitterRange / 10);
		}
		else {
			sinceTargetCheck += timeMod;
		}

		/* Request a new target when clearly more enemies are known than at the last check. */
		if (sinceTargetCheck > 2 * targetCheckBase /3 + (targetCheckJitter / 3)) {
			// This line runs on every update while sinceTargetCheck is above 2000 plus a third of
			// the jitter. With a jitter of 900, that is from above 2300 until the reset above
			// 3900.
			int curEnemies = ship.countDeadTargets();
			// The baseline rises only when a request is triggered and falls whenever the count
			// drops. From 4, a count of 6 changes nothing, while 7 triggers a request and stores
			// 7.
			if (curEnemies > lastEnemyCount + 2) {
				Log.info(ship.getShipId() + " more enemies revealed - requesting new target " +
						"numberOfEnemies: " + curEnemies + " " +
						"numberOfEnemiesOnLastCheck: " + lastEnemyCount);
				lastEnemyCount = curEnemies;
				if (!ship.isTargetRequestPending()) {
					ChangeTargetNetMessage ctm = new ChangeTargetNetMessage(CommandStrings.mostPrioTarget, ship.getShipId());
					FW3GameContainer.gameData.send(ctm);				
				}
			}
			if (curEnemies < lastEnemyCount) {
				lastEnemyCount = curEnemies;
			}
		}

		/* Periodically retarget to the most prioritized target */
		if (sinceChoiceRetarget > choiceRetargetBase + choiceJitter) {
			Log.info(ship.getShipId() + " requesting new target by choice");
			// A pending request skips the send, but the countdown still resets, so the next try
			// waits a full new interval.
			if (!ship.isTargetRequestPending()) {
				ChangeTargetNetMessage ctm = new ChangeTargetNetMessage(CommandStrings.mostPrioTarget, ship.getShipId());
				FW3GameContainer.gameData.send(ctm);
			}
			sinceChoiceRetarget = 0;
			choiceJitter = new Random().nextInt(60 * unrevealedJitterRange / 10);
		}
		else {
			sinceChoiceRetarget += timeMod;
		}

		/* Ships with nearest targeting enabled periodically request the nearest target */
		if (nearestTargetEnabled) {
			if (sinceNearestRetarget > nearestRetargetBase + nearestJitter) {
				Log.info(ship.getShipId() + " requesting nearest target");
				if (!ship.isTargetRequestPending()) {
					ChangeTargetNetMessage ctm = new ChangeTargetNetMessage(CommandStrings.nearestTarget, ship.getShipId());
					FW3GameContainer.gameData.send(ctm);
				}
				sinceNearestRetarget = 0;
				nearestJitter = new Random().nextInt(1 * nearestJitterRange);
			}
			else {
				sinceNearestRetarget += timeMod;
			}
		}
		
		if (!ship.isTargetDetected()) {
			// This countdown advances only while the target is undetected and is not reset on
			// detection, so earlier undetected time carries over.
			if (sinceUnrevealedCheck > unrevealedRetargetBase + unrevealedJitter) {
				Log.info(ship.getShipId() + " requesting new target because current one is not revealed");
				if (!ship.isTargetRequestPending()) {
					ChangeTargetNetMessage ctm = new ChangeTargetNetMessage(CommandStrings.mostPrioTarget, ship.getShipId());
					FW3GameContainer.gameData.send(ctm);
				}
				sinceUnrevealedCheck = 0;
				unrevealedJitter = new Random().nextInt(1 * nearestJitterRange);
			}
			else {
				sinceUnrevealedCheck += timeMod;
			}			
		}
	}
	
	public void enableNearestTarget() {
		nearestTargetEnabled = true;
	}
	
	/**
	 * A positive count starts cycling at slot 1; zero or less leaves fire control off.
	 */
	public void setFireTargetCount(int count) {
		fireTargetCount = count;
		currentFireTarget = 1;
	}
	
}
