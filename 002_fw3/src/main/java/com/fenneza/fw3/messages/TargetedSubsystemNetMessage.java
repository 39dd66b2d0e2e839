/*
 * Network message that names a targeted subsystem by a type code and an id. The one-argument
 * constructor sets only the reference id, and the setters fill in both subsystem fields.
 */
package com.fenneza.fw3.messages;

public class TargetedSubsystemNetMessage extends NetMessage {

	private static final long serialVersionUID = 7986454306546451L;

	/**
	 * Both ints default to 0, so an unset message looks the same as one that names code 0 and id
	 * 0.
	 */
	int targetedSubsystem;
	int targetedSubsystemId;

	public TargetedSubsystemNetMessage() {
		super();
	}
	
	/**
	 * The base constructor first sets the reference id to -1 and the name to empty; this
	 * constructor then replaces the reference id.
	 */
	public TargetedSubsystemNetMessage(int referenceId) {
		super();
		
		this.referenceId = referenceId;
	}

	@Override
	public String toString() {
		return super.toString() + " targetedSubsystem : " + targetedSubsystem
				+ " targetedSubsystemId : " + targetedSubsystemId;
	}

	/**
	 * @return the targetedSubsystem
	 */
	public int getTargetedSubsystem() {
		return targetedSubsystem;
	}

	/**
	 * @param targetedSubsystem
	 *            the targetedSubsystem to set
	 */
	public void setTargetedSubsystem(int targetedSubsystem) {
		this.targetedSubsystem = targetedSubsystem;
	}

	/**
	 * @return the targetedSubsystemId
	 */
	public int getTargetedSubsystemId() {
		return targetedSubsystemId;
	}

	/**
	 * @param targetedSubsystemId
	 *            the targetedSubsystemId to set
	 */
	public void setTargetedSubsystemId(int targetedSubsystemId) {
		this.targetedSubsystemId = targetedSubsystemId;
	}

}
