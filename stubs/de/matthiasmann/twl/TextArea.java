/*
 * Stand-in for TWL's de.matthiasmann.twl.TextArea: shows the plain text of a TextAreaModel, wrapped
 * at word boundaries to its width. Its preferred height is the number of lines times the line height.
 * Plain text has no links, so the link callbacks are only kept.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;
import java.util.List;

import de.matthiasmann.twl.textarea.TextAreaModel;

import org.newdawn.slick.Graphics;

public class TextArea extends Widget {

	public interface Callback {
		void handleLinkClicked(String href);
	}

	private final ArrayList<Callback> callbacks = new ArrayList<>();
	private final TextAreaModel model;
	private List<String> lines;
	private String linesText;
	private int linesWidth;

	public TextArea(TextAreaModel model) {
		this.model = model;
		setBorderSize(2, 2, 2, 2);
		model.addChangeListener(() -> {
			if (getParent() instanceof ScrollPane) {
				getParent().invalidateLayout();
			}
		});
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	/** the text split at line breaks and wrapped to the inner width (no wrapping at width 0) */
	List<String> getLines() {
		String text = model.getText();
		int width = getInnerWidth();
		if (lines == null || !text.equals(linesText) || width != linesWidth) {
			lines = new ArrayList<>();
			for (String paragraph : text.split("\n", -1)) {
				String line = null;
				for (String word : paragraph.split(" ", -1)) {
					String longer = line == null ? word : line + " " + word;
					if (line != null && width > 0 && GUI.textWidth(longer) > width) {
						lines.add(line);
						line = word;
					} else {
						line = longer;
					}
				}
				lines.add(line);
			}
			if (text.endsWith("\n")) {
				lines.remove(lines.size() - 1);
			}
			linesText = text;
			linesWidth = width;
		}
		return lines;
	}

	@Override
	public int getPreferredInnerWidth() {
		int w = 0;
		for (String line : getLines()) {
			w = Math.max(w, GUI.textWidth(line));
		}
		return w;
	}

	@Override
	public int getPreferredInnerHeight() {
		return getLines().size() * GUI.lineHeight();
	}

	@Override
	protected void paintWidget(Graphics g) {
		int y = getInnerY();
		for (String line : getLines()) {
			drawText(g, line, getInnerX(), y);
			y += GUI.lineHeight();
		}
	}
}
