/*
 * Stand-in for TWL's de.matthiasmann.twl.model.AbstractTableModel: keeps the change listeners of a
 * TableModel; fireAllChanged makes the tables re-read the model.
 */
package de.matthiasmann.twl.model;

import java.util.ArrayList;

public abstract class AbstractTableModel implements TableModel {

	private final ArrayList<Runnable> listeners = new ArrayList<>();

	public AbstractTableModel() {
	}

	public Object getTooltipContent(int row, int column) {
		return null;
	}

	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	protected void fireAllChanged() {
		for (Runnable l : listeners) {
			l.run();
		}
	}
}
