package com.fenneza.fw3.utility.text;

import de.matthiasmann.twl.ScrollPane;
import de.matthiasmann.twl.TextArea;
import de.matthiasmann.twl.TextArea.Callback;
import de.matthiasmann.twl.textarea.SimpleTextAreaModel;

/**
 * A content  pane based on {@link TextArea}
 *  with vertical scroll.
 */
public class ScrollableTextDialog extends BaseDialog {

    private ScrollPane scrollPane;
    private SimpleTextAreaModel textModel;
    private TextArea textArea;

    private int contentWidth;
    private int contentHeight;
    
    private Callback linkCallback;
 
 
    /**
     * Creates the content pane with the TextArea and ScrollPane
     * widgets.
     */
    public ScrollableTextDialog() {
    	// Created before the TextArea so it can be registered right after.
    	linkCallback = new LinkCallback(this);
    	
        // These sizes are only stored and read back by the accessors below; the layout does not
        // use them.
        contentWidth = 200;
        contentHeight = 200;

        textModel = new SimpleTextAreaModel();

        textArea = new TextArea(textModel);
        textArea.setTheme("/textArea");

        // add the callback
        textArea.addCallback(linkCallback);

        scrollPane = new ScrollPane(textArea);
        scrollPane.setTheme("/scrollpane");

        this.setTheme("scrollPaneDemoDialog1");
        this.setTitle("");
        this.add(scrollPane);
        
    }

    /**
     * Scroll the pane to top.
     */
    public void scrollToTop() {
        // Scrolls so that area y = 0 with height 100 is visible, with no padding, which shows the
        // top.
        scrollPane.scrollToAreaY(0, 100, 0);
    }

    /**
     * Scroll the pane to the center.
     */
    public void scrollToCenter() {
        // Refresh sizes first so the max positions reflect the current content.
        scrollPane.updateScrollbarSizes();
        scrollPane.setScrollPositionX(scrollPane.getMaxScrollPosX() / 2);
        scrollPane.setScrollPositionY(scrollPane.getMaxScrollPosY() / 2);
    }

	public void setText(String text)
    {
		// The false flag asks the model not to parse the text as markup, so it is shown literally.
		textModel.setText(text, false);
		// fix the content width to the pane so only vertical scrolling remains
		scrollPane.setFixed(ScrollPane.Fixed.HORIZONTAL);
        
        // scroll to bottom of the text
		scrollPane.scrollToAreaY(5000, 10, 10);
    }

	/**
	 * @return the contentWidth
	 */
	public int getContentWidth() {
		return contentWidth;
	}

	/**
	 * @param contentWidth the contentWidth to set
	 */
	public void setContentWidth(int contentWidth) {
		this.contentWidth = contentWidth;
	}

	/**
	 * @return the contentHeight
	 */
	public int getContentHeight() {
		return contentHeight;
	}

	/**
	 * @param contentHeight the contentHeight to set
	 */
	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}
}
