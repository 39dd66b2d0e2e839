/*
 * Orders ships by ascending getHash value, for use in sorting.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.scenario.Ship;

import java.util.Comparator;

class ShipOrderComparator implements Comparator {

	final LobbyState2 owner;
	
	ShipOrderComparator(LobbyState2 ls) {
		owner = ls;
	}
	
	/**
	 * Comparing instead of subtracting keeps hashes of opposite sign, such as Integer.MIN_VALUE
	 * and 1, from overflowing into the wrong order.
	 */
	public int compareShips(Ship ship1, Ship ship2) {

		int s1 = ship1.getHash();
		int s2 = ship2.getHash();

		if (s1 > s2) {
			return 1;
		} else if (s1 < s2) {
			return -1;
		} else {
			return 0;
		}

	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareShips((Ship) arg0, (Ship) arg1);
	}

}
