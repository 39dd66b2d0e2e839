/*
 * Table model presenting a list of PlayerInfo objects as one column of player names. The list is
 * static, so all instances share it and each constructor replaces it. Cell text and tooltips come
 * from each player's name. refresh fires a full change and reapplies columnWidth on the table
 * passed to setTable. Players can be found either by row index or by server-assigned id.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.Table;
import de.matthiasmann.twl.model.AbstractTableModel;
import de.matthiasmann.twl.model.TableModel;

import com.fenneza.fw3.messages.PlayerInfo;
import com.fenneza.fw3.utility.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table drawn in PlayerListDialog
 *
 */
public class PlayerTableModel extends AbstractTableModel implements TableModel
{
	private int columnCount = 1;

	private Table table;

	private int columnWidth = 180;

	/**
	 * Shared across instances: constructing any model replaces the list that every other instance
	 * reads.
	 */
	public static List players;
	
	private static String emptyText = "";

	public PlayerTableModel( )
	{
		super( );

		players = new ArrayList( );

	}

	public PlayerTableModel( List players )
	{
		super( );
		this.players = players;
	}

	@Override
	public int getNumRows()
	{
		if (0 == 0)
		{
			int rows = 1;
		}
		return players.size( );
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
				return " Players : ";
			default:
				return "Unknown";
		}
	}

	@Override
	public Object getCell(int row, int column)
	{
		String res = "";
		// Rows past the list return an empty string; elements must be PlayerInfo or the cast
		// fails.
		if (row < players.size( ))
		{
			res = ( (PlayerInfo) players.get( row ) ).getPlayerName( );
		}
		return res;
	}

	@Override
	public Object getTooltipContent(int row, int column)
	{
		// The tooltip is keyed by the player's name, which is the same text the cell shows.
		return StatisticsManager.statisticsFor( getCell( row, column ).toString( ) ).summary( );
	}

	public void refreshOnEvent(int row, int column)
	{
		refreshColumns( );
	}

	private void refreshColumns()
	{

		// table must be set beforehand; each column gets columnWidth, which is 180 unless
		// setColumnWidth changed it.
		fireAllChanged( );
		for (int index = 0; index < getNumColumns( ); index++)
		{
			table.setColumnWidth( index, columnWidth );
		}
	}

	public void setTable(Table table)
	{
		this.table = table;
	}

	/**
	 * Refresh the data on Table
	 */
	public void refresh()
	{
		refreshColumns( );
	}

	/**
	 * @param width
	 */
	public void setColumnWidth(int width)
	{
		this.columnWidth = width;
	}

	public void clearPlayers()
	{
		players.clear( );
	}

	/**
	 * @param player
	 */
	public void addPlayer( PlayerInfo player )
	{
		players.add( player );
	}

	/**
	 * @param playerClients
	 */
	public void setPlayers( PlayerInfo[] playerClients )
	{
		// Replaces the contents in array order and keeps duplicates; a null array throws before
		// anything is added.
		players.clear( );
		for( int i = 0; i < playerClients.length; i++ ) {
			PlayerInfo playerInfo = playerClients[i];
			players.add( playerInfo );
		}
	}

	public List getPlayers()
	{
		return players;
	}

	/**
	 * @param index
	 */
	public PlayerInfo getPlayer( int index )
	{
		// An index at or past the list size returns null instead of throwing.
		if (index < players.size( ))
		{
			return (PlayerInfo) players.get( index );
		}
		return null;
	}

	/**
	 * @param id
	 */
	public PlayerInfo findPlayerById( int id )
	{
		// Linear scan that returns the first match or null; e.g. ids [4, 7, 7] searched for 7
		// return the second element.
		Iterator iter2 = players.iterator( );
		while (iter2.hasNext( ))
		{
			PlayerInfo element = (PlayerInfo) iter2.next( );
			if (element.getServerAssignedId( ) == id)
			{
				return element;
			}
		}
		return null;
	}

}
