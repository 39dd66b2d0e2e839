/*
 * Stand-in for TWL's de.matthiasmann.twl.model.SimpleIntegerModel: an int value kept within min..max.
 */
package de.matthiasmann.twl.model;

public class SimpleIntegerModel implements IntegerModel {

	private final int minValue, maxValue;
	private int value;

	public SimpleIntegerModel(int minValue, int maxValue, int value) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		setValue(value);
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = Math.max(minValue, Math.min(maxValue, value));
	}
}
