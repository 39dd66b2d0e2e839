/*
 * Holds integer x and y plus an integer value, all starting at zero. The copy constructor reads
 * another point through its getters, and toString prints the three as [x=.., y=.., value=..].
 */
package com.fenneza.fw3.entity;

public class ValuedPoint {
	
	private int x = 0;
	private int y = 0;
	private int value = 0;
	
	/**
	 * Throws NullPointerException if hp2 is null.
	 */
	public ValuedPoint(ValuedPoint hp2) {
		this.x = hp2.getX();
		this.y = hp2.getY();
		this.value = hp2.getValue();
	}

	public ValuedPoint() {
	}

	public String toString(){
		return "[x=" + x + ", y=" + y + ", value=" + value + "]";
	}
	
	public int getX(){
		return x;
	}
	
	public void setX(int x){
		this.x = x;
	}
	
	public int getY(){
		return y;
	}
	
	public void setY(int y){
		this.y = y;
	}
	
	public int getValue(){
		return value;
	}
	
	public void setValue(int value){
		this.value = value;
	}
}
