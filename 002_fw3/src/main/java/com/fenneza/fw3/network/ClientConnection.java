package com.fenneza.fw3.network;

import com.esotericsoftware.kryonet.Connection;

/**
 * Server side connection of one client; playerName stays null until the login is accepted.
 */
public class ClientConnection extends Connection {
	/**
	 * Public so server handlers on each connection can read and set it directly.
	 */
	public String playerName;
}
