/*
 * Popup dialog listing player names in a single-column PlayerTable inside a scroll pane. Each
 * mutator forwards to PlayerTableModel and then calls refresh, which fires a full model change and
 * resets the column widths. getPlayer looks a player up by server-assigned id, not by row.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.ScrollPane;
import de.matthiasmann.twl.Table;
import de.matthiasmann.twl.TableBase.Callback;

import com.fenneza.fw3.messages.PlayerInfo;

import java.util.List;

public class PlayerListDialog extends PopupDialog {
	

	private ScrollPane scrollPane;


	int columnWidth = 200;

	PlayerTableModel model ;
	
	private Callback callback = new PlayerListCallback( this );

	public PlayerListDialog( List players )
	{ 
		// A null argument gets an empty model; otherwise the caller's list becomes the model's
		// backing list.
		if (players == null)
		{
			model = new PlayerTableModel( );
		}
		else
		{
			model = new PlayerTableModel( players );
		}

		final Table table = new PlayerTable( model );

		// This must run before any refresh, because the model sets column widths on this table.
		model.setTable( table );

		// En-/disable variable row heights
		table.setTheme( "/table" );
		table.setVaribleRowHeight( false );
		table.setDefaultSelectionManager( );
		table.addCallback( callback );

		for (int i = 0; i < model.getNumColumns( ); i++)
		{
			table.setColumnWidth( i, columnWidth );
		}

		scrollPane = new ScrollPane( table );
		scrollPane.setTheme( "/tableScrollPane" );

		setTheme( "scrollPaneDemoDialog1" );
		setTitle( "" );

		add( scrollPane );

	}

	public void centerScrollPane()
	{
		scrollPane.updateScrollbarSizes( );
		scrollPane.setScrollPositionX( scrollPane.getMaxScrollPosX( ) / 2 );
		scrollPane.setScrollPositionY( scrollPane.getMaxScrollPosY( ) / 2 );
	}


	public void refresh()
	{
		model.refresh( );
	}

	/**
	 * @param width
	 */
	public void setColumnWidth( int width )
	{
		columnWidth = width;
		// Subtracts the left border twice, so width 250 with a border of 10 hands 230 to the
		// model, while columnWidth keeps 250.
		model.setColumnWidth( width - ( scrollPane.getBorderLeft( ) + scrollPane.getBorderLeft( ) ) );
		refresh();		
	}
	
	public void clearPlayers()
	{
		model.clearPlayers( );
		refresh();
	}
	
	public void addPlayer( PlayerInfo player )
	{
		model.addPlayer( player );
		refresh();
	}
	
	public void setPlayers( PlayerInfo[] players )
	{
		model.setPlayers( players );
		refresh();
	}
	
	public List getPlayers()
	{		
		return model.getPlayers( );
	}

	/**
	 * id is compared with each player's getServerAssignedId, not used as a row index; returns null
	 * when nothing matches.
	 */
	public PlayerInfo getPlayer( int id )
	{
		return model.findPlayerById( id );
	}
}
