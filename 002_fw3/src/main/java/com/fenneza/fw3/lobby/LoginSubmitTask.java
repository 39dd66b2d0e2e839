/*
 * Runnable that only calls the login state's submitLogin when run.
 */
package com.fenneza.fw3.lobby;

class LoginSubmitTask implements Runnable {
    final LoginState loginState;

    LoginSubmitTask(LoginState loginState) {
        this.loginState = loginState;
    }

    @Override
    public void run() {
        loginState.submitLogin();
    }
}
