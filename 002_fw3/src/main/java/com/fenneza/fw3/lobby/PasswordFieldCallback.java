/*
 * On Return, stores the password field's text as the server password. Unlike readPassword, this
 * copies it even when it is empty or still the hint.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import de.matthiasmann.twl.EditField;

import org.lwjgl.input.Keyboard;
import org.newdawn.slick.util.Log;

class PasswordFieldCallback implements EditField.Callback {
    final LobbyState owner;


    PasswordFieldCallback(LobbyState lobbyState) {
        owner = lobbyState;
    }

    public void callback(int i) {
        if(i == Keyboard.KEY_RETURN) {
            Log.info("password set");
            FW3GameContainer.serverPassword = owner.passwordField.getText();
        }
    }
}
