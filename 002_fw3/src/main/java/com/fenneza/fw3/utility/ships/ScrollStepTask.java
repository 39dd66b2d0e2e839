/*
 * Runnable that advances the owning panel's scroll offset by six slots, clamps it so the visible
 * window stays within the set buttons, and then lays them out again.
 */
package com.fenneza.fw3.utility.ships;

class ScrollStepTask implements Runnable 
{
	final ShipMenuPanel owner;

	ScrollStepTask( ShipMenuPanel owner )
	{
		this.owner = owner;
	}

	public void run()
	{		
		owner.scrollOffset = owner.scrollOffset + 6;
	
		// Clamps to length minus visibleSlots and then to 0. With 10 buttons and 4 slots, offset 3
		// becomes 9 and then 6. With 3 buttons, 0 becomes 6, then -1, then 0.
		if (owner.scrollOffset > owner.setButtons.length - owner.visibleSlots)
		{
			owner.scrollOffset = owner.setButtons.length - owner.visibleSlots;		
		}

		if (owner.scrollOffset<0)
		{
			owner.scrollOffset = 0;
		}

		owner.layoutSetButtons( );	
	}
}
