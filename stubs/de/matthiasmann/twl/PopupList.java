/*
 * Part of the TWL stand-in (not a TWL class): the popup list used by ComboBox and Menu. A null item is
 * a separator. Releasing the left button on an item closes the popups and reports the item's index.
 */
package de.matthiasmann.twl;

import java.util.List;
import java.util.function.IntConsumer;

import org.newdawn.slick.Graphics;

class PopupList extends Widget {

	private final List<String> items;
	private final IntConsumer chosen;
	private final int minWidth;
	private int hover = -1;

	PopupList(List<String> items, int minWidth, IntConsumer chosen) {
		this.items = items;
		this.minWidth = minWidth;
		this.chosen = chosen;
		setBorderSize(2, 2, 2, 2);
	}

	int itemAt(int y) {
		int i = Math.floorDiv(y - getInnerY(), GUI.lineHeight());
		return i >= 0 && i < items.size() && items.get(i) != null ? i : -1;
	}

	@Override
	protected boolean handleEvent(Event evt) {
		hover = itemAt(evt.getMouseY());
		if (evt.getType() == Event.Type.MOUSE_BTNUP && evt.getMouseButton() == Event.MOUSE_LBUTTON && hover >= 0) {
			GUI gui = getGUI();
			if (gui != null) {
				gui.closePopups();
			}
			chosen.accept(hover);
		}
		return evt.isMouseEvent();
	}

	@Override
	public int getPreferredInnerWidth() {
		int w = minWidth - 4;
		for (String s : items) {
			w = Math.max(w, s == null ? 0 : GUI.textWidth(s) + 8);
		}
		return w;
	}

	@Override
	public int getPreferredInnerHeight() {
		return items.size() * GUI.lineHeight();
	}

	@Override
	protected void paintWidget(Graphics g) {
		drawBox(g, BACKGROUND);
		int lh = GUI.lineHeight();
		for (int i = 0; i < items.size(); i++) {
			int y = getInnerY() + i * lh;
			if (items.get(i) == null) {
				g.setColor(FRAME);
				g.drawLine(getInnerX() + 2, y + lh / 2, getInnerX() + getInnerWidth() - 3, y + lh / 2);
				continue;
			}
			if (i == hover) {
				g.setColor(HIGHLIGHT);
				g.fillRect(getInnerX(), y, getInnerWidth(), lh);
			}
			drawText(g, items.get(i), getInnerX() + 4, y);
		}
	}
}
