/*
 * process is meant to be called repeatedly and writes at most one screenshot from ScreenshotQueue
 * per call. It converts the read-back pixels into an RGB image the size of the current display
 * mode, then writes that image to disk.
 */
package com.fenneza.fw3.parser;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Message;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.Display;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.util.Log;

/**
 * Writes one queued screenshot per call to screenshots/ScreenShot-&lt;date&gt;.&lt;screenshot.format&gt;
 * and tells the player on the HUD.
 */
public class ScreenshotHandler {

	public static void process(Graphics g, Hud hud) {
		Screenshot screenshot = ScreenshotQueue.dequeue();
		// An empty queue returns without doing anything.
		if (screenshot == null) {
			return;
		}
		int width = Display.getDisplayMode().getWidth();
		int height = Display.getDisplayMode().getHeight();
		ByteBuffer pixels = screenshot.getPixels();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			// For a flipped capture, image row y is read from buffer row height-1-y. With a height
			// of 600, image row 0 comes from buffer row 599.
			int row = screenshot.isFlipped() ? height - 1 - y : y;
			for (int x = 0; x < width; x++) {
				// Each pixel takes four bytes, R G B A. Alpha at i+3 is dropped because the image
				// is TYPE_INT_RGB.
				int i = (x + width * row) * 4;
				image.setRGB(x, y, ((pixels.get(i) & 0xFF) << 16) | ((pixels.get(i + 1) & 0xFF) << 8) | (pixels.get(i + 2) & 0xFF));
			}
		}
		// mkdir's result is ignored, and a directory that already exists is fine.
		new File("screenshots/").mkdir();
		String fileName = "screenshots/ScreenShot-" + new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(new Date()) + "." + FW3GameContainer.screenshotFormat;
		try {
			ImageIO.write(image, FW3GameContainer.screenshotFormat, new File(fileName));
			Log.info("Screenshot saved : " + fileName);
			hud.addTopMessage(new Message("Screenshot saved : " + fileName, 3000));
		} catch (Exception e) {
			Log.error("Problem during screenshot creation", e);
		}
	}
}
