/*
 * Hides its PopupDialog when run; PopupDialog registers it as its close callback.
 */
package com.fenneza.fw3.utility.ships;

class DialogCloseHandler implements Runnable {
	final PopupDialog dialog;

	DialogCloseHandler(final PopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.hide();
	}
}
