/*
 * Pairs a ship with its point-defense priority and the controller that queued it, for ordering in
 * the controller's priority queue; toString feeds the controller's log lines.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.SpaceShip;

public class PointDefenseTarget {
	private SpaceShip target;
	private int priority;
	final PointDefenseController manager;

	public PointDefenseTarget(PointDefenseController owner, SpaceShip t, int p) {
		manager = owner;
		target = t;
		priority = p;
	}

	@Override
	public String toString() {
		return "PointDefenseTarget [priority=" + priority + ", target=" + target.getName() + "]";
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Changing this after the target is in a PriorityQueue does not reorder the queue.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public SpaceShip getTarget() {
		return target;
	}

}
