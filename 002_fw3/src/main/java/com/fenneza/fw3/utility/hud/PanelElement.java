/*
 * Declares the contract for HUD elements. It covers the lifecycle (reset, per-frame render with
 * the player ship and camera, dispose) and placement and size as integer pixels. It also covers a
 * sort order and fleet id, and appearance settings such as normal and active icons, label,
 * tooltip, alpha, z order, pulse and a description key.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.utility.Camera;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

/**
 * Interface for objects displayed on the hud.
 */
public interface PanelElement {
	// rendering
	public void reset();
	/**
	 * Has the same parameters as FleetControlPanel.render, though that class does not implement
	 * this interface.
	 */
	public void render(Graphics display,SpaceShip player,Camera camera);
	public void dispose();
	// positioning
	public int getXPosition();
	public int getYPosition();	
	public int getWidth();
	public int getHeight();
	public void setXPosition(int x);
	public void setYPosition(int y);	
	public void setWidth(int width);
	public void setHeight(int height);
	public int    getOrder();
	public void   setOrder(int o);
	public int getFleetId();
	public void setFleetId(int fleetId);
	// appearance
	public Image getIcon();	
	public Image getActiveIcon();
	public void  setIcon(Image icon);
	public void  setActiveIcon(Image icon);
	public String getLabel();
	public void   setLabel(String str);
	public String getTooltip();
	public void   setTooltip(String str);
	public void   setAlpha(int a);
	public void   setZOrder(int z);
	public void   setPulse(int pulse);
	/**
	 * Takes a description key rather than display text, unlike setLabel and setTooltip.
	 */
	public void   setDescription(String descriptionKey);
}
