/*
 * A resizable TWL frame with show, hide, placement relative to its parent and an optional close
 * callback that hides it.
 */
package com.fenneza.fw3.utility.text;

import de.matthiasmann.twl.ResizableFrame;
import de.matthiasmann.twl.Widget;

/**
 * This class defined the basic attribute for a window.
 */
public class BaseDialog extends ResizableFrame {

	public BaseDialog() {
		super();
	}

	public void show() {
		setVisible(true);
		requestKeyboardFocus();
	}

	public void hide() {
		setVisible(false);
	}

	/**
	 * relx and rely run from 0 to 1 across the parent's free inner space; with an inner width of
	 * 800 and a dialog 200 wide, relx 0.5 gives innerX + 300, which centres it. Needs a parent.
	 */
	public void placeRelative(float relx, float rely) {
		Widget parent = getParent();
		int x = parent.getInnerX()
				+ (int) (((parent.getInnerWidth() - getWidth()) * relx));
		int y = parent.getInnerY()
				+ (int) (((parent.getInnerHeight() - getHeight()) * rely));
		setPosition(x, y);
	}

	public void enableCloseCallback() {
		addCloseCallback(new CloseAction(this));
	}
}
