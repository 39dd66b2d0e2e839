/*
 * Edit field that turns a TAB key press into its callback, passing KEY_TAB as the key code, and
 * consumes the event so EditField never sees it. Every other event gets EditField's normal
 * handling.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.Event;

/**
 * EditField subclass that fires its callback when TAB is pressed.
 */
public class SubmitEditField extends EditField {

  public SubmitEditField() {
    super();
  }

  @Override
  public boolean handleEvent(final Event evt) {
    switch (evt.getType()) {
    case KEY_PRESSED:
      switch (evt.getKeyCode()) {
      case Event.KEY_TAB:
        doCallback(evt.getKeyCode());
        return true;
      }
      break;
    }
    return super.handleEvent(evt);
  }

}
