/*
 * Edit-field callback for the username. Return only logs that a user was entered and submits
 * nothing; every other key is ignored.
 */
package com.fenneza.fw3.lobby;

import de.matthiasmann.twl.EditField.Callback;

import org.newdawn.slick.Input;
import org.newdawn.slick.util.Log;

class UsernameCallback implements Callback {
    final LoginState loginState;

    UsernameCallback(LoginState loginState) {
        this.loginState = loginState;
    }

    public void callback(int key) {
        if (key == Input.KEY_RETURN) {
            Log.info("User entered");
        }
    }
}
