/*
 * Stand-in for the ImgButton of the Slick-TWL bridge as this project uses it: a Button showing an
 * image file (a relative path). The size is read from the file header without GL, the image itself
 * is loaded when first drawn; a missing or unreadable file leaves an empty button. modifiers holds the
 * keyboard modifier bits (Event.MODIFIER_*) of the last button release, set before the callbacks run.
 */
package org.newdawn.slick.twl;

import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Event;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.util.Log;

public class ImgButton extends Button {

	public int modifiers;

	private final String imagePath;
	private Image image;
	private boolean loaded;
	/** the size of the image file, -1 until read */
	private int imageWidth = -1, imageHeight;
	private int maxImageWidth, maxImageHeight;

	public ImgButton(String imagePath) {
		this.imagePath = imagePath;
		setBorderSize(0, 0, 0, 0);
	}

	/** the image is drawn scaled down, keeping its aspect, to fit w x h */
	public void setMaxImageSize(int w, int h) {
		maxImageWidth = w;
		maxImageHeight = h;
	}

	private void readImageSize() {
		if (imageWidth >= 0) {
			return;
		}
		imageWidth = 0;
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(imagePath))) {
			Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
			if (readers != null && readers.hasNext()) {
				ImageReader reader = readers.next();
				reader.setInput(in);
				imageWidth = reader.getWidth(0);
				imageHeight = reader.getHeight(0);
				reader.dispose();
			}
		} catch (Exception e) {
			// unreadable: the button stays empty
		}
	}

	private float scale() {
		readImageSize();
		float scale = 1f;
		if (maxImageWidth > 0 && imageWidth > maxImageWidth) {
			scale = (float) maxImageWidth / imageWidth;
		}
		if (maxImageHeight > 0 && imageHeight * scale > maxImageHeight) {
			scale = (float) maxImageHeight / imageHeight;
		}
		return scale;
	}

	@Override
	public int getPreferredInnerWidth() {
		float scale = scale();
		return Math.round(imageWidth * scale);
	}

	@Override
	public int getPreferredInnerHeight() {
		float scale = scale();
		return Math.round(imageHeight * scale);
	}

	@Override
	protected boolean handleEvent(Event evt) {
		if (evt.getType() == Event.Type.MOUSE_BTNUP) {
			modifiers = evt.getModifiers();
		}
		return super.handleEvent(evt);
	}

	@Override
	protected void paintWidget(Graphics g) {
		if (!loaded) {
			loaded = true;
			try {
				image = new Image(imagePath);
				if (imageWidth <= 0) {
					imageWidth = image.getWidth();
					imageHeight = image.getHeight();
				}
			} catch (Exception e) {
				Log.warn("ImgButton: cannot load " + imagePath);
			}
		}
		if (image != null) {
			float scale = scale();
			image.draw(getInnerX(), getInnerY(), imageWidth * scale, imageHeight * scale);
		}
	}
}
