/*
 * Callbacks through which IrcClient reports chat messages and user-list changes.
 */
package com.fenneza.fw3.irc;

/**
 * Listener for IRCmessages
 *
 */
public interface IrcListener 
{
	public void updateUsers(String userList);
	
	public void onMessage();
 
	public void onUsersChanged();
}
