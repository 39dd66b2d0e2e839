/*
 * Network message that carries a Vector of PlayerInfo entries. The Vector is either empty or the
 * one passed to the constructor.
 */
package com.fenneza.fw3.messages;

import java.util.Iterator;
import java.util.Vector;

public class PlayerListNetMessage extends NetMessage {
	
	private static final long serialVersionUID = 7226176463178767124L;

	private Vector players = new Vector();
	
	public PlayerListNetMessage() {
		super();
	}

	public PlayerListNetMessage(Vector somePlayers) {
		super();
		// Keeps the caller's own Vector, so later changes by the caller show up here; if null is
		// passed, toString throws NullPointerException.
		players = somePlayers;
	}
	
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		
		for(Iterator i=players.iterator(); i.hasNext(); ) {
			PlayerInfo player = (PlayerInfo) i.next();
			
			b.append(player);
		}
		
		return super.toString() + b.toString();
	}

	/**
	 * @return the players
	 */
	public Vector getPlayers() {
		return players;
	}

}
