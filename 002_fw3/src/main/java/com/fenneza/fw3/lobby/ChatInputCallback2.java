/*
 * Handles key events from a ChatState's chat input field. On Return it echoes the typed text into
 * the chat log under the player's name. If IRC is enabled, slash commands go to the owner's
 * handleCommand and plain text is sent through the engine; otherwise the disabled notice is added.
 * It then redraws the log and clears the field. On Tab it hands the last word to nick completion.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import de.matthiasmann.twl.EditField;

import org.lwjgl.input.Keyboard;

class ChatInputCallback2 implements EditField.Callback {
    final ChatState owner;

    ChatInputCallback2(ChatState chatState) {
        owner = chatState;
    }

    public void callback(int i) {
        if(i == Keyboard.KEY_RETURN) {
            String message = owner.chatInput.getText();
            owner.addMessage(FW3GameContainer.playerName + ":" + message);
            if (FW3GameContainer.ircEnabled) {
                if (message.startsWith("/")) {
                    owner.handleCommand(message);
                } else {
                    FW3GameContainer.engine.sendChatMessage(message);
                }
            } else {
                owner.addMessage(owner.disabledMessage.translate());
            }
            owner.refreshChatLog();
            owner.chatInput.setText("");
        }
        if(i == Keyboard.KEY_TAB) {
            String chatText = owner.chatInput.getText();
            // lastIndexOf gives -1 when there is no space. For "hi bo" it gives 2, so nick "bo" is
            // completed and the prefix "hi " is kept.
            int nameCharCount = chatText.lastIndexOf(" ");
            if (nameCharCount > 0) {
                String nick = chatText.substring(nameCharCount + 1, chatText.length());
                String line = chatText.substring(0, nameCharCount + 1);
                owner.completeNick(nick, line);
            } else {
                owner.completeNick(chatText, "");
            }
        }

    }
}
