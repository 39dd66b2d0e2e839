/*
 * Stand-in for TWL's de.matthiasmann.twl.ComboBox: shows the selected entry of a ListModel; a click
 * opens a popup list, and choosing an entry selects it. The callbacks run whenever the selection
 * changes, also when a change of the model resets it to -1.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

import de.matthiasmann.twl.model.ListModel;

import org.newdawn.slick.Graphics;

public class ComboBox<T> extends Widget {

	private final ArrayList<Runnable> callbacks = new ArrayList<>();
	private final ListModel<T> model;
	private int selected = -1;
	private boolean computeWidthFromModel;

	public ComboBox(ListModel<T> model) {
		this.model = model;
		canFocus = true;
		setBorderSize(4, 4, 4, 4);
		model.addChangeListener(() -> select(-1));
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		if (selected < -1 || selected >= model.getNumEntries()) {
			throw new IllegalArgumentException("selected");
		}
		select(selected);
	}

	private void select(int index) {
		if (index != selected) {
			selected = index;
			for (Runnable r : callbacks.toArray(new Runnable[0])) {
				r.run();
			}
		}
	}

	public void addCallback(Runnable callback) {
		callbacks.add(callback);
	}

	/** when set, the preferred width fits the longest entry */
	public void setComputeWidthFromModel(boolean computeWidthFromModel) {
		this.computeWidthFromModel = computeWidthFromModel;
	}

	private ArrayList<String> entryTexts() {
		ArrayList<String> texts = new ArrayList<>();
		for (int i = 0; i < model.getNumEntries(); i++) {
			texts.add(String.valueOf(model.getEntry(i)));
		}
		return texts;
	}

	@Override
	protected boolean handleEvent(Event evt) {
		GUI gui = getGUI();
		if (evt.getType() == Event.Type.MOUSE_BTNDOWN && evt.getMouseButton() == Event.MOUSE_LBUTTON && gui != null
				&& model.getNumEntries() > 0) {
			gui.openPopup(new PopupList(entryTexts(), getWidth(), this::select), getX(), getY() + getHeight());
		}
		return evt.isMouseEventNoWheel();
	}

	@Override
	public int getPreferredInnerWidth() {
		int w = 0;
		if (computeWidthFromModel) {
			for (String s : entryTexts()) {
				w = Math.max(w, GUI.textWidth(s));
			}
		}
		return Math.max(w, GUI.textWidth("MMMMM")) + GUI.textWidth(" v");
	}

	@Override
	public int getPreferredInnerHeight() {
		return GUI.lineHeight();
	}

	@Override
	protected void paintWidget(Graphics g) {
		drawBox(g, FACE);
		int y = getInnerY() + (getInnerHeight() - GUI.lineHeight()) / 2;
		paintClipped(g, () -> drawText(g, selected >= 0 ? String.valueOf(model.getEntry(selected)) : "", getInnerX(), y));
		drawText(g, "v", getInnerX() + getInnerWidth() - GUI.textWidth("v"), y);
	}
}
