package com.fenneza.fw3.utility.text;

import java.util.Properties;

import com.fenneza.fw3.parser.FileStorage;

import org.newdawn.slick.util.Log;

/**
 * Static holder that can be used to obtain translations for a particular language bundle
 */
public class Translations
{
    /**
     * Starts empty, so lookups before init return their default values.
     */
    private static Properties translations = new Properties();
    
    /**
     * Loads translations of the specified bundle name
     * @param bundleName 
     */
    public static void init(String bundleName)
    {
        Log.debug("Translation init : " + bundleName);
        // The translations.file system property overrides the path built from the bundle name.
        translations = FileStorage.loadProperties(System.getProperty("translations.file", "data/config/translations/" + bundleName));
    }
    
    /**
     * Find the translation for key and returns it. If the translation is not found
     * returns defaultValue
     * @param key of the translation
     * @param defaultValue when not found
     * @return string
     */
    public static String lookup(String key, String defaultValue)
    {
        // A missing key returns defaultValue, which may itself be null.
        return translations.getProperty(key, defaultValue);
    }
    
    
}
