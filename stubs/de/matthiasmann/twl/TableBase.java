/*
 * Stand-in for TWL's de.matthiasmann.twl.TableBase: rows of cells from a TableModel, one line each,
 * in columns of set widths, with an optional row selection. A double click or a right button release
 * on a cell and a click on the column header (drawn by the enclosing ScrollPane) go to the callbacks.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;
import java.util.Arrays;

import de.matthiasmann.twl.model.TableModel;

import org.newdawn.slick.Graphics;

public class TableBase extends Widget {

	public interface Callback {
		void mouseDoubleClicked(int row, int column);

		void mouseRightClick(int row, int column, Event evt);

		void columnHeaderClicked(int column);
	}

	private static final int DEFAULT_COLUMN_WIDTH = 100;

	private final ArrayList<Callback> callbacks = new ArrayList<>();
	private TableModel model;
	private int[] columnWidths = new int[0];
	private boolean selectionEnabled;
	private int selectedRow = -1;

	protected TableBase() {
		canFocus = true;
	}

	void setModel(TableModel model) {
		this.model = model;
		model.addChangeListener(this::modelChanged);
		modelChanged();
	}

	/** the rows or widths changed: the enclosing ScrollPane lays the table out again */
	private void modelChanged() {
		if (selectedRow >= getNumRows()) {
			selectedRow = -1;
		}
		if (getParent() instanceof ScrollPane) {
			getParent().invalidateLayout();
		}
	}

	int getNumRows() {
		return model == null ? 0 : model.getNumRows();
	}

	int getNumColumns() {
		return model == null ? 0 : model.getNumColumns();
	}

	public void setColumnWidth(int column, int width) {
		if (column >= columnWidths.length) {
			columnWidths = Arrays.copyOf(columnWidths, column + 1);
		}
		columnWidths[column] = width;
		modelChanged();
	}

	int getColumnWidth(int column) {
		return column < columnWidths.length && columnWidths[column] > 0 ? columnWidths[column] : DEFAULT_COLUMN_WIDTH;
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	/** a left click selects a row */
	public void setDefaultSelectionManager() {
		selectionEnabled = true;
	}

	/** rows are always one line high here */
	public void setVaribleRowHeight(boolean varibleRowHeight) {
	}

	int rowHeight() {
		return GUI.lineHeight() + 4;
	}

	/** the row at the absolute y; below the last row gives the last row, above the first gives -1 */
	protected int getRowUnderMouse(int y) {
		y -= getInnerY();
		return y < 0 ? -1 : Math.min(getNumRows() - 1, y / rowHeight());
	}

	/** the column at the absolute x; right of the last column gives the last column, left gives -1 */
	protected int getColumnUnderMouse(int x) {
		x -= getInnerX();
		if (x < 0) {
			return -1;
		}
		for (int c = 0; c < getNumColumns(); c++) {
			x -= getColumnWidth(c);
			if (x < 0) {
				return c;
			}
		}
		return getNumColumns() - 1;
	}

	void headerClicked(int x) {
		int column = getColumnUnderMouse(x);
		if (column >= 0) {
			for (Callback cb : callbacks.toArray(new Callback[0])) {
				cb.columnHeaderClicked(column);
			}
		}
	}

	@Override
	protected boolean handleEvent(Event evt) {
		if (!evt.isMouseEventNoWheel()) {
			return false;
		}
		int row = getRowUnderMouse(evt.getMouseY()), column = getColumnUnderMouse(evt.getMouseX());
		boolean onCell = row >= 0 && column >= 0 && isMouseInside(evt);
		boolean left = evt.getMouseButton() == Event.MOUSE_LBUTTON;
		for (Callback cb : callbacks.toArray(new Callback[0])) {
			if (onCell && evt.getType() == Event.Type.MOUSE_CLICKED && left && evt.getMouseClickCount() == 2) {
				cb.mouseDoubleClicked(row, column);
			} else if (onCell && evt.getType() == Event.Type.MOUSE_BTNUP && evt.getMouseButton() == Event.MOUSE_RBUTTON) {
				cb.mouseRightClick(row, column, evt);
			}
		}
		if (onCell && selectionEnabled && evt.getType() == Event.Type.MOUSE_BTNDOWN && left) {
			selectedRow = row;
		}
		return true;
	}

	/** the model's tooltip for the cell under the mouse */
	@Override
	Object getTooltipContentAt(int x, int y) {
		int row = getRowUnderMouse(y), column = getColumnUnderMouse(x);
		return row >= 0 && column >= 0 ? model.getTooltipContent(row, column) : null;
	}

	@Override
	public int getPreferredInnerWidth() {
		int w = 0;
		for (int c = 0; c < getNumColumns(); c++) {
			w += getColumnWidth(c);
		}
		return w;
	}

	@Override
	public int getPreferredInnerHeight() {
		return getNumRows() * rowHeight();
	}

	/** the column headers in one row at y, aligned with the columns */
	void paintHeader(Graphics g, int y) {
		int x = getInnerX();
		for (int c = 0; c < getNumColumns(); c++) {
			g.setColor(FACE);
			g.fillRect(x, y, getColumnWidth(c), rowHeight());
			g.setColor(FRAME);
			g.drawRect(x, y, getColumnWidth(c) - 1, rowHeight() - 1);
			drawText(g, String.valueOf(model.getColumnHeaderText(c)), x + 3, y + 2);
			x += getColumnWidth(c);
		}
	}

	@Override
	protected void paintWidget(Graphics g) {
		int y = getInnerY();
		for (int r = 0; r < getNumRows(); r++, y += rowHeight()) {
			if (r == selectedRow) {
				g.setColor(HIGHLIGHT);
				g.fillRect(getInnerX(), y, getInnerWidth(), rowHeight());
			}
			int x = getInnerX();
			for (int c = 0; c < getNumColumns(); c++) {
				drawText(g, String.valueOf(model.getCell(r, c)), x + 3, y + 2);
				x += getColumnWidth(c);
			}
		}
	}
}
