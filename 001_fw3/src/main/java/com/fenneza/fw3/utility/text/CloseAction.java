/*
 * Close callback that hides its dialog through BaseDialog.hide.
 */
package com.fenneza.fw3.utility.text;

class CloseAction implements Runnable {

	final BaseDialog dialog;

	CloseAction(BaseDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.hide();
	}
};
