/*
 * Redraws a chat state's log; it is queued through GUI.invokeLater so widget updates run on the
 * GUI thread.
 */
package com.fenneza.fw3.lobby;

class RefreshChatTask implements Runnable {
    final ChatState owner;

    RefreshChatTask(final ChatState chatState) {
        owner = chatState;
    }

    @Override
    public void run() {
        owner.refreshChatLog();
    }
}
