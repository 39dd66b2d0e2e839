/*
 * Runnable that sets the owning panel's active team to 2.
 */
package com.fenneza.fw3.utility.ships;

class SelectTabTwoTask implements Runnable {
	final ShipMenuPanel owner;

	SelectTabTwoTask( ShipMenuPanel owner )
	{
		this.owner = owner;
	}

	public void run(  ) {		
		owner.gameState.setActiveTeam( 2 );
	}
}
