/*
 * Network message that holds a Vector of PingObject entries. Its name marks it as a ping or a
 * pong, and the no-argument constructor picks ping.
 */
package com.fenneza.fw3.messages;

import java.util.Iterator;
import java.util.Vector;

public class PingListNetMessage extends NetMessage {

	private static final long serialVersionUID = -5921419185994865676L;

	static public final String PING_TYPE = "ping";
	static public final String PONG_TYPE = "pong";

	private Vector pings = new Vector(); // of PingObject

	public PingListNetMessage() {
		super();

		// Replaces the empty name that the base constructor set.
		messageName = PING_TYPE;
		pings = new Vector();
	}

	/**
	 * Stores any name it is given; PING_TYPE and PONG_TYPE are the two names defined here.
	 */
	public PingListNetMessage(String aMessageName) {
		super();

		messageName = aMessageName;
		pings = new Vector();
	}

	public void addPing(PingObject aPing) {
		pings.add(aPing);
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();

		// Each entry is cast to PingObject, and the entries are joined with no separator between
		// them.
		for (Iterator i = pings.iterator(); i.hasNext();) {
			PingObject ping = (PingObject) i.next();

			b.append(ping.toString());
		}

		return super.toString() + b.toString();
	}

	/**
	 * @return the pings
	 */
	public Vector getPings() {
		return pings;
	}

}
