/*
 * Runnable whose run only calls toggleChat on the given lobby state.
 */
package com.fenneza.fw3.lobby;

class StateRefreshTask implements Runnable {

    final LobbyState2 state;

    StateRefreshTask(LobbyState2 state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.toggleChat();
    }
}
