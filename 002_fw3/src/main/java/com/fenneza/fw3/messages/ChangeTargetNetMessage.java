/*
 * Network message that names a target by hash code, with a fire-control id and a requested angle.
 * Only the angle has a setter, so the fire-control id can be set only through the three-argument
 * constructor.
 */
package com.fenneza.fw3.messages;

public class ChangeTargetNetMessage extends NetMessage {

	private static final long serialVersionUID = 2416341013131L;

	int targetHashCode;
	
	/**
	 * Stays at -1 unless the three-argument constructor sets it; the other two constructors both
	 * leave it at -1.
	 */
	int fireControlId = -1;
	float requestedAngle = 0;

	public ChangeTargetNetMessage() {
		super();
	}

	public ChangeTargetNetMessage(String name, int aReferenceId) {
		super(name, aReferenceId);
		
		fireControlId = -1;
	}

	public ChangeTargetNetMessage(String name, int aReferenceId, int fireControlId) {
		super(name, aReferenceId);
		
		this.fireControlId = fireControlId;
	}
	
	@Override
	public String toString() {
		// The text is built from this class's fields only and leaves out the base type, name and
		// timestamp.
		return "ChangeTargetRequestNetMessage [fireControlID=" + fireControlId + ", requestedAngle=" + requestedAngle + ", targetHashCode=" + targetHashCode + "]";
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

	public float getRequestedAngle() {
		return requestedAngle;
	}

	public void setRequestedAngle(float requestedAngle) {
		this.requestedAngle = requestedAngle;
	}

}
