package com.fenneza.fw3.messages;

import java.util.Vector;

/**
 * Subsystem list for the entity given by id, plus weight and counts.
 */
public class SubsystemListNetMessage extends NetMessage {

	private static final long serialVersionUID = -6465416456797106L;

	private int id;
	private Vector subsystems;
	private float weight;
	/**
	 * The counts are not derived from the subsystem list; they are set separately.
	 */
	private int activeCount = 0;
	private int totalCount = 0;
	
	/**
	 * Leaves subsystems null, so callers must handle a null list.
	 */
	public SubsystemListNetMessage() {
		super();
	}

	public SubsystemListNetMessage(int anId, Vector aSubsystems, int aReferenceId, float aWeight) {
		super();

		id = anId;
		// Keeps the caller's Vector, so later changes to it show up in this message.
		subsystems = aSubsystems;
		referenceId = aReferenceId;
		weight = aWeight;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the subsystems
	 */
	public Vector getSubsystems() {
		return subsystems;
	}

	/**
	 * @param subsystems
	 *            the subsystems to set
	 */
	public void setSubsystems(Vector subsystems) {
		this.subsystems = subsystems;
	}

	/**
	 * @return the weight
	 */
	public float getWeight() {
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * @return the activeCount
	 */
	public int getActiveCount() {
		return activeCount;
	}

	/**
	 * @param activeCount the activeCount to set
	 */
	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	/**
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount the totalCount to set
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
