/*
 * Stand-in for TWL's de.matthiasmann.twl.Scrollbar: a track with a thumb for a value from an
 * IntegerModel. Dragging the thumb, clicking the track (a page) or the wheel (a step) change the
 * value, and the callbacks run on each change.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

import de.matthiasmann.twl.model.IntegerModel;
import de.matthiasmann.twl.model.SimpleIntegerModel;

import org.newdawn.slick.Graphics;

/**
 * Holds a value from an IntegerModel and changes it by thumb drag, track click or wheel, drawing
 * only a track and a thumb; unlike TWL's Scrollbar, this stub has no decrement and increment arrow
 * buttons.
 */
public class Scrollbar extends Widget {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private final ArrayList<Runnable> callbacks = new ArrayList<>();
	private final boolean horizontal;
	private IntegerModel model = new SimpleIntegerModel(0, 100, 0);
	private int pageSize = 10, stepSize = 1, dragOffset = -1;

	public Scrollbar(Orientation orientation) {
		horizontal = orientation == Orientation.HORIZONTAL;
	}

	public int getValue() {
		return model.getValue();
	}

	public void setValue(int value) {
		int old = model.getValue();
		model.setValue(Math.max(model.getMinValue(), Math.min(model.getMaxValue(), value)));
		if (model.getValue() != old) {
			for (Runnable r : callbacks.toArray(new Runnable[0])) {
				r.run();
			}
		}
	}

	public void setModel(IntegerModel model) {
		this.model = model;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
	}

	public void addCallback(Runnable callback) {
		callbacks.add(callback);
	}

	private int range() {
		return model.getMaxValue() - model.getMinValue();
	}

	private int trackLength() {
		return horizontal ? getInnerWidth() : getInnerHeight();
	}

	private int thumbLength() {
		int track = trackLength();
		return range() <= 0 ? track : Math.min(track, Math.max(8, track * pageSize / (range() + pageSize)));
	}

	private int thumbPos() {
		return range() <= 0 ? 0 : (trackLength() - thumbLength()) * (getValue() - model.getMinValue()) / range();
	}

	@Override
	protected boolean handleEvent(Event evt) {
		int p = horizontal ? evt.getMouseX() - getInnerX() : evt.getMouseY() - getInnerY();
		switch (evt.getType()) {
		case MOUSE_BTNDOWN:
			int tp = thumbPos();
			if (p >= tp && p < tp + thumbLength()) {
				dragOffset = p - tp;
			} else {
				setValue(getValue() + (p < tp ? -pageSize : pageSize));
			}
			break;
		case MOUSE_DRAGGED:
			int free = trackLength() - thumbLength();
			if (dragOffset >= 0 && free > 0) {
				setValue(model.getMinValue() + Math.round((float) (p - dragOffset) * range() / free));
			}
			break;
		case MOUSE_BTNUP:
			dragOffset = -1;
			break;
		case MOUSE_WHEEL:
			setValue(getValue() + (horizontal ? 1 : -1) * evt.getMouseWheelDelta() * stepSize);
			break;
		default:
		}
		return evt.isMouseEvent();
	}

	@Override
	public int getPreferredInnerWidth() {
		return horizontal ? 100 : 12;
	}

	@Override
	public int getPreferredInnerHeight() {
		return horizontal ? 12 : 100;
	}

	@Override
	protected void paintWidget(Graphics g) {
		drawBox(g, BACKGROUND);
		g.setColor(HIGHLIGHT);
		if (horizontal) {
			g.fillRect(getInnerX() + thumbPos(), getInnerY(), thumbLength(), getInnerHeight());
		} else {
			g.fillRect(getInnerX(), getInnerY() + thumbPos(), getInnerWidth(), thumbLength());
		}
	}
}
