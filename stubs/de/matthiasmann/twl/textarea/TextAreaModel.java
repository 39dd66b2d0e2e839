/*
 * Stand-in for TWL's de.matthiasmann.twl.textarea.TextAreaModel: the text a TextArea shows (plain
 * text here, no markup).
 */
package de.matthiasmann.twl.textarea;

public interface TextAreaModel {

	String getText();

	/** the listener runs after every change of the text */
	void addChangeListener(Runnable listener);
}
