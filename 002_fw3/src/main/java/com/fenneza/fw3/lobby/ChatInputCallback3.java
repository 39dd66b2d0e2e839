/*
 * Handles keys typed into the lobby chat field. Return sends the field's text as a status message
 * with code 0 over the shared game connection and empties the field. Tab hands the last
 * space-separated word, plus the text before it, to the owner's nick completion.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.StatusNetMessage;

import de.matthiasmann.twl.EditField.Callback;
import de.matthiasmann.twl.Event;

class ChatInputCallback3 implements Callback {

	final LobbyState2 owner;
	
	ChatInputCallback3(LobbyState2 ls) {
		owner = ls;
	}
	
	public void callback(int key) {

		if (key == Event.KEY_RETURN) {

				StatusNetMessage sm = new StatusNetMessage();
				sm.setMessageName(owner.chatInput2.getText());
				sm.setCode(0);
				FW3GameContainer.gameData.send(sm);

				owner.chatInput2.setText("");

		}

		// complete the last word of the input as a nick
		if (key == Event.KEY_TAB) {
			String text = owner.chatInput2.getText();
			int i = text.lastIndexOf(" ");
			// When the only space is at index 0, i is 0 and the whole text, leading space
			// included, is passed as the word with an empty prefix; for "hi bo" the word is "bo"
			// and the prefix "hi ".
			if (i > 0) {
				String end = text.substring(i + 1, text.length());
				String bonus = text.substring(0, i + 1);
				owner.completeLobbyNick(end, bonus);
			} else {
				owner.completeLobbyNick(text, "");
			}
		}

	}
	
}
