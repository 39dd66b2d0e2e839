/*
 * Stand-in for TWL's de.matthiasmann.twl.model.ListModel: entries shown by a ComboBox.
 */
package de.matthiasmann.twl.model;

public interface ListModel<T> {

	int getNumEntries();

	T getEntry(int index);

	/** the listener runs after every change of the entries */
	void addChangeListener(Runnable listener);
}
