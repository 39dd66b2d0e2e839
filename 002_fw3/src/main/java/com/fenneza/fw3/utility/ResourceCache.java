/*
 * Caches images and packed sprite sheets in static maps keyed by path, so each path is read
 * through FileStorage once and later calls get back the same shared object.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.parser.FileStorage;

import java.util.HashMap;

import org.newdawn.slick.ImageSpecial;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.XMLPackedSheet;
import org.newdawn.slick.util.Log;

/**
* caches images and sprite sheets by path
*/
public class ResourceCache {
	
	public static HashMap imageCache = new HashMap();

	public static HashMap sheetCache = new HashMap();

	public static ImageSpecial loadImage(String path) throws SlickException {
		ImageSpecial image = null;
		// A null path returns null and touches neither cache.
		if (path != null) {
			try {
				if (!imageCache.containsKey(path)) {
					image = FileStorage.loadImage(path);
					imageCache.put(path, image);
					Log.info("Image " + path + " loaded to resourceManager");
				} else {
					image = (ImageSpecial) imageCache.get(path);
					Log.info("Image " + path + " found in resourceManager");
				}
			} catch (Exception e) {
				Log.error("Failed to load the image", e);
				throw new SlickException("Failed to load the image", e);
			}
		}
		return image;
	}

	public static XMLPackedSheet loadSheet(String path) throws SlickException {
		XMLPackedSheet sprites = null;
		if (path != null) {
			try {
				if (!sheetCache.containsKey(path)) {
					sprites = FileStorage.loadSpriteSheet(path);
					sheetCache.put(path, sprites);
					Log.info("Sheet " + path + " loaded to resourceManager");
				} else {
					sprites = (XMLPackedSheet) sheetCache.get(path);
					Log.info("Sheet " + path + " found in resourceManager");
				}
			} catch (Exception e) {
				Log.error("Failed to load the sheet", e);
				throw new SlickException("Failed to load the sheet", e);
			}
		}
		return sprites;
	}

}
