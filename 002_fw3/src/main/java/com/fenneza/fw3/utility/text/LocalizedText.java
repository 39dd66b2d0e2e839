package com.fenneza.fw3.utility.text;

/**
 * Pairs a translation key with a fallback, so text is resolved only when translate is called.
 */
public class LocalizedText
{
    private String bundleKey;
    private String defaultValue;
    
    /**
     * Creates a localized text object that will try to find a translation
     * for a specific key in the translations bundle. If translation not found
     * it will use the default value
     */
    public LocalizedText(String bundleKey, String defaultValue)
    {
        this.bundleKey = bundleKey;
        this.defaultValue = defaultValue;
    }
    
    /**
     * Translates this object from the translations bundle or, if the key is not
     * present, returns the default value
     * @return translated string
     */
    public String translate()
    {
        // Looks the key up on every call, so a later Translations.init changes the text returned.
        return Translations.lookup(bundleKey, defaultValue);
    }
    
}
