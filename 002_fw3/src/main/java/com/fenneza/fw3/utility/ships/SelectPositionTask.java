/*
 * Runnable that stores a position as the panel's selected index, sets selectedMode to 1, and asks
 * the panel to select that set using its current comparator.
 */
package com.fenneza.fw3.utility.ships;

class SelectPositionTask implements Runnable {	

	int position = 0;
	final ShipMenuPanel owner;
	
	public SelectPositionTask( ShipMenuPanel owner, int position ) 
	{
		this.owner = owner;
		this.position = position;
	}

	public void run(  ) {
		
		owner.selectedIndex = position;
		owner.selectedMode = 1;
		owner.selectSet( position, owner.comparator );
		
	}

}
