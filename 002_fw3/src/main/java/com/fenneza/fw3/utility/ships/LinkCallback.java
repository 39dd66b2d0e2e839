/*
 * TextDialog attaches this to its TextArea as the link callback; handleLinkClicked does nothing,
 * so clicks on links have no effect.
 */
package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.TextArea.Callback;

class LinkCallback implements Callback {
	final TextDialog dialog;

	LinkCallback(final TextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleLinkClicked(final String href) {
		// link clicks are ignored
	}
}
