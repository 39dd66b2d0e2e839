/*
 * Empties the owner's chat lines and view, then adds the help text as the sole line and scrolls
 * back to the top.
 */
package com.fenneza.fw3.lobby;

class ClearChatRunnable implements Runnable {

	final LobbyState2 owner;
	
	ClearChatRunnable(LobbyState2 ls) {
		owner = ls;
	}
	
	@SuppressWarnings("deprecation")
	public void run() {

		owner.chatLines.clear();
		owner.chatView.setMessageText("");

		owner.addChatLine(owner.helpText);
		owner.chatView.scrollToTop();

	}

}
