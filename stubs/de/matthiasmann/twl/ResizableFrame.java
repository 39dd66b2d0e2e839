/*
 * Stand-in for TWL's de.matthiasmann.twl.ResizableFrame: a plain frame with a title bar; its children
 * fill the client area. With close callbacks it shows a close box that runs them.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;

/**
 * Draws a fixed frame with a title bar whose children fill the client area, and runs the close
 * callbacks on a left press in the title bar's right corner; unlike TWL's ResizableFrame, this
 * stub cannot be moved or resized by dragging with the mouse.
 */
public class ResizableFrame extends Widget {

	private static final int TITLE_HEIGHT = 16;

	private final ArrayList<Runnable> closeCallbacks = new ArrayList<>();
	private String title = "";

	public ResizableFrame() {
		setBorderSize(4, TITLE_HEIGHT, 4, 4);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addCloseCallback(Runnable callback) {
		closeCallbacks.add(callback);
	}

	private boolean onCloseBox(Event evt) {
		return !closeCallbacks.isEmpty() && evt.getMouseY() < getInnerY()
				&& evt.getMouseX() >= getX() + getWidth() - TITLE_HEIGHT;
	}

	@Override
	protected void layout() {
		for (Widget c : children) {
			c.setPosition(getInnerX(), getInnerY());
			c.setSize(getInnerWidth(), getInnerHeight());
		}
	}

	@Override
	public int getPreferredInnerWidth() {
		return children.stream().mapToInt(Widget::getPreferredWidth).max().orElse(0);
	}

	@Override
	public int getPreferredInnerHeight() {
		return children.stream().mapToInt(Widget::getPreferredHeight).max().orElse(0);
	}

	@Override
	protected boolean handleEvent(Event evt) {
		if (evt.getType() == Event.Type.MOUSE_BTNDOWN && evt.getMouseButton() == Event.MOUSE_LBUTTON && onCloseBox(evt)) {
			for (Runnable r : closeCallbacks.toArray(new Runnable[0])) {
				r.run();
			}
		}
		return evt.isMouseEvent();
	}

	@Override
	protected void paintWidget(Graphics g) {
		drawBox(g, BACKGROUND);
		g.setColor(FACE);
		g.fillRect(getX() + 1, getY() + 1, getWidth() - 2, TITLE_HEIGHT - 2);
		drawText(g, title, getX() + 4, getY());
		if (!closeCallbacks.isEmpty()) {
			drawText(g, "x", getX() + getWidth() - TITLE_HEIGHT + 4, getY());
		}
	}
}
