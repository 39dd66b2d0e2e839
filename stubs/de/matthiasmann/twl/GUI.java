/*
 * Stand-in for TWL's de.matthiasmann.twl.GUI: holds the root widget and the open popups, turns mouse
 * and key input into Events for the widgets (focus, mouse capture, TAB traversal), runs the
 * invokeLater queue and draws the widgets, and the tooltip of the one under the mouse. Text is measured
 * with the default Slick font.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.Graphics;

public class GUI {

	private static final int[] MODIFIER_KEYS = { Event.KEY_LSHIFT, Event.KEY_RSHIFT, Event.KEY_LCONTROL,
			Event.KEY_RCONTROL, Event.KEY_LMENU, Event.KEY_RMENU };
	private static final int[] MODIFIER_BITS = { Event.MODIFIER_LSHIFT, Event.MODIFIER_RSHIFT, Event.MODIFIER_LCTRL,
			Event.MODIFIER_RCTRL, Event.MODIFIER_LALT, Event.MODIFIER_RALT };

	private static Font font;

	private Widget root;
	final ArrayList<Widget> popups = new ArrayList<>();
	private final ConcurrentLinkedQueue<Runnable> invokeLaterQueue = new ConcurrentLinkedQueue<>();
	/** the widget that consumed the last button press; it gets the drags and the release */
	private Widget capture;
	/** whether the last button press went to the widgets (otherwise drags, release and click do not) */
	private boolean pressConsumed;
	private int width, height, mouseX, mouseY, modifiers, swallowKeyRelease = -1;

	/** the font used to measure and draw text; without one, text is measured as 8x16 per char */
	public static void setDefaultFont(Font defaultFont) {
		font = defaultFont;
	}

	static int textWidth(String text) {
		return font == null ? 8 * text.length() : font.getWidth(text);
	}

	static int lineHeight() {
		return font == null ? 16 : font.getLineHeight();
	}

	/** shows the given widget tree (or nothing for null), sized to the GUI, with its layout invalidated */
	public void setRootPane(Widget rootPane) {
		if (root != null) {
			root.gui = null;
		}
		closePopups();
		capture = null;
		root = rootPane;
		if (root != null) {
			root.gui = this;
			root.setPosition(0, 0);
			root.setSize(width, height);
			root.invalidateLayout();
		}
	}

	public Widget getRootPane() {
		return root;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (root != null) {
			root.setSize(width, height);
		}
	}

	/** may be called from any thread; the runnable runs in the next update() */
	public void invokeLater(Runnable runnable) {
		invokeLaterQueue.add(runnable);
	}

	/**
	 * Unlike TWL's GUI.update(), which also polls input and draws, this stub only runs the queued
	 * runnables and validates the layout; drawing happens only in draw(Graphics).
	 */
	public void update() {
		Runnable r;
		while ((r = invokeLaterQueue.poll()) != null) {
			r.run();
		}
		if (root != null) {
			root.validateLayout();
		}
	}

	/**
	 * TWL's GUI.draw() takes no arguments and draws through its renderer; this stub draws with the
	 * given Slick Graphics and puts its font and color back afterwards.
	 */
	public void draw(Graphics g) {
		if (root == null) {
			return;
		}
		root.validateLayout();
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		if (font == null) {
			font = oldFont;
		}
		g.setFont(font);
		root.drawTree(g);
		for (Widget p : popups) {
			p.drawTree(g);
		}
		Widget hovered = widgetAt(mouseX, mouseY);
		Object tooltip = hovered == null ? null : hovered.getTooltipContentAt(mouseX, mouseY);
		if (tooltip != null && tooltip.toString().length() > 0) {
			drawTooltip(g, tooltip.toString().split("\n"));
		}
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	/** the tooltip's lines in a box below the mouse, kept on the screen */
	private void drawTooltip(Graphics g, String[] lines) {
		int w = 0;
		for (String line : lines) {
			w = Math.max(w, textWidth(line) + 8);
		}
		int h = lines.length * lineHeight() + 6;
		int x = Math.max(0, Math.min(mouseX + 12, width - w)), y = Math.max(0, Math.min(mouseY + 20, height - h));
		g.setColor(Widget.BACKGROUND);
		g.fillRect(x, y, w, h);
		g.setColor(Widget.FRAME);
		g.drawRect(x, y, w - 1, h - 1);
		for (int i = 0; i < lines.length; i++) {
			Widget.drawText(g, lines[i], x + 4, y + 3 + i * lineHeight());
		}
	}

	/** returns true when a widget consumed the key */
	public boolean handleKey(int keyCode, char keyChar, boolean pressed) {
		for (int i = 0; i < MODIFIER_KEYS.length; i++) {
			if (keyCode == MODIFIER_KEYS[i]) {
				modifiers = pressed ? modifiers | MODIFIER_BITS[i] : modifiers & ~MODIFIER_BITS[i];
			}
		}
		if (!pressed && keyCode == swallowKeyRelease) {
			swallowKeyRelease = -1;
			return true;
		}
		if (pressed && keyCode == Event.KEY_ESCAPE && !popups.isEmpty()) {
			closePopups();
			swallowKeyRelease = keyCode;
			return true;
		}
		if (root == null) {
			return false;
		}
		Event evt = new Event(pressed ? Event.Type.KEY_PRESSED : Event.Type.KEY_RELEASED, mouseX, mouseY, -1, 0, 0,
				keyCode, keyChar, modifiers);
		Widget leaf = focusLeaf(root);
		if (dispatch(leaf, evt) != null) {
			return true;
		}
		return pressed && keyCode == Event.KEY_TAB && leaf != root && leaf.isFocusKeyEnabled() && focusNext(leaf);
	}

	/** MOUSE_MOVED, MOUSE_DRAGGED, MOUSE_BTNDOWN or MOUSE_BTNUP; returns true when the widgets consumed it */
	public boolean handleMouse(Event.Type type, int x, int y, int button) {
		mouseX = x;
		mouseY = y;
		Event evt = new Event(type, x, y, button, 0, 0, 0, '\0', modifiers);
		switch (type) {
		case MOUSE_BTNDOWN:
			capture = null;
			if (!popups.isEmpty() && !popups.get(popups.size() - 1).isInside(x, y)) {
				closePopups();
				return pressConsumed = true;
			}
			Widget target = widgetAt(x, y);
			if (target == null) {
				return pressConsumed = false;
			}
			focusOnClick(target);
			capture = dispatch(target, evt);
			return pressConsumed = capture != null;
		case MOUSE_BTNUP:
		case MOUSE_DRAGGED:
			Widget c = capture;
			boolean consumed = pressConsumed;
			if (type == Event.Type.MOUSE_BTNUP) {
				capture = null;
			}
			if (c != null) {
				c.handleEvent(evt);
			}
			return consumed;
		default:
			return dispatch(widgetAt(x, y), evt) != null;
		}
	}

	public boolean handleMouseWheel(int delta) {
		return dispatch(widgetAt(mouseX, mouseY),
				new Event(Event.Type.MOUSE_WHEEL, mouseX, mouseY, -1, delta, 0, 0, '\0', modifiers)) != null;
	}

	/** a click after press and release at one spot; clickCount 2 is a double click */
	public boolean handleMouseClick(int x, int y, int button, int clickCount) {
		if (pressConsumed) {
			dispatch(widgetAt(x, y), new Event(Event.Type.MOUSE_CLICKED, x, y, button, 0, clickCount, 0, '\0', modifiers));
		}
		return pressConsumed;
	}

	void openPopup(Widget popup, int x, int y) {
		popup.adjustSize();
		popup.setPosition(Math.max(0, Math.min(x, width - popup.getWidth())),
				Math.max(0, Math.min(y, height - popup.getHeight())));
		popup.gui = this;
		popups.add(popup);
	}

	void closePopups() {
		for (Widget p : popups) {
			p.gui = null;
		}
		popups.clear();
	}

	private Widget widgetAt(int x, int y) {
		if (!popups.isEmpty() && popups.get(popups.size() - 1).isInside(x, y)) {
			return popups.get(popups.size() - 1).getWidgetAt(x, y);
		}
		return root == null || !root.isVisible() ? null : root.getWidgetAt(x, y);
	}

	/** offers the event to the widget and then its parents; returns the one that consumed it */
	private static Widget dispatch(Widget target, Event evt) {
		for (Widget w = target; w != null; w = w.parent) {
			if (w.isEnabled() && w.handleEvent(evt)) {
				return w;
			}
		}
		return null;
	}

	private static void focusOnClick(Widget target) {
		for (Widget w = target; w != null; w = w.parent) {
			if (w.canFocus && w.isEnabled()) {
				w.requestKeyboardFocus();
				return;
			}
		}
		Widget.topOf(target).focusChild = null;
	}

	static Widget focusLeaf(Widget w) {
		while (w.focusChild != null && w.focusChild.isVisible()) {
			w = w.focusChild;
		}
		return w;
	}

	private boolean focusNext(Widget leaf) {
		List<Widget> list = new ArrayList<>();
		collectFocusable(root, list);
		if (list.isEmpty()) {
			return false;
		}
		Widget next = list.get((list.indexOf(leaf) + 1) % list.size());
		return next != leaf && next.requestKeyboardFocus();
	}

	private static void collectFocusable(Widget w, List<Widget> out) {
		if (w.isVisible() && w.isEnabled()) {
			if (w.canFocus) {
				out.add(w);
			}
			for (Widget c : w.children) {
				collectFocusable(c, out);
			}
		}
	}
}
