/*
 * Runnable that saves the user configuration, to the path in the user-config.file system property
 * or to the default path, then ends the JVM.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.parser.FileStorage;

class ExitGameTask implements Runnable {
    final LoginState loginState;

    ExitGameTask(LoginState loginState) {
        this.loginState = loginState;
    }

    @Override
    public void run() {
        FileStorage.saveGameConfig(System.getProperty("user-config.file",
                "data/config/config-user.cfg"));
        System.exit(0);
    }
}
