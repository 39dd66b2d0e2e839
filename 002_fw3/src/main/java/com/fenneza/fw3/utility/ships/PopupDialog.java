package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.ResizableFrame;
import de.matthiasmann.twl.Widget;

public class PopupDialog extends ResizableFrame {

  public PopupDialog() {
    super();
  }

  /**
   * Focus is requested so keyboard input reaches the dialog as soon as it appears.
   */
  public void show() {
    setVisible(true);
    requestKeyboardFocus();
  }

  public void hide() {
    setVisible(false);
  }

  /**
   * Convenience method to center the dialog or place it somewhere in between.
   * 
   * @param ox
   *          fraction (0..1) of the free horizontal space left of the dialog.
   * @param oy
   *          fraction (0..1) of the free vertical space above the dialog.
   */
  public void placeRelative(final float ox, final float oy) {
    Widget parent = getParent();
    // Example: parent inner width 800, dialog 200, ox 0.5 gives bx 300, centred. Needs a parent
    // set, or it throws.
    final int bx = (int) ((parent.getInnerWidth() - getWidth()) * ox);
    final int by = (int) ((parent.getInnerHeight() - getHeight()) * oy);
    setPosition(parent.getInnerX() + bx, parent.getInnerY() + by);
  }

  public void installCloseCallback() {
    // The close button hides the dialog instead of removing it, so it can be shown again.
    addCloseCallback(new DialogCloseHandler(this));
  }
}
