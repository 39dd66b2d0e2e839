/*
 * Stand-in for TWL's de.matthiasmann.twl.Widget: the base of all widgets. It keeps the widget tree,
 * absolute geometry (moving a widget moves its children), borders, min/max/preferred size,
 * visibility, keyboard focus, layout invalidation and painting. Themes are only stored by name.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Rectangle;

public class Widget {

	static final Color BACKGROUND = new Color(0.1f, 0.12f, 0.18f, 0.85f);
	static final Color FACE = new Color(0.22f, 0.26f, 0.36f, 0.95f);
	static final Color HIGHLIGHT = new Color(0.36f, 0.46f, 0.66f, 0.95f);
	static final Color FRAME = new Color(0.6f, 0.65f, 0.75f);

	Widget parent;
	final ArrayList<Widget> children = new ArrayList<>();
	/** set on the root of a tree and on popups */
	GUI gui;
	Widget focusChild;
	/** takes the focus when clicked and in TAB traversal */
	boolean canFocus;
	private int posX, posY, width, height, minWidth, minHeight, maxWidth, maxHeight;
	private int borderLeft, borderTop, borderRight, borderBottom;
	private boolean visible = true, enabled = true, focusKeyEnabled = true, layoutInvalid;
	private String theme = "";
	private Object tooltipContent;

	public Widget() {
	}

	/** adds a child; its position is taken as relative to this widget */
	public void add(Widget child) {
		if (child.parent != null) {
			throw new IllegalArgumentException("widget already has a parent");
		}
		child.parent = this;
		children.add(child);
		child.moveBy(posX, posY);
		invalidateLayout();
	}

	public boolean removeChild(Widget child) {
		if (!children.remove(child)) {
			return false;
		}
		if (focusChild == child) {
			focusChild = null;
		}
		child.parent = null;
		child.moveBy(-posX, -posY);
		invalidateLayout();
		return true;
	}

	public Widget getParent() {
		return parent;
	}

	/** the GUI this widget is shown in, or null when it is not attached */
	public GUI getGUI() {
		return topOf(this).gui;
	}

	public boolean setPosition(int x, int y) {
		if (x == posX && y == posY) {
			return false;
		}
		moveBy(x - posX, y - posY);
		return true;
	}

	private void moveBy(int dx, int dy) {
		posX += dx;
		posY += dy;
		for (Widget c : children) {
			c.moveBy(dx, dy);
		}
	}

	public boolean setSize(int w, int h) {
		// Negative sizes become 0 in this stub, unlike TWL, whose setSize throws
		// IllegalArgumentException for a negative width or height.
		w = Math.max(0, w);
		h = Math.max(0, h);
		if (w == width && h == height) {
			return false;
		}
		width = w;
		height = h;
		invalidateLayout();
		return true;
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getInnerX() {
		return posX + borderLeft;
	}

	public int getInnerY() {
		return posY + borderTop;
	}

	public int getInnerWidth() {
		return Math.max(0, width - borderLeft - borderRight);
	}

	public int getInnerHeight() {
		return Math.max(0, height - borderTop - borderBottom);
	}

	public int getBorderLeft() {
		return borderLeft;
	}

	protected void setBorderSize(int left, int top, int right, int bottom) {
		borderLeft = left;
		borderTop = top;
		borderRight = right;
		borderBottom = bottom;
	}

	public void setMinSize(int w, int h) {
		minWidth = w;
		minHeight = h;
	}

	/** 0 means no limit */
	public void setMaxSize(int w, int h) {
		maxWidth = w;
		maxHeight = h;
	}

	public int getPreferredInnerWidth() {
		return 0;
	}

	public int getPreferredInnerHeight() {
		return 0;
	}

	public int getPreferredWidth() {
		return getPreferredInnerWidth() + borderLeft + borderRight;
	}

	public int getPreferredHeight() {
		return getPreferredInnerHeight() + borderTop + borderBottom;
	}

	/** sizes the widget to its preferred size, kept within min and max size */
	public void adjustSize() {
		setSize(computeSize(minWidth, getPreferredWidth(), maxWidth),
				computeSize(minHeight, getPreferredHeight(), maxHeight));
		validateLayout();
	}

	static int computeSize(int min, int pref, int max) {
		if (max > 0) {
			pref = Math.min(pref, max);
		}
		return Math.max(min, pref);
	}

	public boolean isInside(int x, int y) {
		return x >= posX && y >= posY && x < posX + width && y < posY + height;
	}

	public boolean isMouseInside(Event evt) {
		return isInside(evt.getMouseX(), evt.getMouseY());
	}

	public void invalidateLayout() {
		layoutInvalid = true;
	}

	/** runs layout() where it was invalidated, in this widget and below */
	public void validateLayout() {
		if (layoutInvalid) {
			layoutInvalid = false;
			layout();
		}
		for (int i = 0; i < children.size(); i++) {
			children.get(i).validateLayout();
		}
	}

	protected void layout() {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible && parent != null && parent.focusChild == this) {
			parent.focusChild = null;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	/** themes are not applied */
	public void reapplyTheme() {
	}

	public void setTooltipContent(Object tooltipContent) {
		this.tooltipContent = tooltipContent;
	}

	/** what the tooltip shows while the mouse rests at the absolute x, y on this widget */
	Object getTooltipContentAt(int x, int y) {
		return tooltipContent;
	}

	/** when enabled, an unconsumed TAB on this focused widget moves the focus to the next widget */
	public void setFocusKeyEnabled(boolean focusKeyEnabled) {
		this.focusKeyEnabled = focusKeyEnabled;
	}

	public boolean isFocusKeyEnabled() {
		return focusKeyEnabled;
	}

	/**
	 * This stub always returns true, even for a hidden, disabled or detached widget, unlike TWL,
	 * which returns false when the widget cannot take the focus.
	 */
	public boolean requestKeyboardFocus() {
		for (Widget w = this; w.parent != null; w = w.parent) {
			w.parent.focusChild = w;
		}
		return true;
	}

	public boolean hasKeyboardFocus() {
		Widget top = topOf(this);
		return top.gui != null && GUI.focusLeaf(top) == this;
	}

	static Widget topOf(Widget w) {
		while (w.parent != null) {
			w = w.parent;
		}
		return w;
	}

	/** returns true when the event was consumed; unconsumed events go to the parent */
	protected boolean handleEvent(Event evt) {
		return false;
	}

	/** the deepest visible widget at the point, starting with the last added child */
	Widget getWidgetAt(int x, int y) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget c = children.get(i);
			if (c.visible && c.isInside(x, y)) {
				return c.getWidgetAt(x, y);
			}
		}
		return this;
	}

	void drawTree(Graphics g) {
		if (visible) {
			paintWidget(g);
			paintChildren(g);
		}
	}

	protected void paintWidget(Graphics g) {
	}

	protected void paintChildren(Graphics g) {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).drawTree(g);
		}
	}

	void drawBox(Graphics g, Color fill) {
		g.setColor(fill);
		g.fillRect(posX, posY, width, height);
		g.setColor(FRAME);
		g.drawRect(posX, posY, width - 1, height - 1);
	}

	/** runs the paint code clipped to the inner area (within any clip already set) */
	void paintClipped(Graphics g, Runnable paint) {
		paintClipped(g, getInnerX(), getInnerY(), getInnerWidth(), getInnerHeight(), paint);
	}

	static void paintClipped(Graphics g, int x, int y, int w, int h, Runnable paint) {
		Rectangle old = g.getClip();
		int x0 = x, y0 = y, x1 = x + w, y1 = y + h;
		if (old != null) {
			x0 = Math.max(x0, (int) old.getX());
			y0 = Math.max(y0, (int) old.getY());
			x1 = Math.min(x1, (int) (old.getX() + old.getWidth()));
			y1 = Math.min(y1, (int) (old.getY() + old.getHeight()));
		}
		g.setClip(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
		paint.run();
		if (old != null) {
			g.setClip(old);
		} else {
			g.clearClip();
		}
	}

	static void drawText(Graphics g, String text, int x, int y) {
		g.setColor(Color.white);
		g.drawString(text, x, y);
	}
}
