/*
 * Holds an integer code paired with a display label, defaulting to 0 and empty text.
 */
package com.fenneza.fw3.utility.hud;

public class Option 
{
	private int code = 0;
	private String label = "";
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	
}
