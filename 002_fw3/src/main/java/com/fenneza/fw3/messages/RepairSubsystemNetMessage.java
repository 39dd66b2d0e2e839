/*
 * Network message that names one subsystem by a type code and an id. The one-argument constructor
 * sets the reference id, and both subsystem fields stay 0 until their setters run.
 */
package com.fenneza.fw3.messages;

public class RepairSubsystemNetMessage extends NetMessage {

	private static final long serialVersionUID = 45371674463634L;

	int subsystemType;
	int subsystemId;

	public RepairSubsystemNetMessage() {
		super();
	}
	
	/**
	 * The base no-argument constructor sets the reference id to -1, which is then overwritten
	 * here; the message name stays empty.
	 */
	public RepairSubsystemNetMessage(int referenceId) {
		super();
		
		this.referenceId = referenceId;
	}

	@Override
	public String toString() {
		// The printed labels come from the setter parameter names, not from the field names.
		return super.toString() + " repairsFocusedSubsystem : " + subsystemType
				+ " repairsFocusedSubsystemId : " + subsystemId;
	}

	/**
	 * @return the subsystemType
	 */
	public int getSubsystemType() {
		return subsystemType;
	}

	/**
	 * @param repairsFocusedSubsystem
	 *            the subsystemType to set
	 */
	public void setSubsystemType(int repairsFocusedSubsystem) {
		this.subsystemType = repairsFocusedSubsystem;
	}

	/**
	 * @return the subsystemId
	 */
	public int getSubsystemId() {
		return subsystemId;
	}

	/**
	 * @param repairsFocusedSubsystemId
	 *            the subsystemId to set
	 */
	public void setSubsystemId(int repairsFocusedSubsystemId) {
		this.subsystemId = repairsFocusedSubsystemId;
	}

}
