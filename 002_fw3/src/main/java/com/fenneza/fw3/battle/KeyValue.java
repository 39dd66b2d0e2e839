package com.fenneza.fw3.battle;

/**
 * One choice of a destruction trigger set: the cause it answers and the name of the trigger set
 * to fire.
 */
public class KeyValue {

	private String cause;
	private String setName;

	public KeyValue() {
	}

	/**
	 * Both strings are copied by reference.
	 */
	public KeyValue(KeyValue copy) {
		this.cause = copy.cause;
		this.setName = copy.setName;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public void setSetName(String setName) {
		this.setName = setName;
	}

	/** the name of the trigger set to fire */
	public String getValue() {
		// Returns the set name, not the cause; it is null until setSetName is called.
		return setName;
	}
}
