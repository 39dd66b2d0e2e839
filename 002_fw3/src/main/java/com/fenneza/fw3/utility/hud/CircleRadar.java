/*
 * Draws a small circular radar: a tinted background image, a yellow marker for where the world
 * origin sits relative to the camera, and one dot per listed ship. A position is the camera offset
 * minus a world position, divided by scale and subtracted from the radar center, and a dot is
 * drawn only while it stays within radius pixels of that center. reset() loads both images from
 * the path fields that the label and tooltip setters fill, so the paths must be set first. Every
 * dot is drawn with one shared Color that setDotColor recolors before each draw.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.utility.Camera;
import com.fenneza.fw3.utility.MathUtil;

import java.util.Iterator;
import java.util.List;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.util.Log;

/**
 * Represents minimal radar.
 * 
 */
public class CircleRadar implements PanelElement {

	/**
	 * Radar center.
	 */
	private int radarCenterX = 90;
	/**
	 * Vertical positions count up from the bottom edge: render draws at displayHeight minus
	 * radarCenterY or backgroundY, so the radar keeps its distance from the bottom on any display
	 * height.
	 */
	private int radarCenterY = 672;
	private int backgroundX = 0;
	private int backgroundY = 570;

	/**
	 * World units per radar pixel: a ship 11700 units from the camera offset along one axis maps
	 * to 78 px, exactly the radius, and is skipped because the range test is a strict less-than.
	 */
	private int scale = 150;
	private int radius = 78;

	private float zoomFactor = .01f;

	/**
	 * Only the one-argument constructor sets this, and render iterates it as soon as dotImage is
	 * loaded, so it must be non-null by then.
	 */
	private BattleState world;

	/** marker image drawn for each contact */
	public Image dotImage = null;

	public Image backgroundImage = null;

	private Color backgroundColor = new Color(255, 255, 255, 220);

	/**
	 * Shared dot color: setColorRgb rewrites its red, green and blue before each contact is drawn
	 * and leaves its alpha alone.
	 */
	private Color whiteColor = new Color(255, 255, 255);
	private Color arrowColor = new Color(250, 250, 60);

	/** path of the marker image */
	private String imagePath = "";

	/** background of minimap */
	private String backgroundImagePath = "";

	public CircleRadar() {

	}

	/**
	 * @param world
	 */
	public CircleRadar(BattleState world) {

		this.world = world;

	}

	/**
	 * Loads the background and marker images.
	 */
	@Override
	public void reset() {

		// Both images load in one try block, so a failing background path means the marker image
		// is never attempted. dotImage then keeps its old value, and render draws no dots or
		// marker while it is null; errors are only logged.
		try {

			backgroundImage = new Image(backgroundImagePath); 
			dotImage = new Image(imagePath);

		} catch (Exception e) {
			Log.error("Error in creating Radar : ", e);
		}

	}

	@Override
	public void render(Graphics g, SpaceShip focus, Camera camera) {

		if (backgroundImage != null) {
			backgroundImage.draw(backgroundX, FW3GameContainer.displayHeight - backgroundY, 
					backgroundColor);
		}

		if (dotImage != null) {

			drawPlayerMarker(g, focus, camera);

			// Each element of getObjectsByType() is cast to List and each entry to SpaceShip, so
			// every list must hold only SpaceShip instances.
			for (Iterator iter = world.getObjectsByType().iterator(); iter.hasNext();) {
				List objectslist = (List) iter.next(); // Ships

				for (Iterator planesIter = objectslist.iterator(); planesIter.hasNext();) {
					SpaceShip indicatedShip = (SpaceShip) planesIter.next();

					// A contact is listed only if it is detected or shares the focus facing, and its
					// category is detectable; it is then drawn only if it is not destroyed.
					if ((indicatedShip.isDetected() || indicatedShip.getFacing() == focus.getFacing()) 
							&& indicatedShip.getCategory().isDetectable()) {
						if (!indicatedShip.isDestroyed()) {

							// The color set here stays on the shared Color until the next ship
							// changes it.
							setDotColor(indicatedShip, focus);

							// The position is the camera offset minus the ship's
							// getX/getY values, divided by scale; a difference of 1500
							// gives 10 px.
							float placementX = (camera.getOffsetX() - indicatedShip.getX()) / scale;
							float placementY = (camera.getOffsetY() - indicatedShip
									.getY()) / scale;

							// Both points share the radar center, so only the placement offset
							// decides: placement (80, 0) is 80 px out, beyond the 78 px radius,
							// and the dot is skipped rather than pinned to the rim.
							if (MathUtil.distance(radarCenterX, FW3GameContainer.displayHeight
									- radarCenterY, radarCenterX - placementX,
									FW3GameContainer.displayHeight - radarCenterY - placementY) < radius) {

								dotImage.draw(radarCenterX - placementX,
										FW3GameContainer.displayHeight - radarCenterY - placementY,
										whiteColor);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the same formula render applies to a ship at (0, 0), so the marker shows where the
	 * world origin falls on the radar. Inside the radius it is drawn at that point, and outside it
	 * is moved to the rim.
	 */
	private void drawPlayerMarker(Graphics g, SpaceShip focus, Camera camera) {

		float placementX = 0, placementY = 0;

		placementX = (camera.getOffsetX()) / scale;
		placementY = (camera.getOffsetY()) / scale;

		// if player is on map
		if (MathUtil.distance(radarCenterX, FW3GameContainer.displayHeight - radarCenterY,
				radarCenterX - placementX, FW3GameContainer.displayHeight - radarCenterY - placementY) < radius) {

			dotImage.draw(radarCenterX - placementX,
					FW3GameContainer.displayHeight - radarCenterY - placementY, arrowColor);

		} else {
			// Draw the marker on the radar edge

			float offset = MathUtil.bearing(camera.getOffsetX(), camera.getOffsetY(), 0, 0);
			// Cosine and sine of the bearing from the camera offset toward (0, 0), times radius,
			// put the marker exactly radius pixels from the center in that direction; a bearing of
			// 0 degrees places it 78 px to the right.
			dotImage.draw(radarCenterX + MathUtil.cosDegrees(offset) * radius,
					FW3GameContainer.displayHeight - radarCenterY + MathUtil.sinDegrees(offset)
					* radius, arrowColor);
		}

	}

	/**
	 * Checks run in order and later ones win. For facings 1 and 2 the dot is blue when it matches
	 * the focus's facing and red otherwise, and any focus facing other than 1 counts as 2. Facing
	 * 3 is always gray, and the focus itself is always white. A ship with any other facing keeps
	 * the previous dot's color.
	 */
	protected void setDotColor(SpaceShip indicatedShip, SpaceShip focus) {

		if (focus.getFacing() == 1) {

			if (indicatedShip.getFacing() == 1) {
				setColorRgb(50, 50, 250);
			}

			if (indicatedShip.getFacing() == 2) {
				setColorRgb(255, 0, 0);
			}

		} else {

			if (indicatedShip.getFacing() == 1) {
				setColorRgb(255, 0, 0);
			}

			if (indicatedShip.getFacing() == 2) {
				setColorRgb(50, 50, 250);
			}

		}

		if (indicatedShip.getFacing() == 3) {
			setColorRgb(100, 100, 100);
		}

		if (indicatedShip == focus) {
			setColorRgb(255, 255, 255);
		}

	}

	/**
	 * 
	 * @param r Byte 0..255 (red)
	 * @param g Byte 0..255 (green)
	 * @param b Byte 0..255 (blue)
	 */
	private void setColorRgb(int r, int g, int b) {
		// Turns 0..255 channels into Slick's 0..1 floats, so 50 becomes about 0.196.
		whiteColor.r = r / 255f;
		whiteColor.g = g / 255f;
		whiteColor.b = b / 255f;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getXPosition()
	 */
	@Override
	public int getXPosition() {
		return this.radarCenterX;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setXPosition(int)
	 */
	@Override
	public void setXPosition(int x) {
		this.radarCenterX = x;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getYPosition()
	 */
	@Override
	public int getYPosition() {
		return this.radarCenterY;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setYPosition(int)
	 */
	@Override
	public void setYPosition(int y) {
		this.radarCenterY = y;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getWidth()
	 */
	@Override
	public int getWidth() {
		// Width and height read and write the background's x and its offset from the bottom, not a
		// size.
		return this.backgroundX;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setWidth(int)
	 */
	@Override
	public void setWidth(int w) {
		this.backgroundX = w;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getHeight()
	 */
	@Override
	public int getHeight() {
		return this.backgroundY;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setHeight(int)
	 */
	@Override
	public void setHeight(int h) {
		this.backgroundY = h;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getOrder()
	 */
	@Override
	public int getOrder() {
		// Order reads and writes the radar radius used by every range test.
		return this.radius;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setOrder(int)
	 */
	@Override
	public void setOrder(int order) {
		this.radius = order;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setFleetId(int)
	 */
	@Override
	public void setFleetId(int id) {
	}


	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getIcon()
	 */
	@Override
	public Image getIcon() {
		return this.dotImage;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setIcon(org.newdawn.slick.Image)
	 */
	@Override
	public void setIcon(Image image) {
		this.dotImage = image;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getActiveIcon()
	 */
	@Override
	public Image getActiveIcon() {
		return this.backgroundImage;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setActiveIcon(Image)
	 */
	@Override
	public void setActiveIcon(Image icon) {
		this.backgroundImage = icon;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getLabel()
	 */
	@Override
	public String getLabel() {
		// Label and tooltip hold the dot and background image paths, and a change takes effect
		// only at the next reset().
		return this.imagePath;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setLabel(String)
	 */
	@Override
	public void setLabel(String label) {
		this.imagePath = label;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getTooltip()
	 */
	@Override
	public String getTooltip() {
		return this.backgroundImagePath;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setTooltip(String)
	 */
	@Override
	public void setTooltip(String tooltip) {
		this.backgroundImagePath = tooltip;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getFleetId()
	 */
	@Override
	public int getFleetId() {
		return 0;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#dispose()
	 */
	@Override
	public void dispose() {
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setZOrder(int z) {
	}

	@Override
	public void setPulse(int pulse) {
	}

	@Override
	public void setDescription(String description) {
	}
}
