/*
 * Runnable that passes one fixed MenuObject to the owning panel's launchShip when run.
 */
package com.fenneza.fw3.utility.ships;

class ObjectOpenTask implements Runnable
{
	final ShipMenuPanel owner;
	MenuObject object;

	public ObjectOpenTask( ShipMenuPanel owner, MenuObject object )
	{
		this.owner = owner;
		this.object = object;
	}

	public void run()
	{

		owner.launchShip( object );

	}
}
