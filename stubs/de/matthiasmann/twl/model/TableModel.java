/*
 * Stand-in for TWL's de.matthiasmann.twl.model.TableModel (with the column header part that TWL keeps
 * in TableColumnHeaderModel): the rows, columns and cells a Table shows.
 */
package de.matthiasmann.twl.model;

public interface TableModel {

	int getNumRows();

	int getNumColumns();

	String getColumnHeaderText(int column);

	/** shown with String.valueOf */
	Object getCell(int row, int column);

	Object getTooltipContent(int row, int column);

	/** the listener runs when the model reports a change */
	void addChangeListener(Runnable listener);
}
