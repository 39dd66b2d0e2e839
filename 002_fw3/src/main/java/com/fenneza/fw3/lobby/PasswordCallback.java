/*
 * Edit-field callback for the password. Return logs that a password was entered and calls the
 * login state's submitLogin; other keys are ignored.
 */
package com.fenneza.fw3.lobby;

import de.matthiasmann.twl.EditField.Callback;

import org.newdawn.slick.Input;
import org.newdawn.slick.util.Log;

class PasswordCallback implements Callback {
    final LoginState loginState;

    PasswordCallback(LoginState loginState) {
        this.loginState = loginState;
    }

    public void callback(int key) {
        if (key == Input.KEY_RETURN) {
            Log.info("Password entered");
            loginState.submitLogin();
        }
    }
}
