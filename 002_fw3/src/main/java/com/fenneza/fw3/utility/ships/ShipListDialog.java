/*
 * Popup dialog holding a four-column ship table in a scroll pane, backed by a ShipTableModel
 * created with the dialog. Incoming assignment and player messages become add or remove calls on
 * the model, depending on whether their player name is empty. setData swaps the fleet source, and
 * setColumnWidth changes the total width the model divides among its columns.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.ScrollPane;
import de.matthiasmann.twl.Table;
import de.matthiasmann.twl.TableBase.Callback;

import com.fenneza.fw3.messages.PlayerCellCopyMessage;
import com.fenneza.fw3.messages.PlayerCellMessage;
import com.fenneza.fw3.scenario.FleetManager;

/**
 * Armada dialog - zobrazí list der lodi
 *
 */
public class ShipListDialog extends PopupDialog {
	
    private ScrollPane scrollPane;

    int columnWidth = 500;
    
    ShipTableModel shipModel = new ShipTableModel();
    
    private Callback callback = new ShipListCallback( this );
    
    public ShipListDialog() { 

	
	
	// setTable must run before any refresh, since the model resizes columns on this table.
	final Table table = new Table(shipModel);
	
	shipModel.setTable(table);
	
	// En-/disable variable row heights
	table.setTheme("/table");
	table.setVaribleRowHeight(false);
	table.setDefaultSelectionManager();
	table.addCallback( callback );	
 	
	
	for (int i=0; i<shipModel.getNumColumns(); i++){
		// Initial widths are 500/4 - 5 = 120 each; later refreshes use the model's totalWidth/4 -
		// 20 instead.
		table.setColumnWidth(i, columnWidth/4-5);
	}
	
	scrollPane = new ScrollPane(table);
	scrollPane.setTheme("/tableScrollPane");
	
	setTheme("scrollPaneDemoDialog1");
	setTitle("");	
		
	add( scrollPane );
	
    }

    public void centerScrollPane() {
	scrollPane.updateScrollbarSizes();
	scrollPane.setScrollPositionX( scrollPane.getMaxScrollPosX()/2);
	scrollPane.setScrollPositionY( scrollPane.getMaxScrollPosY()/2);
    }
     
    
    public void refresh() {
    	shipModel.refresh();
    }

	/**
	 * @param fleet
	 */
	public void setData( FleetManager fleet )
	{
		shipModel.setData( fleet );
	}

	/**
	 * @param message
	 */
	public void addShip( PlayerCellCopyMessage message )
	{
		// An empty player name clears the assignment; getPlayerName must not return null.
		if (message.getPlayerName( ).length( ) > 0)
			shipModel.addShip( message );
		else
			shipModel.removeShip( message );
	}
	
	/**
	 * The model's addItem and removeItem do not refresh, so the table shows the change only after
	 * a later refresh.
	 */
	public void addItem( PlayerCellMessage message )
	{
		if (message.getPlayerName( ).length( ) > 0)
			shipModel.addItem( message );
		else
			shipModel.removeItem( message );
	}

	/**
	 * @param width
	 */
	public void setColumnWidth( int width )
	{
		columnWidth = width;
		
		// Only the model stores this width. The refresh then sizes each column as width/4 - 20, so
		// 600 gives 130.
		shipModel.setTotalWidth( width );
		
		refresh( );

	}


}
