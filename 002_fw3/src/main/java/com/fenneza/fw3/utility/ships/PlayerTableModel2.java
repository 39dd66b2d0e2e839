/*
 * Single-column table model over PlayerRegistry.players: each row shows one player's name, and its
 * tooltip shows that player's summary from StatisticsManager. The row count is read live from the
 * registry's size. setTable must be called before refresh or onCellChanged, because refreshAll
 * fires a full change and then sets every column of that table to columnWidth, which is 180 unless
 * setColumnWidth changed it.
 */
package com.fenneza.fw3.utility.ships;

import com.fenneza.fw3.messages.PlayerInfo;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.statistics.StatisticsManager;

import de.matthiasmann.twl.Table;
import de.matthiasmann.twl.model.AbstractTableModel;
import de.matthiasmann.twl.model.TableModel;

/**
 * Table model listing the names of the registered players.
 */
public class PlayerTableModel2 extends AbstractTableModel implements TableModel {

	private int columnCount = 1;
	private Table table;
	private int columnWidth = 180;

	public PlayerTableModel2() {
	}

	@Override
	public int getNumRows() {
		boolean dynamicCount = false;
		int count = 1;
		count += dynamicCount ? 0 : 1;
		count = PlayerRegistry.players.size();
		return count;
	}

	@Override
	public int getNumColumns() {
		return columnCount;
	}

	@Override
	public String getColumnHeaderText(final int column) {
		switch (column) {
		case 0:
			return " Players : ";
		}
		return "Unknown";
	}

	@Override
	public Object getCell(final int row, final int column) {
		String message = "";
		// A row past the registry's current size, for example after a player leaves before the
		// table redraws, shows an empty string instead of failing.
		if (row < PlayerRegistry.players.size()) {
			PlayerInfo player = (PlayerInfo) PlayerRegistry.players.get(row);
			message = player.getPlayerName();
		}
		return message;
	}

	@Override
	public Object getTooltipContent(final int row, final int column) {
		// The name shown in the cell is the key for the statistics lookup.
		return StatisticsManager.statisticsFor(getCell(row, column).toString())
				.summary();
	}

	public void onCellChanged(final int row, final int column) {
		this.refreshAll();
	}

	private void refreshAll() {
		this.fireAllChanged();
		int numColumns = this.getNumColumns();
		for (int i = 0; i < numColumns; i++) {
			table.setColumnWidth(i, columnWidth);
		}
	}

	public void setTable(final Table table) {
		this.table = table;
	}

	public void refresh() {
		refreshAll();
	}

	public void setColumnWidth(final int width) {
		this.columnWidth = width;
	}

}
