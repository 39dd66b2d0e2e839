/*
 * Stand-in for TWL's de.matthiasmann.twl.model.IntegerModel: a bounded int value (a Scrollbar's value).
 */
package de.matthiasmann.twl.model;

public interface IntegerModel {

	int getMinValue();

	int getMaxValue();

	int getValue();

	void setValue(int value);
}
