package com.fenneza.fw3.messages;

/**
 * Lobby details: name plus current and maximum player counts, both starting at 0.
 */
public class LobbyNetMessage extends NetMessage {

	private static final long serialVersionUID = -52468371476145433L;

	private String lobbyName;
	private int playerCount = 0;
	private int maxPlayers = 0;

	public LobbyNetMessage() {
		super();
	}

	/**
	 * The alias becomes the lobby name.
	 */
	public LobbyNetMessage(String anAlias, int aReferenceId) {
		super();

		lobbyName = anAlias;
		referenceId = aReferenceId;
	}

	/**
	 * @return the lobbyName
	 */
	public String getLobbyName() {
		return lobbyName;
	}

	/**
	 * @param lobbyName
	 *            the lobbyName to set
	 */
	public void setLobbyName(String lobbyName) {
		this.lobbyName = lobbyName;
	}

	/**
	 * @return the playerCount
	 */
	public int getPlayerCount() {
		return playerCount;
	}

	/**
	 * @param playerCount
	 *            the playerCount to set
	 */
	public void setPlayerCount(int playerCount) {
		// Not checked against maxPlayers.
		this.playerCount = playerCount;
	}

	/**
	 * @return the maxPlayers
	 */
	public int getMaxPlayers() {
		return maxPlayers;
	}

	/**
	 * @param maxPlayers
	 *            the maxPlayers to set
	 */
	public void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

}
