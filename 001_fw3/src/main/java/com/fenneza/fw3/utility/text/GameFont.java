/*
 * Holds one static UnicodeFont for drawing text. load() reads the font path and size from the
 * launcher config and builds a white font with the ASCII glyphs plus the translated font.glyphs
 * characters. If building throws, it falls back to the default path at size 12 with ASCII glyphs
 * only. Call load() before drawString, whose font is null until then, and after Translations.init,
 * since the glyph list is read at load time.
 */
package com.fenneza.fw3.utility.text;

import com.fenneza.fw3.FW3Launcher;
import com.fenneza.fw3.utility.translation.Translation;

import org.newdawn.slick.Color;

import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.font.effects.ColorEffect;
import org.newdawn.slick.util.Log;

/**
 * This class supplies scalable true-type fonts for FW3
 */
public class GameFont {

	private static final String DEFAULT_FONT_PATH = "c:/windows/fonts/arial.ttf";
	private static final String DEFAULT_FONT_SIZE = "12";

	private static String fontName;
	private static int fontSize;
	private static UnicodeFont font;

	public static Translation glyphs;

	static {
		glyphs = new Translation("font.glyphs", "");
	}

	public static void load() {
		fontName = FW3Launcher.config.getProperty("font.launcher", DEFAULT_FONT_PATH);
		// A non-numeric size throws NumberFormatException from load itself, outside createFont's
		// fallback.
		fontSize = Integer.parseInt(FW3Launcher.config.getProperty("font.launcher.size", DEFAULT_FONT_SIZE));
		font = createFont(font, fontName, fontSize);
	}

	private static UnicodeFont createFont(UnicodeFont font, String fontName, int fontSize) {
		try {
			font = new UnicodeFont(fontName, fontSize, false, false);
			font.getEffects().add(new ColorEffect(java.awt.Color.white));
			font.addAsciiGlyphs();
			font.addGlyphs(glyphs.translate());
			font.loadGlyphs();
		} catch (Exception e) {
			Log.error("Error while creating font", e);
			// Create system font
			font = new UnicodeFont(DEFAULT_FONT_PATH,
					Integer.parseInt(DEFAULT_FONT_SIZE), false, false);
			font.getEffects().add(new ColorEffect(java.awt.Color.white));
			font.addAsciiGlyphs();
			font.loadGlyphs();
		}
		return font;
	}

	public static void drawString(int identifier, float x, float y, String text) {
		drawString(identifier, x, y, text, Color.white);
	}

	public static void drawString(int identifier, float x, float y, String text, Color color) {
		UnicodeFont usedFont = font;
		// Every identifier, 40 or any other, selects the same loaded font.
		switch (identifier) {
		default:
		case 40:
			usedFont = font;
			break;
		}
		usedFont.drawString(x, y, text, color);
	}

	/**
	 * @return the fontName
	 */
	public static String getFontName() {
		return fontName;
	}

	/**
	 * @return the fontSize
	 */
	public static int getFontSize() {
		return fontSize;
	}

}
