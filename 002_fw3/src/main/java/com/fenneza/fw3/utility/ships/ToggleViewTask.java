/*
 * Runnable that flips the panel's descending flag when an EntryPriorityComparator is already
 * active, installs a new one, and reselects the current set with it.
 */
package com.fenneza.fw3.utility.ships;

class ToggleViewTask implements Runnable {
	final ShipMenuPanel owner;

	ToggleViewTask( ShipMenuPanel owner )
	{
		this.owner = owner;
	}

	public void run(  )
	{
		// A first press from another comparator only switches the comparator type; later presses
		// toggle the direction.
		if (owner.comparator instanceof EntryPriorityComparator)
			owner.descending = !owner.descending;
		
		owner.comparator  = new EntryPriorityComparator( );
		
		owner.selectSet( owner.selectedIndex, owner.comparator );
	}
}
