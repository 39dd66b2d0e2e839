/*
 * Runnable bound to one mod name. When run, it logs the choice, makes that name the global theme
 * name and switches the mod select state to the login state with the shared fade transition.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

class ModChooseTask implements Runnable {
    String modName;
    final ModSelectState modSelectState;

    public ModChooseTask(ModSelectState modSelectState, String modName) {
        this.modSelectState = modSelectState;
        this.modName = "";
        this.modName = modName;
    }

    @Override
    public void run() {
        Log.info("Selected " + modName);
        FW3GameContainer.themeName = modName;
        modSelectState.enterState(modSelectState.game, LoginState.loginStateId,
                FW3GameContainer.stateFadeTransition);
    }
}
