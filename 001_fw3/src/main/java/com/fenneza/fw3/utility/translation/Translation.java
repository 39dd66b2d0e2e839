/*
 * Translation handle whose translate() looks its key up on every call, so it reflects the latest
 * Translations.init.
 */
package com.fenneza.fw3.utility.translation;

public class Translation {

	private String key;
	private String defaultValue;

	public Translation(String key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
	
	public String translate(){
		return Translations.get(key, defaultValue);
	}
}
