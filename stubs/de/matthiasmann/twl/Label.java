/*
 * Stand-in for TWL's de.matthiasmann.twl.Label: a line of text; its preferred size is the text size.
 */
package de.matthiasmann.twl;

import org.newdawn.slick.Graphics;

public class Label extends TextWidget {

	public Label(String text) {
		this.text = text == null ? "" : text;
	}

	@Override
	protected void paintWidget(Graphics g) {
		paintText(g, false);
	}
}
