package com.fenneza.fw3.utility.ships;

import de.matthiasmann.twl.ScrollPane;
import de.matthiasmann.twl.ScrollPane.Fixed;
import de.matthiasmann.twl.TextArea;
import de.matthiasmann.twl.TextArea.Callback;
import de.matthiasmann.twl.textarea.SimpleTextAreaModel;

/**
 * A dialog with a scroll pane and text content.
 */
public class TextDialog extends PopupDialog {

	private ScrollPane scrollPane;
	private SimpleTextAreaModel textModel;
	private TextArea textArea;

	/**
	 * Stored size only; nothing in this class applies it to the layout.
	 */
	private int dialogWidth = 200;
	private int dialogHeight = 200;

	private Callback linkCallback = new LinkCallback(this);

	/**
	 * Creates the dialog with a scroll pane.
	 */
	public TextDialog() {
		// initialize the UI
		textModel = new SimpleTextAreaModel();
		textArea = new TextArea(textModel);
		textArea.setTheme("/textArea");
		textArea.addCallback(linkCallback);
		scrollPane = new ScrollPane(textArea);
		scrollPane.setTheme("/scrollpane");
		setTheme("scrollPaneDemoDialog1");
		setTitle("");

		add(scrollPane);
	}

	public void centerScroll() {
		// Scrollbar sizes are refreshed first so the max positions reflect current content;
		// halving them centres the view.
		scrollPane.updateScrollbarSizes();
		scrollPane.setScrollPositionX(scrollPane.getMaxScrollPosX() / 2);
		scrollPane.setScrollPositionY(scrollPane.getMaxScrollPosY() / 2);
	}

	public void scrollToTop() {
		scrollPane.setScrollPositionY(0);
		// Sizes are refreshed after moving to the top, so the position 0 holds even if content
		// changed.
		scrollPane.updateScrollbarSizes();
	}

	/**
	 * Sets the plain text of the text area and scrolls to the bottom.
	 * 
	 * @param contents
	 *            the text.
	 */
	public void setMessageText(final String contents) {
		// Text is set before recomputing sizes so the max Y used below matches the new content.
		textModel.setText(contents, false);
		// Fixing horizontally makes text wrap to the width, leaving only vertical scrolling.
		scrollPane.setFixed(Fixed.HORIZONTAL);
		scrollPane.updateScrollbarSizes();
		scrollPane.setScrollPositionY(scrollPane.getMaxScrollPosY());
	}

	public int getDialogWidth() {
		return dialogWidth;
	}

	public void setDialogWidth(final int dialogWidth) {
		this.dialogWidth = dialogWidth;
	}

	public int getDialogHeight() {
		return dialogHeight;
	}

	public void setDialogHeight(final int dialogHeight) {
		this.dialogHeight = dialogHeight;
	}

}
