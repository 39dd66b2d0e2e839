/*
 * Orders point-defense targets by ascending priority, so a PriorityQueue using it yields the
 * lowest value first.
 */
package com.fenneza.fw3.battle;

import java.util.Comparator;

class TargetPriorityComparator implements Comparator {

	public int compareTargets(PointDefenseTarget x, PointDefenseTarget y) {
		int result = x.getPriority() - y.getPriority();
		return result;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareTargets((PointDefenseTarget) o1, (PointDefenseTarget) o2);

	}

}
