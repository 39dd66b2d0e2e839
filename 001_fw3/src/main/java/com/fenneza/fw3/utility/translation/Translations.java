/*
 * Static store of translated strings, loaded per language from
 * data/config/translations/<language>.cfg unless the translations.file system property names
 * another file. init replaces the whole set, and before init, get returns each default.
 */
package com.fenneza.fw3.utility.translation;

import java.util.Properties;

import com.fenneza.fw3.io.FileUtil;

import org.newdawn.slick.util.Log;

public class Translations {

	private static Properties translations = new Properties();

	public static void init(String language){
		Log.debug("Translation init : " + language);
		translations = FileUtil.loadProperties(System.getProperty("translations.file", "data/config/translations/" + language + ".cfg"));
	}

	public static String get(String key, String defaultValue){
		return translations.getProperty(key, defaultValue);
	}
}
