/*
 * Table model that shows two fleets side by side. Columns 0 and 1 hold team one's target and
 * model, columns 2 and 3 hold team two's model and target, and each row pairs the same index from
 * both teams. Clicks become messages sent through FW3GameContainer.gameData, and assignment, join
 * and leave messages are passed on to the FleetManager. A refresh fires a full change and sets
 * every column to a quarter of totalWidth minus 20.
 */
package com.fenneza.fw3.utility.ships;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.PlayerCellCopyMessage;
import com.fenneza.fw3.messages.PlayerCellMessage;
import com.fenneza.fw3.messages.ScenarioObjectMessage;
import com.fenneza.fw3.scenario.FleetManager;
import com.fenneza.fw3.scenario.Ship;

import de.matthiasmann.twl.Table;
import de.matthiasmann.twl.model.AbstractTableModel;
import de.matthiasmann.twl.model.TableModel;

public class ShipTableModel extends AbstractTableModel implements TableModel {

	private int columnCount = 4;

	private Table table;

	private int totalWidth = 500; 	

	/**
	 * A default FleetManager lets the table render before setData; setData replaces it with the
	 * caller's instance.
	 */
	private FleetManager data = new FleetManager();

	@Override
	public int getNumRows()
	{
		if (Math.max( data.getTeamOne( ).size( ), data.getTeamTwo( ).size( ) ) == 0) 
		{
			int rows = 1;
		}
		// Always reports 100 rows whatever the fleet sizes; cells past either team's size are
		// empty strings.
		return 100;
	}

	@Override
	public int getNumColumns()
	{
		return columnCount;
	}

	@Override
	public String getColumnHeaderText(int column)
	{
		switch (column)
		{
			case 0:
				return "Nick";
			case 1:
				return "Ship";
			case 2:
				return "Ship";
			case 3:
				return "Nick";
			default:
				return "Unknown";
		}
	}

	@Override
	public Object getCell(int row, int column)
	{
		// Each team is bounded separately. With team one at 3 ships and team two at 5, row 4 fills
		// only columns 2 and 3, and columns 0 and 1 return "".
		if (row < data.getTeamOne( ).size( ))
		{
			if (column == 0)
			{
				return ((Ship) data.getTeamOne( ).get( row )).getTarget( );
			}
			if (column == 1)
			{
				return ((Ship) data.getTeamOne( ).get( row )).getModel( );
			}
		}
		if (row < data.getTeamTwo( ).size( ))
		{
			if (column == 2)
			{
				return ((Ship) data.getTeamTwo( ).get( row )).getModel( );
			}
			if (column == 3)
			{
				return ((Ship) data.getTeamTwo( ).get( row )).getTarget( );
			}
		}

		return "";

	}

	@Override
	public Object getTooltipContent(int row, int column)
	{
		// Coordinates are one-based, so row 0 in column 2 shows "X:3 Y:1".
		return new StringBuilder( ).append( "X:" ).append( column+1 ).append( " Y:" ).append( row+1 ).toString( );
	}

	public void sendMoveOrder( int row, int column )
	{
		PlayerCellMessage message = new PlayerCellMessage( );
		message.setRow( row );
		message.setColumn( column );
		// A move order carries the local player's name. sendRename sends the same cell with an
		// empty name, the form that ShipListDialog.addItem routes to removeItem when received.
		message.setPlayerName( FW3GameContainer.playerName );
		FW3GameContainer.gameData.send( message );
	}
	
	public void sendRename( int row, int column )
	{
		PlayerCellMessage message = new PlayerCellMessage( );
		message.setRow( row );
		message.setColumn( column );
		message.setPlayerName( "" );
		FW3GameContainer.gameData.send( message );
	}
	
	public void sendUpdateRequest( int row, int column )
	{
		// poslat dotaz aby se odesalo info o danne lodi
		Ship ship = null;
		// Only column 1 for team one or column 2 for team two selects a ship; any other column
		// leaves ship null, so nothing is sent.
		if (row < data.getTeamOne( ).size( ))
		{
			if (column == 1)
			{
				ship = (Ship) data.getTeamOne( ).get( row );
			}
		}
		if (row < data.getTeamTwo( ).size( ))
		{
			if (column == 2)
			{
				ship = (Ship) data.getTeamTwo( ).get( row );			
			}
		}
		// A request is sent only for a ship whose player id is -1, and it carries operation code
		// 3.
		if (ship != null && ship.getPlayerId() == -1)
		{
			ScenarioObjectMessage message = new ScenarioObjectMessage( ship );
			message.setOperation( (short) 3 );
			FW3GameContainer.gameData.send( message );
		}		
	}
	
	public void onRowUpdated( int row, int column )
	{
		refreshTable( );
	}

	/**
	 * used to refresh Table 
	 */
	private void refreshTable( )
	{
		fireAllChanged( );		
		for (int index = 0; index < getNumColumns( ); index++)
		{
			// Uses integer division, so a totalWidth of 500 gives 500/4 - 20 = 105 per column;
			// table must already be set.
			table.setColumnWidth( index, totalWidth / 4 - 20 );
		}
	}

	public void setTable( Table table )
	{
		this.table = table;
	}

	/**
	 * Refresh the data on Table
	 */
	public void refresh( )
	{	
		refreshTable( );		
	}

	public void setData( FleetManager fleet )
	{
		data = fleet;
		refreshTable( );
	}

	/**
	 * @param message
	 */
	public void addShip( PlayerCellCopyMessage message )
	{
		data.setShipAssignment( message );
		refreshTable( );
	}

	/**
	 * @param message
	 */
	public void removeShip( PlayerCellCopyMessage message )
	{
		data.clearShipAssignment( message );
		refreshTable( );		
	}

	public void addItem( PlayerCellMessage message )
	{
		// Joins and leaves update the fleet without refreshing the table.
		data.onPlayerJoin( message );
	}

	public void removeItem( PlayerCellMessage message )
	{
		data.onPlayerLeave( message );
	}


	public void setTotalWidth( int totalWidth )
	{
		this.totalWidth = totalWidth;		
	}
}
