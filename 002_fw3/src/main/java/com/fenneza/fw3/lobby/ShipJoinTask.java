/*
 * Runnable that looks up this session's player id in PlayerRegistry's slot map. If an id is
 * present, it sends the server a mode message with mode 0. Otherwise it adds a translated no-ship
 * notice to the lobby chat and logs it.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.ModeNetMessage;
import com.fenneza.fw3.utility.PlayerRegistry;

import org.newdawn.slick.util.Log;

/**
 * Enters game after checking if the player registered in PlayerRegistry
 *
 */
class ShipJoinTask implements Runnable {

    final LobbyState2 state;

    ShipJoinTask(LobbyState2 state) {
        this.state = state;
    }

    @Override
    public void run() {
        // The map is keyed by session id; a null result, meaning no entry, takes the else branch.
        Integer myPlayerId = (Integer) PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
        if (myPlayerId != null) {
            ModeNetMessage joinStrategicMsg = new ModeNetMessage();
            joinStrategicMsg.setMode(0);
            FW3GameContainer.gameData.send(joinStrategicMsg);
        } else {
            state.addTimestampedChatLine(MainGameState.PLAYER_WITHOUT_SHIP_MESSAGE.translate());
            Log.info("Player not assigned to any ship!");
        }
    }
}
