/*
 * Stand-in for TWL's de.matthiasmann.twl.textarea.SimpleTextAreaModel: holds one plain text.
 */
package de.matthiasmann.twl.textarea;

import java.util.ArrayList;

public class SimpleTextAreaModel implements TextAreaModel {

	private final ArrayList<Runnable> listeners = new ArrayList<>();
	private String text = "";

	public SimpleTextAreaModel() {
	}

	public String getText() {
		return text;
	}

	/** the text is shown as it is, with its line breaks; preformatted only matters for markup */
	public void setText(String text, boolean preformatted) {
		this.text = text == null ? "" : text;
		for (Runnable l : listeners) {
			l.run();
		}
	}

	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}
}
