/*
 * Holds a circular hit area as integer centre coordinates and a radius, all starting at zero;
 * toString prints them in the order radius, x, y.
 */
package com.fenneza.fw3.entity;

public class HitZone {
	
	private int xPos = 0;
	private int yPos = 0;
	private int radius = 0;
	
	public String toString(){
		return "HitZone [radius=" + radius + ", xPos=" + xPos + ", yPos=" + yPos + "]";
	}
	
	public int getXPos(){
		return xPos;
	}
	
	public void setXPos(int xPos){
		this.xPos = xPos;
	}
	
	public int getYPos(){
		return yPos;
	}
	
	public void setYPos(int yPos){
		this.yPos = yPos;
	}
	
	public int getRadius(){
		return radius;
	}
	
	public void setRadius(int radius){
		this.radius = radius;
	}
}
