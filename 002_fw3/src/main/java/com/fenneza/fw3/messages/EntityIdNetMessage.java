package com.fenneza.fw3.messages;

/**
 * Carries a single entity id; the default constructor leaves it 0.
 */
public class EntityIdNetMessage extends NetMessage {

	private static final long serialVersionUID = 6843285118920274825L;

	private int entityId;

	@Override
	public String toString() {
		return super.toString() + " id : " + entityId;
	}

	/**
	 * @return the entityId
	 */
	public int getEntityId() {
		return entityId;
	}

	/**
	 * @param entityId
	 *            the entityId to set
	 */
	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

}
