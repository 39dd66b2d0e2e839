/*
 * Stand-in for TWL's de.matthiasmann.twl.ScrollPane: shows its content clipped to the viewport and
 * scrolls it with the mouse wheel and with Scrollbars at the right and bottom, shown when needed.
 * Fixed.HORIZONTAL gives the content the viewport width so only vertical scrolling remains.
 * A Table's column header stays at the top of the pane.
 */
package de.matthiasmann.twl;

import de.matthiasmann.twl.model.SimpleIntegerModel;

import org.newdawn.slick.Graphics;

public class ScrollPane extends Widget {

	public enum Fixed {
		NONE, HORIZONTAL, VERTICAL
	}

	private static final int BAR = 10;

	private final Widget content;
	private final Scrollbar vbar = new Scrollbar(Scrollbar.Orientation.VERTICAL);
	private final Scrollbar hbar = new Scrollbar(Scrollbar.Orientation.HORIZONTAL);
	private Fixed fixed = Fixed.NONE;
	private int scrollX, scrollY, viewW, viewH;

	public ScrollPane(Widget content) {
		this.content = content;
		setBorderSize(2, 2, 2, 2);
		add(content);
		add(vbar);
		add(hbar);
		vbar.addCallback(() -> setScrollPositionY(vbar.getValue()));
		hbar.addCallback(() -> setScrollPositionX(hbar.getValue()));
	}

	public void setFixed(Fixed fixed) {
		this.fixed = fixed;
		invalidateLayout();
	}

	/** lays out the content again at once, so the sizes and max positions are current */
	public void updateScrollbarSizes() {
		invalidateLayout();
		validateLayout();
	}

	public int getMaxScrollPosX() {
		return Math.max(0, content.getWidth() - viewW);
	}

	public int getMaxScrollPosY() {
		return Math.max(0, content.getHeight() - viewH);
	}

	public void setScrollPositionX(int x) {
		scrollX = Math.max(0, Math.min(getMaxScrollPosX(), x));
		hbar.setModel(new SimpleIntegerModel(0, getMaxScrollPosX(), scrollX));
		content.setPosition(getInnerX() - scrollX, viewTop() - scrollY);
	}

	public void setScrollPositionY(int y) {
		scrollY = Math.max(0, Math.min(getMaxScrollPosY(), y));
		vbar.setModel(new SimpleIntegerModel(0, getMaxScrollPosY(), scrollY));
		content.setPosition(getInnerX() - scrollX, viewTop() - scrollY);
	}

	/** scrolls as little as needed to show start - extra .. start + size + extra of the content */
	public void scrollToAreaY(int start, int size, int extra) {
		validateLayout();
		int begin = start - extra, end = start + size + extra, pos = scrollY;
		if (begin < pos || end - begin > viewH) {
			pos = begin;
		} else if (end > pos + viewH) {
			pos = end - viewH;
		}
		setScrollPositionY(pos);
	}

	private int headerHeight() {
		return content instanceof TableBase ? ((TableBase) content).rowHeight() : 0;
	}

	private int viewTop() {
		return getInnerY() + headerHeight();
	}

	@Override
	protected void layout() {
		int w = getInnerWidth(), h = getInnerHeight() - headerHeight();
		boolean fixedWidth = fixed == Fixed.HORIZONTAL;
		int cw = fixedWidth ? w : content.getPreferredWidth();
		// the width is set before asking the height, so wrapped text reports its height for it
		content.setSize(cw, content.getHeight());
		int ch = fixed == Fixed.VERTICAL ? h : content.getPreferredHeight();
		boolean vertical = ch > h;
		if (vertical && fixedWidth) {
			cw = w - BAR;
			content.setSize(cw, content.getHeight());
			ch = content.getPreferredHeight();
		}
		boolean horizontal = cw > w - (vertical ? BAR : 0);
		viewW = Math.max(0, w - (vertical ? BAR : 0));
		viewH = Math.max(0, h - (horizontal ? BAR : 0));
		content.setSize(Math.max(cw, viewW), Math.max(ch, viewH));
		vbar.setVisible(vertical);
		vbar.setPosition(getInnerX() + viewW, viewTop());
		vbar.setSize(BAR, viewH);
		vbar.setPageSize(viewH);
		vbar.setStepSize(GUI.lineHeight());
		hbar.setVisible(horizontal);
		hbar.setPosition(getInnerX(), viewTop() + viewH);
		hbar.setSize(viewW, BAR);
		hbar.setPageSize(viewW);
		hbar.setStepSize(GUI.lineHeight());
		setScrollPositionX(scrollX);
		setScrollPositionY(scrollY);
	}

	@Override
	public int getPreferredInnerWidth() {
		return content.getPreferredWidth();
	}

	@Override
	public int getPreferredInnerHeight() {
		return content.getPreferredHeight() + headerHeight();
	}

	@Override
	Widget getWidgetAt(int x, int y) {
		return y < viewTop() ? this : super.getWidgetAt(x, y);
	}

	@Override
	protected boolean handleEvent(Event evt) {
		if (evt.getType() == Event.Type.MOUSE_WHEEL) {
			setScrollPositionY(scrollY - evt.getMouseWheelDelta() * 3 * GUI.lineHeight());
		} else if (evt.getType() == Event.Type.MOUSE_BTNUP && evt.getMouseButton() == Event.MOUSE_LBUTTON
				&& headerHeight() > 0 && isMouseInside(evt) && evt.getMouseY() < viewTop()) {
			((TableBase) content).headerClicked(evt.getMouseX());
		}
		return evt.isMouseEvent();
	}

	@Override
	protected void paintWidget(Graphics g) {
		drawBox(g, BACKGROUND);
	}

	@Override
	protected void paintChildren(Graphics g) {
		if (headerHeight() > 0) {
			paintClipped(g, getInnerX(), getInnerY(), viewW, headerHeight(),
					() -> ((TableBase) content).paintHeader(g, getInnerY()));
		}
		paintClipped(g, getInnerX(), viewTop(), viewW, viewH, () -> content.drawTree(g));
		vbar.drawTree(g);
		hbar.drawTree(g);
	}
}
