/*
 * Stand-in for TWL's de.matthiasmann.twl.model.SimpleChangableListModel: a list model backed by an
 * ArrayList that tells its listeners about each change.
 */
package de.matthiasmann.twl.model;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleChangableListModel<T> implements ListModel<T> {

	private final ArrayList<T> content = new ArrayList<>();
	private final ArrayList<Runnable> listeners = new ArrayList<>();

	public SimpleChangableListModel() {
	}

	public int getNumEntries() {
		return content.size();
	}

	public T getEntry(int index) {
		return content.get(index);
	}

	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	public void addElements(Collection<T> elements) {
		content.addAll(elements);
		fireChanged();
	}

	public void clear() {
		content.clear();
		fireChanged();
	}

	private void fireChanged() {
		for (Runnable l : listeners) {
			l.run();
		}
	}
}
