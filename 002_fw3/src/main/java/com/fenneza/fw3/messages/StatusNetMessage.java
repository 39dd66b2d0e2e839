package com.fenneza.fw3.messages;

/**
 * Like EmptyNetMessage, but has status code and information.
 */
public class StatusNetMessage extends NetMessage {

	private static final long serialVersionUID = -6791430329934298782L;

	/**
	 * Named values for code; the field itself is not limited to them.
	 */
	public static final int KIND_ZERO = 0;
	public static final int KIND_ONE = 1;
	
	private String text;
	private int code;

	/**
	 * Any sort of text info.
	 */
	public String getText() {
		return text;
	}

	public void setText(String string) {
		text = string;
	}

	/**
	 * Status code.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int i) {
		code = i;
	}
}
