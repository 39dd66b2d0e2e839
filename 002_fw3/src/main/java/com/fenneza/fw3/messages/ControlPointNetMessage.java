/*
 * Network message that reports which team holds a control point, keyed by the reference id given
 * to the two-argument constructor.
 */
package com.fenneza.fw3.messages;

public class ControlPointNetMessage extends NetMessage {

	private static final long serialVersionUID = 7174695311991396881L;

	/**
	 * Holds -1 until setControlledByTeam is called.
	 */
	protected int controlledByTeam = -1;

	public ControlPointNetMessage() {
		super();
	}

	public ControlPointNetMessage(String name, int aReferenceId) {
		super(name, aReferenceId);
	}

	@Override
	public String toString() {
		// Prints only the team and none of the base fields.
		return "ControlPointNetMessage [controlledByTeam=" + controlledByTeam
				+ "]";
	}

	/**
	 * @return the controlledByTeam
	 */
	public int getControlledByTeam() {
		return controlledByTeam;
	}

	/**
	 * @param controlledByTeam
	 *            the controlledByTeam to set
	 */
	public void setControlledByTeam(int controlledByTeam) {
		this.controlledByTeam = controlledByTeam;
	}

}
