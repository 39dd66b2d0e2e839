/*
 * Back-button action that switches the owning lobby to state 20 with the shared fade transition,
 * the same target as Escape.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

 class ReturnToMenuTask implements Runnable {
     final LobbyState owner;


     ReturnToMenuTask(LobbyState lobbyState) {
         owner = lobbyState;
     }

     @Override
     public void run() {
         owner.enterState(owner.game, 20, FW3GameContainer.stateFadeTransition);
     }
}
