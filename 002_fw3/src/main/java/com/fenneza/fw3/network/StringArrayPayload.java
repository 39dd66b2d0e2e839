package com.fenneza.fw3.network;

/**
 * The names of all connected players, sent by the server to every client.
 */
public class StringArrayPayload {
	/**
	 * Registered as String[] in NetworkRegistry as well as this class itself.
	 */
	public String[] values;
}
