/*
 * Network message that collects ObjectStatus entries in a Vector through addObjectStatus, and
 * prints each entry after the base fields.
 */
package com.fenneza.fw3.messages;

import java.util.Iterator;
import java.util.Vector;

public class ObjectStatusListNetMessage extends NetMessage {
	
	private static final long serialVersionUID = 7222035585476967124L;

	private Vector objectStatuses = new Vector();
	
	public ObjectStatusListNetMessage() {
		super();
		objectStatuses = new Vector();
	}
	
	public void addObjectStatus(ObjectStatus anObjectStatus) {
		objectStatuses.add(anObjectStatus);
	}
	
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		
		// Each element is cast to ObjectStatus, so any other type added through the returned
		// Vector throws ClassCastException here.
		for(Iterator i=objectStatuses.iterator(); i.hasNext(); ) {
			ObjectStatus obj = (ObjectStatus) i.next();
			
			b.append(obj.toString());
		}
		
		return super.toString() + b.toString();
	}

	/**
	 * @return the objectStatuses
	 */
	public Vector getObjectStatuses() {
		// Returns the live Vector, so any change a caller makes to it changes this message.
		return objectStatuses;
	}

}
