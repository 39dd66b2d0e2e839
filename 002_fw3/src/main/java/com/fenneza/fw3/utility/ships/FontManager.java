/*
 * Loads four UnicodeFonts, for login, lobby, loading and in-game, from
 * FW3GameContainer.serverConfig, and draws text with the one matching a game state id. Each font's
 * path and size come from a config key with a default, and createFont falls back to a default font
 * when building fails. All state is static and starts empty, so loadFonts must run before
 * drawText, drawTextColored or getIngameFont.
 */
package com.fenneza.fw3.utility.ships;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.text.LocalizedText;

import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.font.effects.ColorEffect;
import org.newdawn.slick.util.Log;

public class FontManager {

	/**
	 * Used when a font key is missing from the config, and by the fallback in createFont.
	 */
	private static final String DEFAULT_FONT_PATH = "c:/windows/fonts/arial.ttf";
	/**
	 * Kept as a String so it can be passed as the getProperty default; parsed, it gives 12.
	 */
	private static final String DEFAULT_FONT_SIZE = "12";

	private static String loginFontName;
	private static String lobbyFontName;
	private static String loadingFontName;
	private static String ingameFontName;

	private static int loginFontSize;
	private static int lobbyFontSize;
	private static int loadingFontSize;
	private static int ingameFontSize;

	private static UnicodeFont loginFont;
	private static UnicodeFont lobbyFont;
	private static UnicodeFont loadingFont;
	private static UnicodeFont ingameFont;

	/**
	 * Its translated text lists the extra characters each configured font loads on top of ASCII.
	 */
	public static LocalizedText glyphConfig = new LocalizedText("font.glyphs", "");

	public static void loadFonts() {
		loginFontName = FW3GameContainer.serverConfig.getProperty("font.login",
				DEFAULT_FONT_PATH);
		// A non-numeric size throws NumberFormatException here, outside createFont's try, so
		// loadFonts stops before building the remaining fonts.
		loginFontSize = Integer.parseInt(FW3GameContainer.serverConfig
				.getProperty("font.login.size", DEFAULT_FONT_SIZE));
		loginFont = createFont(loginFont, loginFontName, loginFontSize);

		lobbyFontName = FW3GameContainer.serverConfig.getProperty("font.lobby",
				DEFAULT_FONT_PATH);
		lobbyFontSize = Integer.parseInt(FW3GameContainer.serverConfig
				.getProperty("font.lobby.size", DEFAULT_FONT_SIZE));
		lobbyFont = createFont(lobbyFont, lobbyFontName, lobbyFontSize);

		loadingFontName = FW3GameContainer.serverConfig.getProperty("font.loading",
				DEFAULT_FONT_PATH);
		loadingFontSize = Integer.parseInt(FW3GameContainer.serverConfig
				.getProperty("font.loading.size", DEFAULT_FONT_SIZE));
		loadingFont = createFont(loadingFont, loadingFontName, loadingFontSize);

		ingameFontName = FW3GameContainer.serverConfig.getProperty("font.ingame",
				DEFAULT_FONT_PATH);
		ingameFontSize = Integer.parseInt(FW3GameContainer.serverConfig
				.getProperty("font.ingame.size", DEFAULT_FONT_SIZE));
		ingameFont = createFont(ingameFont, ingameFontName, ingameFontSize);
	}

	/**
	 * Builds a white font with ASCII glyphs plus the glyphConfig characters and loads them; any
	 * exception is logged and replaced by the default path at size 12 with ASCII only, and an
	 * exception in that fallback reaches the caller.
	 */
	private static UnicodeFont createFont(final UnicodeFont defaultFont,
			final String fontName, final int fontSize) {
		UnicodeFont font;
		try {
			font = new UnicodeFont(fontName, fontSize, false, false);
			// Slick's UnicodeFont needs at least one effect before loadGlyphs can render glyphs.
			font.getEffects().add(new ColorEffect(java.awt.Color.white));
			font.addAsciiGlyphs();
			String whatIwant = glyphConfig.translate();
			font.addGlyphs(whatIwant);
			font.loadGlyphs();
		} catch (Exception e) {
			// fall back to the default font
			Log.error("Error while creating font", e);
			font = new UnicodeFont(DEFAULT_FONT_PATH, Integer.parseInt(DEFAULT_FONT_SIZE),
					false, false);
			font.getEffects().add(new ColorEffect(java.awt.Color.white));
			font.addAsciiGlyphs();
			font.loadGlyphs();
		}
		return font;
	}

	public static void drawText(final int stateId, final float x, final float y,
			final String text) {
		drawTextColored(stateId, x, y, text, org.newdawn.slick.Color.white);
	}

	public static void drawTextColored(final int stateId, final float x, final float y,
			final String text, final org.newdawn.slick.Color color) {
		// Starts from ingameFont so an unlisted id still draws: ids 20, 40 and 45 pick the login,
		// lobby and loading fonts, while 99 would use the in-game font.
		UnicodeFont font = ingameFont;
		// picks the font by game state id
		switch (stateId) {
		case 20:
			font = loginFont;
			break;
		case 40:
			font = lobbyFont;
			break;
		case 45:
			font = loadingFont;
			break;
		case 3:
			font = ingameFont;
			break;
		}
		font.drawString(x, y, text, color);
	}

	public static UnicodeFont getIngameFont() {
		return ingameFont;
	}

	/**
	 * These getters return what the last loadFonts read; before then names are null and sizes 0.
	 */
	public static String getLoginFontName() {
		return loginFontName;
	}

	public static String getLobbyFontName() {
		return lobbyFontName;
	}

	public static String getLoadingFontName() {
		return loadingFontName;
	}

	public static String getIngameFontName() {
		return ingameFontName;
	}

	public static int getLoginFontSize() {
		return loginFontSize;
	}

	public static int getLobbyFontSize() {
		return lobbyFontSize;
	}

	public static int getLoadingFontSize() {
		return loadingFontSize;
	}

	public static int getIngameFontSize() {
		return ingameFontSize;
	}
}
