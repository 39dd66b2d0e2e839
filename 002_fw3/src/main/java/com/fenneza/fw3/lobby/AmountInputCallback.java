/*
 * Handles keys typed into the in-game command field. On Return it turns the text into an integer
 * target hash and sends a target-change message for the local player's spawn index, then clears
 * and hides the field and the compass. On Escape it only clears and hides the field.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.utility.CommandStrings;

import de.matthiasmann.twl.EditField.Callback;

import org.newdawn.slick.Input;
import org.newdawn.slick.util.Log;

class AmountInputCallback implements Callback {

    final MainGameState inGameState;

    AmountInputCallback(MainGameState chatState) {
        this.inGameState = chatState;
    }

    public void callback(int key) {
        if (key == Input.KEY_RETURN) {
            String text = inGameState.commandField.getText();
            try {
                // Keeps only digits and dots, so "id 42" becomes "42". A leftover dot such as
                // "4.2", or an empty result, makes parseInt throw; the catch only logs, and
                // nothing is sent.
                text = text.replaceAll("[^\\d.]", "");
                Integer hashCode = Integer.parseInt(text);
                ChangeTargetNetMessage msg = new ChangeTargetNetMessage(
                        CommandStrings.target, MainGameState.localPlayer.getSpawnIndex());
                msg.setTargetHashCode(hashCode.intValue());
                FW3GameContainer.gameData.send(msg);
            } catch (Exception e) {
                Log.debug(text + "is not a number");
            }
            // Runs after both success and failure, so Return always resets the field.
            inGameState.commandField.setText("");
            inGameState.commandField.setVisible(false);
            inGameState.hud.setCompassVisible(false);
        }
        if (key == Input.KEY_ESCAPE) {
            inGameState.commandField.setText("");
            inGameState.commandField.setVisible(false);
        }
    }
}
