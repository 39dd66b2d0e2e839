/*
 * Runnable that switches from the login state back to the mod select state with the shared fade
 * transition, using the game stored in the login state.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

class ReturnToModeSelectTask implements Runnable {
    final LoginState loginState;

    ReturnToModeSelectTask(LoginState loginState) {
        this.loginState = loginState;
    }

    @Override
    public void run() {
        loginState.enterState(loginState.game, ModSelectState.modSelectStateId,
                FW3GameContainer.stateFadeTransition);
    }
}
