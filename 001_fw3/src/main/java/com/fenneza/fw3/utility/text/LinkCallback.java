/*
 * TextArea callback whose link handler does nothing, so clicking a link in the dialog's text has
 * no effect.
 */
package com.fenneza.fw3.utility.text;

import de.matthiasmann.twl.TextArea;

class LinkCallback implements TextArea.Callback {

	final ScrollableTextDialog dialog;

	LinkCallback(ScrollableTextDialog dialog) {
		this.dialog = dialog;
	}

	public void handleLinkClicked(String data) {
		// links are ignored
	}
}
