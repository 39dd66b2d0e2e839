/*
 * Table callback for the nick list dialog that only logs header clicks, double clicks and right
 * clicks with their row and column; the stored owner is never read.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.TableBase.Callback;

import org.newdawn.slick.util.Log;

class NickListCallback implements Callback
{
public void columnHeaderClicked( int i )
{
	Log.info( "column header click" );
}



public void mouseDoubleClicked( int row, int column )
{
	Log.info( "double click "+row+" "+column );
}

final NickListDialog owner;

public void mouseRightClick( int row, int column, Event evt )
{
	Log.info( "right click "+row+" "+column );
}

NickListCallback( NickListDialog owner )
{
	this.owner = owner;
}
}
