/*
 * Stand-in for TWL's de.matthiasmann.twl.Button: a box with centred text that runs its callbacks when
 * the left button is pressed and released inside it.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;

public class Button extends TextWidget {

	private final ArrayList<Runnable> callbacks = new ArrayList<>();
	/** the left button went down on this button and is still held */
	boolean armed;

	public Button() {
		this("");
	}

	public Button(String text) {
		setText(text);
		canFocus = true;
		setBorderSize(4, 4, 4, 4);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public void addCallback(Runnable callback) {
		callbacks.add(callback);
	}

	/** runs the callbacks; a ToggleButton flips its state first */
	void clicked() {
		for (Runnable r : callbacks.toArray(new Runnable[0])) {
			r.run();
		}
	}

	@Override
	protected boolean handleEvent(Event evt) {
		if (evt.getMouseButton() == Event.MOUSE_LBUTTON) {
			if (evt.getType() == Event.Type.MOUSE_BTNDOWN) {
				armed = true;
			} else if (evt.getType() == Event.Type.MOUSE_BTNUP) {
				boolean fire = armed && isMouseInside(evt);
				armed = false;
				if (fire) {
					clicked();
				}
			}
		}
		return evt.isMouseEventNoWheel();
	}

	boolean isHighlighted() {
		return armed;
	}

	@Override
	protected void paintWidget(Graphics g) {
		drawBox(g, isHighlighted() ? HIGHLIGHT : FACE);
		paintText(g, true);
	}
}
