/*
 * Runnable that sets the owning panel's active team to 1.
 */
package com.fenneza.fw3.utility.ships;

class SelectTabOneTask implements Runnable 
{
	final ShipMenuPanel owner;

	SelectTabOneTask( ShipMenuPanel owner )
	{
		this.owner = owner;
	}

	public void run( )
	{			
		owner.gameState.setActiveTeam( 1 );
	}
}
