/*
 * Network message with no fields beyond the base type, name, timestamp and reference id.
 */
package com.fenneza.fw3.messages;

public class EmptyNetMessage extends NetMessage {
	
	private static final long serialVersionUID = 8758122401571658654L;

	public EmptyNetMessage() {
		super();
	}
}
