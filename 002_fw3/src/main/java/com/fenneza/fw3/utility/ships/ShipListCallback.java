/*
 * Table callback for the ship list. A double click sends a move order for the clicked cell. A
 * right click sends a rename for columns 0 and 3, or an update request for columns 1 and 2.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.TableBase.Callback;

import org.newdawn.slick.util.Log;

class ShipListCallback implements Callback
{
public void columnHeaderClicked( int i )
{
	Log.info( "column header click" );
}



public void mouseDoubleClicked( int row, int column )
{
	Log.info( "double click "+row+" "+column );
	owner.shipModel.sendMoveOrder( row, column );
}

final ShipListDialog owner;

public void mouseRightClick( int row, int column, Event evt )
{
	Log.info( "right click "+row+" "+column );
	// Nick je na indexu 0 a 3, lod 1 a 2
	if(column==0 || column == 3)
		owner.shipModel.sendRename( row, column );
	
	// The two column sets do not overlap, so a right click sends at most one message, and none for
	// other columns.
	if(column == 1 || column == 2 )
		owner.shipModel.sendUpdateRequest( row, column );
}

ShipListCallback( ShipListDialog owner )
{
	this.owner = owner;
}
}
