/*
 * Stand-in for TWL's de.matthiasmann.twl.EditField: a one-line text field with a cursor and optional
 * password masking. Typed characters and setText fire callback(KEY_NONE); RETURN and ESCAPE fire
 * callback with their key code. While focused it consumes the keys it handles; TAB is left alone.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;

public class EditField extends Widget {

	public interface Callback {
		void callback(int key);
	}

	private final ArrayList<Callback> callbacks = new ArrayList<>();
	private final StringBuilder text = new StringBuilder();
	private int cursor;
	private boolean passwordMasking;

	public EditField() {
		canFocus = true;
		setBorderSize(4, 4, 4, 4);
	}

	public String getText() {
		return text.toString();
	}

	public void setText(String text) {
		this.text.setLength(0);
		this.text.append(text == null ? "" : text);
		cursor = this.text.length();
		doCallback(Event.KEY_NONE);
	}

	public int getTextLength() {
		return text.length();
	}

	public void setPasswordMasking(boolean passwordMasking) {
		this.passwordMasking = passwordMasking;
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	protected void doCallback(int key) {
		for (Callback cb : callbacks.toArray(new Callback[0])) {
			cb.callback(key);
		}
	}

	@Override
	protected boolean handleEvent(Event evt) {
		if (evt.isMouseEvent()) {
			if (evt.getType() == Event.Type.MOUSE_BTNDOWN) {
				// In this stub a press moves the cursor to the end of the text, unlike TWL, which
				// places it at the clicked character.
				cursor = text.length();
			}
			return evt.isMouseEventNoWheel();
		}
		int key = evt.getKeyCode();
		boolean pressed = evt.getType() == Event.Type.KEY_PRESSED;
		switch (key) {
		case Event.KEY_RETURN:
		case Event.KEY_ESCAPE:
			if (pressed) {
				doCallback(key);
			}
			return true;
		case Event.KEY_BACK:
		case Event.KEY_DELETE:
			int at = key == Event.KEY_BACK ? cursor - 1 : cursor;
			if (pressed && at >= 0 && at < text.length()) {
				text.deleteCharAt(at);
				cursor = at;
				doCallback(Event.KEY_NONE);
			}
			return true;
		case Event.KEY_LEFT:
		case Event.KEY_RIGHT:
		case Event.KEY_HOME:
		case Event.KEY_END:
			if (pressed) {
				cursor = key == Event.KEY_HOME ? 0 : key == Event.KEY_END ? text.length()
						: Math.max(0, Math.min(text.length(), cursor + (key == Event.KEY_LEFT ? -1 : 1)));
			}
			return true;
		default:
			if (!evt.hasKeyChar()) {
				return false;
			}
			if (pressed) {
				text.insert(cursor++, evt.getKeyChar());
				doCallback(Event.KEY_NONE);
			}
			return true;
		}
	}

	@Override
	public int getPreferredInnerWidth() {
		return GUI.textWidth("MMMMMMMMMM");
	}

	@Override
	public int getPreferredInnerHeight() {
		return GUI.lineHeight();
	}

	@Override
	protected void paintWidget(Graphics g) {
		drawBox(g, BACKGROUND);
		String shown = passwordMasking ? "*".repeat(text.length()) : text.toString();
		int y = getInnerY() + (getInnerHeight() - GUI.lineHeight()) / 2;
		// the text scrolls left so the cursor stays inside the field
		int cursorX = GUI.textWidth(shown.substring(0, cursor));
		int x = getInnerX() - Math.max(0, cursorX - getInnerWidth() + 2);
		paintClipped(g, () -> {
			drawText(g, shown, x, y);
			if (hasKeyboardFocus()) {
				g.fillRect(x + cursorX, y, 2, GUI.lineHeight());
			}
		});
	}
}
