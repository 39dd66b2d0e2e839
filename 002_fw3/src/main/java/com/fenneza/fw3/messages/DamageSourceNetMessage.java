/*
 * Network message that carries the hash code of a damage source and prints it after the base type,
 * name and timestamp.
 */
package com.fenneza.fw3.messages;

public class DamageSourceNetMessage extends NetMessage {

	private static final long serialVersionUID = 249865498846131L;

	/**
	 * Holds 0 until setSourceHashCode runs, because neither constructor sets it.
	 */
	int sourceHashCode;

	public DamageSourceNetMessage() {
		super();
	}

	public DamageSourceNetMessage(String name, int aReferenceId) {
		super(name, aReferenceId);
	}

	@Override
	public String toString() {
		return super.toString() + " sourceHashCode : " + sourceHashCode;
	}

	/**
	 * @return the sourceHashCode
	 */
	public int getSourceHashCode() {
		return sourceHashCode;
	}

	/**
	 * @param targetHashCode the sourceHashCode to set
	 */
	public void setSourceHashCode(int targetHashCode) {
		this.sourceHashCode = targetHashCode;
	}

}
