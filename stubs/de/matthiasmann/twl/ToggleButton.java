/*
 * Stand-in for TWL's de.matthiasmann.twl.ToggleButton: a Button with an active state that a click
 * flips before the callbacks run; setActive does not run them.
 */
package de.matthiasmann.twl;

public class ToggleButton extends Button {

	private boolean active;

	public ToggleButton() {
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	void clicked() {
		active = !active;
		super.clicked();
	}

	@Override
	boolean isHighlighted() {
		return active || armed;
	}
}
