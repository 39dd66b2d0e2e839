package com.fenneza.fw3.battle;

/**
 * Simple class for trackers that have numeric values.
 *
 */
public class NamedValue {
	

	/**
	 * Instantiates a new NamedValue.
	 * 
	 */
	public NamedValue() {
		
	}

	/**
	 * Instantiates a new NamedValue as a copy of the one given.
	 * 
	 * @param namedValue
	 */
	public NamedValue(NamedValue namedValue) {
		// Name and value are simply copied; the name String is shared, not duplicated.
		name = namedValue.name;
		value = namedValue.value;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the value
	 */
	public float getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(float value) {
		this.value = value;
	}

	private String name;
	private float value;
}
