package com.fenneza.fw3.messages;

import java.io.Serializable;

/**
 * Player entry with a server id, a name and a locked flag.
 */
public class PlayerInfo implements Serializable {

	private static final long serialVersionUID = 2152598406766806119L;

	private int serverAssignedId;
	private String playerName;
	/**
	 * Every constructor leaves the player locked; only setLocked clears it.
	 */
	private boolean locked = true;

	/**
	 * Initialize the player object as locked!
	 */
	public PlayerInfo() {
		super();
		// -1 marks a player with no server id yet.
		serverAssignedId = -1;
		playerName = "";
		locked = true;
	}

	/**
	 * Initialize the player object as locked!
	 */
	public PlayerInfo(int anId, String aPlayerName) {
		super();
		serverAssignedId = anId;
		playerName = aPlayerName;
		locked = true;
	}
	
	@Override
	public String toString() {
		return "PlayerObject [playerName=" + playerName + ", " + 
				"serverAssignedId=" + serverAssignedId + ", " + 
				"locked=" + locked + 
				"]";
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
	 * @return the playerName
	 */
	public String getPlayerName() {
		return playerName;
	}

	/**
	 * @param playerName the playerName to set
	 */
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	/**
	 * @return the locked
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * @param locked the locked to set
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
