package com.fenneza.fw3.messages;

import com.fenneza.fw3.FW3GameContainer;

import java.io.Serializable;

/**
 * Base of all messages: a type, a name, a creation time and a reference id.
 */
public class NetMessage implements Serializable {
	
	private static final long serialVersionUID = -7313591144208272379L;

	protected int messageType;
	protected int referenceId;
	 
	protected String messageName;
	protected long timestamp;
	
	public NetMessage() {
		super();
		
		// Every message takes its type from this static value when it is built.
		messageType = FW3GameContainer.sessionId;
		messageName = "";
		// Set when the message is built, not when it is sent.
		timestamp = System.currentTimeMillis();	
		// -1 means no reference is set; only subclasses can change it, since there is no public
		// setter.
		referenceId = -1;
	}
	
	public NetMessage(String aMessageName, int aReferenceId) {
		super();
		
		messageType = FW3GameContainer.sessionId;
		messageName = aMessageName;
		timestamp = System.currentTimeMillis();
		referenceId = aReferenceId;
	}
	
	@Override
	public String toString() {
		return messageType + " " + messageName + " " + timestamp;
	}

	/**
	 * @return the messageType
	 */
	public int getMessageType() {
		return messageType;
	}

	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * @return the messageName
	 */
	public String getMessageName() {
		return messageName;
	}

	/**
	 * @param messageName the messageName to set
	 */
	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}   

	/**
	 * @return the referenceId
	 */
	public int getReferenceId() {
		return referenceId;
	}
}
