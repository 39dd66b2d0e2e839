/*
 * Picks targets for a ship's point-defense mounts. Callers register passive projectiles with
 * addTarget. Each update drops destroyed ones, rebuilds a priority queue from the rest and hands
 * one target to each weapon mount of the owner's active weapon system. When a mount belongs to a
 * group, the group's guided missile is pointed at the same target. Diagnostics are logged only for
 * the ship whose spawn index matches the local session's player id.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

public class PointDefenseController {
	/**
	 * Range in surface-distance units; targets farther away get priority 0.
	 */
	private static final long pointDefenseRange = 6000;
	/**
	 * Registered targets, kept across updates; update prunes destroyed ships from it.
	 */
	private List targets = new ArrayList();
	/**
	 * Rebuilt from scratch on every update and ordered by TargetPriorityComparator.
	 */
	private PriorityQueue pendingQueue = new PriorityQueue(10, priorityComparator);
	private SpaceShip owner;
	private int ownerId;
	static Comparator priorityComparator = new TargetPriorityComparator();

	public PointDefenseController(GameEntity baseObject) {
		owner = (SpaceShip) baseObject;
	}

	/**
	 * The queue is recreated before enqueuing so priorities reflect current distances; pruning
	 * goes through the iterator's remove so the list can change while being walked.
	 */
	public void update(int delta) {
		double startTime = System.nanoTime();
		ownerId = (Integer) PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
		this.pendingQueue = new PriorityQueue(10, priorityComparator);
		for (Iterator i = targets.iterator(); i.hasNext();) {
			SpaceShip ship = (SpaceShip) i.next();
			if (ship.isDestroyed()) {
				i.remove();
			} else {
				enqueue(ship);
			}
		}

		assignTargets();

		double endTime = System.nanoTime();
		double updateTime = endTime - startTime;
		if (owner.getSpawnIndex() == ownerId) {
			GameLog.logIfPropertySet(0, "point.defense", "priorityQueue : " + owner.getSpawnIndex() + " "
					+ pendingQueue);
			GameLog.logIfPropertySet(0, "point.defense", "PD update time :"
					+ Math.round(updateTime) + " nanosec");

		}

	}

	/**
	 * Walks the ordnance map and gives each weapon mount the next polled target. Once the queue is
	 * empty, mounts reuse targets given out in this pass, with index wrapping to the start after
	 * the end of that list. Mounts get nothing when there is no target at all; without an active
	 * weapon system the method returns at once.
	 */
	private void assignTargets() {
		WeaponSystem ws = owner.findActiveSystem();
		if (ws == null) {
			return; // no active defense systems
		}
		PointDefenseTarget pdt;
		SpaceShip t;
		HashMap shootMap = new HashMap();
		List listOfCoveredTargets = new ArrayList();

		int slotCount = countFreeSlots(ws);

		int index = 0;
		Integer key;
		Entity wm;
		for (Iterator itr = ws.getOrdnance().keySet().iterator(); itr.hasNext();) {
			key = (Integer) itr.next();
			wm = (Entity) (ws.getOrdnance().get(key));
			if (wm instanceof WeaponMount) {
				t = null;
				pdt = (PointDefenseTarget) pendingQueue.poll();
				if (pdt != null) {
					t = pdt.getTarget();
					listOfCoveredTargets.add(t);
				} else if (listOfCoveredTargets.size() > 0) {
					// no new targets left: cycle through the already covered ones
					if (index < listOfCoveredTargets.size()) {
						t = (SpaceShip) listOfCoveredTargets.get(index++);
					} else {
						index = 0;
						t = (SpaceShip) listOfCoveredTargets.get(index);
					}

				}

				if (t != null) {
					int gi = ((WeaponMount) wm).getGroupIndex();
					if (gi < 0) {
						((WeaponMount) wm).setCachedHost(t);
						continue;
					} else {
						((WeaponMount) wm).setCachedHost(t);
						GuidedMissile gm = ((GuidedMissile) ws.getGuidedMissiles().get(gi));
						gm.setTarget(t);
					}

				}
			}
		}
		if (owner.getSpawnIndex() == ownerId) {
			GameLog.logIfPropertySet(0, "point.defense", "listOfCoveredTargets : "
					+ listOfCoveredTargets);
		}

	}

	/**
	 * Counts guided missiles plus weapon mounts that have no group index.
	 */
	private int countFreeSlots(WeaponSystem ws) {
		int res = 0;

		res = ws.getGuidedMissiles().size();
		Integer key;
		Entity wm;
		for (Iterator itr = ws.getOrdnance().keySet().iterator(); itr.hasNext();) {
			key = (Integer) itr.next();
			wm = (Entity) (ws.getOrdnance().get(key));
			if (wm instanceof WeaponMount) {
				if (((WeaponMount) wm).getGroupIndex() < 0) {
					res++;
				}
			}
		}

		return res;
	}

	private void enqueue(SpaceShip e) {
		PointDefenseTarget t = new PointDefenseTarget(this, e, priorityFor(e));
		this.pendingQueue.add(t);
	}

	/**
	 * Priority grows the deeper a target is inside the range: distance 2500 gives (6000 − 2500) /
	 * 1000 = 3 by long division, 6000 gives 0, and anything beyond gives 0.
	 */
	private int priorityFor(SpaceShip target) {
		int result = 0;
		long distance = MathUtil.surfaceDistance(target, owner);
		if (distance > pointDefenseRange) {
			return result;
		} else {
			result = Math.round(Math.abs(distance - pointDefenseRange) / 1000);
			return result;
		}

	}

	/**
	 * Only passive projectiles are registered; others are ignored, and duplicates are not
	 * filtered.
	 */
	public void addTarget(Turret g) {
		if (g.isPassive()) {
			this.targets.add(g);

		}

	}

}
