/*
 * Popup dialog showing a one-column table of nicks inside a scroll pane. The constructor wires a
 * NickTableModel to a Table. Each mutator edits the model and then calls refresh, which fires a
 * full model change and reapplies the column widths.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.ScrollPane;
import de.matthiasmann.twl.Table;
import de.matthiasmann.twl.TableBase.Callback;

import java.util.List;

public class NickListDialog extends PopupDialog {
	

	private ScrollPane scrollPane;


	int columnWidth = 200;

	NickTableModel model ;
	
	private Callback callback = new NickListCallback( this );

	public NickListDialog( List nicks )
	{ 
		// A null argument gets a fresh empty model; otherwise the caller's list is used directly
		// as the model's backing list.
		if (nicks == null)
		{
			model = new NickTableModel( );
		}
		else
		{
			model = new NickTableModel( nicks );
		}

		final Table table = new Table( model );

		// The model needs this table reference before any refresh, since refreshColumns sets
		// widths on it.
		model.setTable( table );

		// En-/disable variable row heights
		table.setTheme( "/table" );
		table.setVaribleRowHeight( false );
		table.setDefaultSelectionManager( );
		table.addCallback( callback );

		// Initial widths come from this dialog's columnWidth of 200, not from the model's default
		// of 180.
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
		// The model receives the width minus twice the scroll pane's left border, e.g. 300 with a
		// border of 5 gives 290; the dialog's own field keeps the unreduced 300.
		model.setColumnWidth( width - ( scrollPane.getBorderLeft( ) + scrollPane.getBorderLeft( ) ) );
		refresh();		
	}
	
	public void clearNicks()
	{
		model.clearNicks( );
		refresh();
	}
	
	public void addNick( String nick )
	{
		model.addNick( nick );
		refresh();
	}
	
	public void setNicks( String[] names )
	{
		model.setNicks( names );
		refresh();
	}
	
	/**
	 * Returns the model's live backing list, not a copy.
	 */
	public List getNicks()
	{		
		return model.getNicks( );
	}
}
