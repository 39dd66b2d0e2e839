/*
 * Runs on the GUI thread and replaces the nick list with names split from a space-separated
 * string; doubled spaces yield empty entries.
 */
package com.fenneza.fw3.lobby;

class ShowMessageTask implements Runnable {
    final ChatState owner;
    private final String command;

    ShowMessageTask(ChatState chatState, String command) {
        owner = chatState;
        this.command = command;
    }

    @Override
    public void run() {
        String[] playerNames = command.split(" ");
        owner.playerList.setNicks(playerNames);
    }
}
