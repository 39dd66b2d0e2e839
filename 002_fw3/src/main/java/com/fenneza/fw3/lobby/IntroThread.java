/*
 * Background thread that, when IRC is enabled, posts the greeting and six loading lines one second
 * apart, about six seconds in total. It then shows the welcome text and clears the owner's loading
 * flag, which stops the render spinner. An exception before that point leaves loading true.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

class IntroThread extends Thread {
    final LobbyState owner;

    IntroThread(LobbyState lobbyState) {
        owner = lobbyState;
    }

    @Override
    public synchronized void run() {
        try {
            if (FW3GameContainer.ircEnabled) {
                owner.addMessage(LobbyState.greeting.translate());
                Thread.sleep(1000);
                owner.addMessage(LobbyState.loadingMsg1.translate());
                Thread.sleep(1000);
                owner.addMessage(LobbyState.loadingMsg2.translate());
                Thread.sleep(1000);
                owner.addMessage(LobbyState.loadingMsg3.translate());
                Thread.sleep(1000);
                owner.addMessage(LobbyState.loadingMsg4.translate());
                Thread.sleep(1000);
                owner.addMessage(LobbyState.loadingMsg5.translate());
                Thread.sleep(1000);
                owner.addMessage(LobbyState.loadingMsg6.translate());
            }
            owner.showWelcome();
            owner.loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
