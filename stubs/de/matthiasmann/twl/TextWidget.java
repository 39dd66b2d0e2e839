/*
 * Stand-in for TWL's de.matthiasmann.twl.TextWidget: the base of Label and Button, a widget showing
 * one line of text; its preferred inner size is the size of the text.
 */
package de.matthiasmann.twl;

import org.newdawn.slick.Graphics;

public class TextWidget extends Widget {

	String text = "";

	@Override
	public int getPreferredInnerWidth() {
		return GUI.textWidth(text);
	}

	@Override
	public int getPreferredInnerHeight() {
		return GUI.lineHeight();
	}

	/** the text at the left (or centred) and vertically centred in the inner area */
	void paintText(Graphics g, boolean centred) {
		int offset = centred ? (getInnerWidth() - GUI.textWidth(text)) / 2 : 0;
		drawText(g, text, getInnerX() + offset, getInnerY() + (getInnerHeight() - GUI.lineHeight()) / 2);
	}
}
