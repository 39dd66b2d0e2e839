package com.fenneza.fw3.messages;

public class ModeNetMessage extends NetMessage {

	private static final long serialVersionUID = 4434410517101334739L;

	/**
	 * Named values for mode; setMode does not restrict input to them.
	 */
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	
	private int mode;
	
	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
