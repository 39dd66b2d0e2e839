package com.fenneza.fw3.messages;

import java.io.Serializable;

/**
 * This class holds one pair of server-assigned id and ping.
 */
public class PingObject implements Serializable {

	private static final long serialVersionUID = -8804089856132074070L;

	private int serverAssignedId;
	private int ping;

	/**
	 * -1 in both fields marks an unset entry.
	 */
	public PingObject() {
		super();
		serverAssignedId = -1;
		ping = -1;
	}

	public PingObject(int anId, int aPing) {
		super();
		serverAssignedId = anId;
		ping = aPing;
	}

	@Override
	public String toString() {
		return "PingObject [ping=" + ping + ", serverAssignedId=" + serverAssignedId + "]";
	}

	/**
	 * @return the serverAssignedId
	 */
	public int getServerAssignedId() {
		return serverAssignedId;
	}

	/**
	 * @param serverAssignedId the serverAssignedId to set
	 */
	public void setServerAssignedId(int serverAssignedId) {
		this.serverAssignedId = serverAssignedId;
	}

	/**
	 * @return the ping
	 */
	public int getPing() {
		return ping;
	}

	/**
	 * @param ping the ping to set
	 */
	public void setPing(int ping) {
		this.ping = ping;
	}

}
