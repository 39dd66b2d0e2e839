/*
 * Copies the chosen translation file name into the shared localeFile setting when the language box
 * moves to a new valid index. languageIndex remembers the last index taken, so a repeated pick is
 * skipped.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * ComboBox to set the Language
 */
class LanguageSelectListener implements Runnable {
	final OptionsState owner;

	LanguageSelectListener(OptionsState owner) {
		this.owner = owner;
	}

	public void run() {
        int index = owner.languageBox.getSelected();
        if(owner.languageIndex != index && index >= 0) {
        	owner.languageIndex = index;
        	String lang = (String) owner.languageModel.getEntry(index);

        	Log.info("Selected language : "+owner.languageBox.getSelected() + " " + lang);

        	FW3GameContainer.localeFile = lang;
        }
	}
}
