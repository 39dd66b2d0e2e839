/*
 * On Return, logs the IP field's text and stores it as the global server host. Text typed without
 * pressing Return is not applied here.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import de.matthiasmann.twl.EditField;

import org.lwjgl.input.Keyboard;
import org.newdawn.slick.util.Log;

class IpFieldCallback implements EditField.Callback {
    final LobbyState owner;


    IpFieldCallback(LobbyState lobbyState) {
        owner = lobbyState;
    }

    public void callback(int i) {
        if(i == Keyboard.KEY_RETURN) {
            Log.info("ip set " + owner.ipField.getText());
            FW3GameContainer.serverHost = owner.ipField.getText();
        }

    }
}
