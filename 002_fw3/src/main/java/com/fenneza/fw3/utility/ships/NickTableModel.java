/*
 * Table model over a list of nick strings shown in a single column. The backing list is static, so
 * every instance and both dialogs built on it share one list. Cells return the string at the row,
 * and tooltips look up a statistics summary for that nick. refresh fires a full change and sets
 * every column to columnWidth on the table passed to setTable.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.Table;
import de.matthiasmann.twl.model.AbstractTableModel;
import de.matthiasmann.twl.model.TableModel;

import com.fenneza.fw3.utility.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Table drawn in NickListDialog
 *
 */
public class NickTableModel extends AbstractTableModel implements TableModel
{
	private int columnCount = 1;

	private Table table;

	private int columnWidth = 180;

	/**
	 * Static, so calling either constructor replaces the list that all instances read; the
	 * list-taking constructor assigns through this but still writes the shared field.
	 */
	public static List nicks;

	public NickTableModel( )
	{
		super( );

		nicks = new ArrayList( );

	}

	public NickTableModel( List nicks )
	{
		super( );
		this.nicks = nicks;
	}

	@Override
	public int getNumRows()
	{
		if (0 == 0)
		{
			int rows = 1;
		}
		return nicks.size( );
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
				return " Nicks : ";
			default:
				return "Unknown";
		}
	}

	@Override
	public Object getCell(int row, int column)
	{
		String res = "";
		// Rows past the end return an empty string rather than throwing.
		if (row < nicks.size( ))
		{
			res = (String) nicks.get( row );
		}
		return res;
	}

	@Override
	public Object getTooltipContent(int row, int column)
	{
		// Elements must be non-null, because toString is called on the cell value.
		return StatisticsManager.statisticsFor( getCell( row, column ).toString( ) ).summary( );
	}

	public void refreshOnEvent(int row, int column)
	{
		refreshColumns( );
	}

	private void refreshColumns()
	{

		// setTable must have been called first, since table is dereferenced for each column.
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

	public void clearNicks()
	{
		nicks.clear( );
	}

	/**
	 * @param nick
	 */
	public void addNick(String nick)
	{
		nicks.add( nick );
	}

	/**
	 * @param names
	 */
	public void setNicks(String[] names)
	{
		nicks.clear( );
		for( int i = 0; i < names.length; i++ ) {
			// Strips only the first '@' and then the first '+' from each name: "@+bob" becomes
			// "+bob" and then "bob". replaceFirst takes a regex, which is why the plus is escaped.
			String nick = names[i].replaceFirst( "@", "" ).replaceFirst( "\\+", "" );
			nicks.add( nick );
		}
	}

	public List getNicks()
	{
		return nicks;
	}
}
