/*
 * Network message that names a target by hash code and a fire-control id; here the fire-control id
 * has a setter.
 */
package com.fenneza.fw3.messages;

public class SetTargetNetMessage extends NetMessage {

	private static final long serialVersionUID = 464176464366143L;

	int targetHashCode;

	/**
	 * Holds -1 until setFireControlId is called, because neither constructor sets it.
	 */
	int fireControlId = -1;

	public SetTargetNetMessage() {
		super();
	}

	public SetTargetNetMessage(String name, int aReferenceId) {
		super(name, aReferenceId);
	}

	@Override
	public String toString() {
		// Only the target hash code is printed; the fire-control id is left out.
		return super.toString() + " targetHashCode : " + targetHashCode;
	}

	/**
	 * @return the targetHashCode
	 */
	public int getTargetHashCode() {
		return targetHashCode;
	}

	/**
	 * @param targetHashCode
	 *            the targetHashCode to set
	 */
	public void setTargetHashCode(int targetHashCode) {
		this.targetHashCode = targetHashCode;
	}

	public int getFireControlId() {
		return fireControlId;
	}

	public void setFireControlId(int fireControlId) {
		this.fireControlId = fireControlId;
	}

}
