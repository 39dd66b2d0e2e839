/*
 * Handles keys typed into the chat field. On Return, text starting with "//" goes to the state's
 * debug command handler, and any other text is sent to the server as a status message with code 1.
 * Either way the field is then cleared and hidden. Escape clears and hides it without sending
 * anything.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.StatusNetMessage;

import de.matthiasmann.twl.EditField.Callback;

import org.newdawn.slick.Input;

class ChatInputCallback implements Callback {

    final MainGameState chatState;

    ChatInputCallback(MainGameState chatState) {
        this.chatState = chatState;
    }

    public void callback(int key) {
        if (key == Input.KEY_RETURN) {
            String text = chatState.chatField.getText();
            // An empty line takes the else branch and is sent as an empty status message.
            if (text.startsWith("//")) {
                chatState.handleDebugCommand(text);
                chatState.chatField.setText("");
                chatState.chatField.setVisible(false);
            } else {
                StatusNetMessage msg = new StatusNetMessage();
                msg.setMessageName(chatState.chatField.getText());
                msg.setCode(1);
                FW3GameContainer.gameData.send(msg);
                chatState.chatField.setText("");
                chatState.chatField.setVisible(false);
            }
        }
        if (key == Input.KEY_ESCAPE) {
            chatState.chatField.setText("");
            chatState.chatField.setVisible(false);
        }
    }
}
