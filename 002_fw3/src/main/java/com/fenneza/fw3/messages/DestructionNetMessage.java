package com.fenneza.fw3.messages;

/**
 * Reports a destroyed object, what destroyed it and a string of triggers.
 */
public class DestructionNetMessage extends NetMessage {
	
	private static final long serialVersionUID = -258724167121511465L;

	private String destructionTriggersSet;
	private int objectHashCode;
	private int sourceOfDamageHashCode;
	
	@Override
	public String toString() {
		// A null triggers string prints as "null".
		return super.toString() + " destructionTriggersSet : " + destructionTriggersSet + " hashCode : " + objectHashCode + " sourceOfDamageHashCode : " + sourceOfDamageHashCode;
	}

	/**
	 * @return the destructionTriggersSet
	 */
	public String getDestructionTriggersSet() {
		return destructionTriggersSet;
	}

	/**
	 * @param destructionTriggersSet the destructionTriggersSet to set
	 */
	public void setDestructionTriggersSet(String destructionTriggersSet) {
		this.destructionTriggersSet = destructionTriggersSet;
	}

	/**
	 * @return the objectHashCode
	 */
	public int getObjectHashCode() {
		return objectHashCode;
	}

	/**
	 * @param hashCode the objectHashCode to set
	 */
	public void setObjectHashCode(int hashCode) {
		this.objectHashCode = hashCode;
	}

	/**
	 * @return the sourceOfDamageHashCode
	 */
	public int getSourceOfDamageHashCode() {
		return sourceOfDamageHashCode;
	}

	/**
	 * @param sourceOfDamageHashCode the sourceOfDamageHashCode to set
	 */
	public void setSourceOfDamageHashCode(int sourceOfDamageHashCode) {
		this.sourceOfDamageHashCode = sourceOfDamageHashCode;
	}
}
