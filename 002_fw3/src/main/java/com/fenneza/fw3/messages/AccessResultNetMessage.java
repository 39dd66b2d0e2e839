/*
 * Network message that carries a free-text reason next to the base fields, and prints it after the
 * base type, name and timestamp.
 */
package com.fenneza.fw3.messages;

public class AccessResultNetMessage extends NetMessage {

	private static final long serialVersionUID = -7756001276946586630L;

	public static final String DENIED = "denied";
	public static final String GRANTED = "granted";

	/**
	 * Starts as an empty string rather than null, so an unset reason prints as nothing.
	 */
	public String reason = "";

	public AccessResultNetMessage() {
		super();
	}

	@Override
	public String toString() {
		return super.toString() + " reason : " + reason;
	}

	/**
	 * @return the reason
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * @param reason the reason to set
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

}
