/*
 * Draws a radar whose contents are redrawn into an offscreen buffer only once every CYCLE_FRAMES
 * render calls, while each call blits the latest buffer at half alpha over the shadow image. A
 * redraw masks the buffer with the sweep image and marks the world origin. It then draws lines
 * toward waypoints and toward ships that are objective targets, then each contact in range, or an
 * offline message when the focus's fleet unit is missing or destroyed. reset() builds the images
 * and the buffer from paths and sizes given through the PanelElement setters, and dispose() cycles
 * the zoom.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.FleetUnit;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.utility.Camera;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.text.LocalizedText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageSpecial;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.geom.Line;
import org.newdawn.slick.util.Log;

/**
 * Radar that redraws its contacts into an offscreen buffer once per cycle.
 */
public class SensorRadar implements PanelElement {

	/**
	 * Incremented before the test and wrapped at CYCLE_FRAMES, so the first redraw comes on the
	 * 200th render call and then every 200th after it.
	 */
	private int frameCounter = 0;

	/** Sensor update period */
	private final int CYCLE_FRAMES = 200;

	private int radarCenterX = 107;
	private int radarCenterY = 107;
	/**
	 * Shadow image position: offsetX from the left and imageY up from the bottom. getWidth and
	 * getHeight expose these two.
	 */
	private int offsetX = -3;
	private int imageY = 202;

	private int scale = 150;
	/**
	 * Multiplies scale for contacts and lines: zoom 1, 2 or 4 gives 150, 300 or 600 world units
	 * per pixel, so a ship 3000 units away sits 20, 10 or 5 px from the center. The origin marker
	 * ignores zoom.
	 */
	private int zoom = 1;
	private int radius = 100;

	private int flashX = -3;
	private int flashY = 202;

	/** Size of the sweep buffer */
	private int size = 200;

	/**
	 * Sizes the facing-3 sprites: a category 400 wide is drawn 400 / 2 * 0.015 = 3 px wide.
	 */
	private float flashScale = .015f;

	/** Alpha of the neutral unit sprites */
	private float alpha = .7f;

	private BattleState world;

	/** marker image drawn for each contact */
	public Image radarImage = null;

	public Image shadowImage = null;

	private Graphics bufferGraphics;
	public Image sweepImage = null;
	public ImageSpecial sweepBuffer = null;
	private Color overlayColor = new Color(1.0f, 1.0f, 1.0f, 0.5f);

	/** path of the marker image */
	private String radarPath = "";

	/** background of radar */
	private String shadowPath = "";

	/** alpha map drawn into the sweep buffer */
	private String sweepPath = "";

	private boolean ready = false;

	private UnicodeFont font;

	private Hud settings;

	private Line sweepLine = new Line(100, 100);

	public static final LocalizedText OFFLINE_MESSAGE = new LocalizedText("radar.sensors.offline", "Sensors offline");

	private Color imageColor = new Color(255, 255, 255, 220);
	private Color yellowColor = new Color(250, 250, 60);
	private Color drawColor = new Color(255, 255, 255);

	public SensorRadar() {

	}

	/**
	 * @param world
	 * @param settings
	 * @param f
	 */
	public SensorRadar(BattleState world, Hud settings, UnicodeFont f) {
		this.world = world;
		font = f;
		this.settings = settings;
	}

	/**
	 * Loads the radar images and creates the sweep buffer.
	 */
	@Override
	public void reset() {

		// Everything loads in one try block, so any failure leaves ready false and render draws
		// nothing. The buffer's side comes from size, so setPulse must run before this.
		try {

			shadowImage = new Image(shadowPath);

			radarImage = new Image(radarPath);

			sweepBuffer = new ImageSpecial(size, size, 9729);

			sweepImage = new Image(sweepPath);
			bufferGraphics = sweepBuffer.getGraphics();

			ready = true;

		} catch (Exception e) {
			Log.error("Error in creating Radar : ", e);
		}

	}

	@Override
	public void render(Graphics g, SpaceShip focus, Camera camera){

		if (!ready) {
			return;
		}

		if (shadowImage != null) {
			shadowImage.draw(offsetX, FW3GameContainer.displayHeight - imageY, imageColor);
		}

		int temp = scale * zoom;

		frameCounter++;
		if (frameCounter == CYCLE_FRAMES) {
			frameCounter = 0;
		}

		float placementX, placementY;

		// Redraw the sweep buffer once per cycle
		if (frameCounter % CYCLE_FRAMES == 0) {

			if (shadowImage != null) {
				// The sweep image is drawn as an alpha map before alpha blending is switched on,
				// so later drawing into the buffer takes its shape from that alpha. This setup is
				// skipped when no shadow image is loaded.
				bufferGraphics.clear();
				bufferGraphics.setDrawMode(Graphics.MODE_ALPHA_MAP);
				sweepImage.draw(0f, 0f);
				bufferGraphics.setDrawMode(Graphics.MODE_ALPHA_BLEND);

				GL11.glBlendFunc(770, 771);
			}

			FleetUnit battleGroup = focus.getSkin();
			// Contacts are drawn only when the fleet unit has sensors or the focus is destroyed; the
			// opposite case shows the offline message below.
			if (((battleGroup != null && !battleGroup.isDestroyed()) || focus.isDestroyed()) && radarImage != null) {

				drawRadarBase(g, focus, camera);

				// draw ref for waypoints
				HashMap objectivesMap = settings.getWaypointMap();
				for (Iterator iterObjective = objectivesMap.keySet().iterator(); iterObjective.hasNext();) {

					Integer element = (Integer) iterObjective.next();
					MissionGoal fleetObjective = (MissionGoal) objectivesMap.get(element);

					if (fleetObjective != null && !fleetObjective.isHidden()) {
						if ("waypoint".equals(fleetObjective.getType())) {

							// Waypoint lines run from the buffer center to the waypoint's scaled
							// position without the range test, so a far waypoint still gets a line
							// toward it.
							setColorRgb(255, 255, 60);
							
							bufferGraphics.setColor(drawColor);

							placementX = (camera.getOffsetX() - fleetObjective.getWaypointX()) / temp;
							placementY = (camera.getOffsetY() - fleetObjective.getWaypointY()) / temp;

							sweepLine.set(radius, radius, radius - placementX,
									radius - placementY);

							bufferGraphics.draw(sweepLine);

						}
					}
				}

				for (Iterator iter = world.getObjectsByType().iterator(); iter.hasNext();) {
					List objectslist = (List) iter.next(); // Ships

					for (Iterator planesIter = objectslist.iterator(); planesIter.hasNext();) {
						SpaceShip indicatedShip = (SpaceShip) planesIter.next();

						if ((indicatedShip.isDetected() || indicatedShip.getFacing() == focus.getFacing()) 
								&& indicatedShip.getCategory().isDetectable()) {
							if (!indicatedShip.isDestroyed()) {

								setDotColor(indicatedShip, focus);

								placementX = (camera.getOffsetX() - indicatedShip.getX()) / temp;
								placementY = (camera.getOffsetY() - indicatedShip
										.getY()) / temp;

								// Each visible objective that names this contact via getName()
								// draws a line from the center, and these lines also skip the
								// range test. Protect recolors drawColor to light blue, which the
								// dot then uses too. Destroy only sets the line to red, so the dot
								// keeps its facing color.
								for (Iterator iterObjective = objectivesMap.keySet().iterator(); iterObjective.hasNext();) {

									Integer element = (Integer) iterObjective.next();
									MissionGoal fleetObjective = (MissionGoal) objectivesMap.get(element);

									if (fleetObjective != null && !fleetObjective.isHidden()) {
										if (fleetObjective.getTargets() != null
												&& fleetObjective.getTargets().contains(indicatedShip.getName())) {
											
											if ("protect".equals(fleetObjective.getType())) {
												setColorRgb(100, 100, 255);
												bufferGraphics.setColor(drawColor);
											}

											if ("destroy".equals(fleetObjective.getType())) {
												bufferGraphics.setColor(Color.red);
											}

											sweepLine.set(radius, radius, radius - placementX, radius - placementY);

											bufferGraphics.draw(sweepLine);

										}
									}
								}

								// Only the placement offset matters here, so a contact is drawn
								// when it lies within radius px of the buffer center: 99 px along
								// one axis passes, 100 does not.
								if (MathUtil.distance(radarCenterX, FW3GameContainer.displayHeight
										- radarCenterY, radarCenterX - placementX,
										FW3GameContainer.displayHeight - radarCenterY - placementY) < radius) {

									if (indicatedShip.getFacing() != 3) {

										// Subtracting half the image's width and height centers
										// the marker on the contact's point.
										radarImage.draw(radius - placementX - radarImage.getWidth()/2, radius - placementY - radarImage.getHeight()/2, 
												drawColor);
									} else {

										// The rotation center is half the drawn size, the sprite's
										// middle, so rotating to the heading keeps it on the
										// point.
										indicatedShip.getCategory().getFlashImage().setCenterOfRotation(
												(indicatedShip.getCategory().getWidth() / 2f) * flashScale * 0.5f, 
												(indicatedShip.getCategory().getHeight() / 2f) * flashScale * 0.5f);

										// setColorByName writes alpha 0.7 into drawColor and
										// setColorRgb leaves alpha alone, so dots drawn after a
										// facing-3 contact keep that alpha.
										setColorByName(indicatedShip.getCategory().getColorName(), alpha);
										
										indicatedShip.getCategory().getFlashImage().setRotation(indicatedShip.getHeading());
										indicatedShip.getCategory().getFlashImage().drawFlash(radius - placementX - (indicatedShip.getCategory().getWidth() / 4f) * flashScale, 
												radius - placementY - (indicatedShip.getCategory().getWidth() / 4f) * flashScale, 
												(indicatedShip.getCategory().getWidth() / 2f) * flashScale,
												(indicatedShip.getCategory().getHeight() / 2f) * flashScale,
												drawColor);
									}
									
								}
							}
						}

					}

				}
			}

			// A missing or destroyed fleet unit on a living focus shows the message centered
			// horizontally on x = radius, 7 px above the middle.
			if ((battleGroup == null || battleGroup.isDestroyed()) && !focus.isDestroyed()) {
				font.drawString(radius - font.getWidth(OFFLINE_MESSAGE.translate()) / 2, radius - 7, 
						OFFLINE_MESSAGE.translate(), Color.red);
			}
			bufferGraphics.setDrawMode(Graphics.MODE_NORMAL);
			
			// The flush makes the buffer image hold this redraw before the blit below uses it.
			bufferGraphics.flush();

		}

		// Runs on every call, so between redraws the radar shows the last buffer contents at half
		// alpha.
		sweepBuffer.draw(flashX, FW3GameContainer.displayHeight - flashY, overlayColor);

	}

	/**
	 * Marks the world origin using scale without zoom, and filter keeps the marker 20 px inside
	 * the edge. A camera offset of (9000, 0) gives 60 px, drawn in place. An offset of (15000, 0)
	 * gives 100 px, which is at least 80, so the marker moves to the 80 px ring along the bearing
	 * toward (0, 0).
	 */
	protected void drawRadarBase(Graphics graphicsContext, SpaceShip focus, Camera camera) {

		float placementX, placementY;

		int filter = 20;

		placementX = (camera.getOffsetX()) / scale;
		placementY = (camera.getOffsetY()) / scale;

		// if player is on map
		if (MathUtil.distance(radarCenterX, FW3GameContainer.displayHeight
				- radarCenterY, radarCenterX - placementX,
				FW3GameContainer.displayHeight - radarCenterY - placementY) < radius - filter) {

			radarImage.draw(radius - placementX - radarImage.getWidth()/2, radius - placementY - radarImage.getHeight()/2, 
					yellowColor);
		} else {
			// Attempt to display player in radar bounds
			float offset = MathUtil.bearing(camera.getOffsetX(), camera.getOffsetY(), 0, 0);

			radarImage.draw(radius + MathUtil.cosDegrees(offset) * (radius - filter), 
					radius + MathUtil.sinDegrees(offset) * (radius - filter), 
					yellowColor);
		}
	}

	protected void setDotColor(SpaceShip indicatedShip, SpaceShip focus) {

		// This branch always sets a color: blue for the focus's own facing, red for any other.
		// Gray for facing 3 and then white for the focus itself override it.
		if (focus.getFacing() == indicatedShip.getFacing()) {	
			setColorRgb(50, 50, 250);
		} else {
			setColorRgb(255, 0, 0);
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
		drawColor.r = r / 255f;
		drawColor.g = g / 255f;
		drawColor.b = b / 255f;
	}
	
	private void setColorRgba(float r, float g, float b, float a) {
		drawColor.r = r;
		drawColor.g = g;
		drawColor.b = b;
		drawColor.a = a;
	}

	/**
	 * Unknown names, null included, fall back to white, and every branch applies the given alpha.
	 */
	private void setColorByName (String colorName, float alpha) {
		
		if ("blue".equals(colorName)) {
			setColorRgba(0.2f, 0.2f, 1.0f, alpha);
		} else if ("green".equals(colorName)) {
			setColorRgba(0.2f, 1.0f, 0.2f, alpha);
		} else if ("red".equals(colorName)) {
			setColorRgba(1.0f, 0.2f, 0.2f, alpha);
		} else if ("yellow".equals(colorName)) {
			setColorRgba(1.0f, 0.9f, 0.2f, alpha);
		} else if ("purple".equals(colorName)) {
			setColorRgba(0.5f, 0.2f, 1.0f, alpha);
		} else if ("orange".equals(colorName)) {
			setColorRgba(0.92f, 0.44f, 0.04f, alpha);
		} else {
			setColorRgba(1.0f, 1.0f, 1.0f, alpha);
		}
		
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
		// Width and height are the shadow image's x and its offset from the bottom. getOrder
		// always returns 0, and setOrder stores nothing.
		return this.offsetX;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setWidth(int)
	 */
	@Override
	public void setWidth(int w) {
		this.offsetX = w;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getHeight()
	 */
	@Override
	public int getHeight() {
		return this.imageY;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setHeight(int)
	 */
	@Override
	public void setHeight(int h) {
		this.imageY = h;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getOrder()
	 */
	@Override
	public int getOrder() {
		return 0;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setOrder(int)
	 */
	@Override
	public void setOrder(int order) {
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getIcon()
	 */
	@Override
	public Image getIcon() {
		return this.radarImage;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setIcon(org.newdawn.slick.Image)
	 */
	@Override
	public void setIcon(Image image) {
		this.radarImage = image;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getActiveIcon()
	 */
	@Override
	public Image getActiveIcon() {
		return this.shadowImage;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setActiveIcon(Image)
	 */
	@Override
	public void setActiveIcon(Image icon) {
		this.shadowImage = icon;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getLabel()
	 */
	@Override
	public String getLabel() {
		return this.radarPath;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setLabel(String)
	 */
	@Override
	public void setLabel(String label) {
		this.radarPath = label;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getTooltip()
	 */
	@Override
	public String getTooltip() {
		return this.shadowPath;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setTooltip(String)
	 */
	@Override
	public void setTooltip(String tooltip) {
		this.shadowPath = tooltip;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#getFleetId()
	 */
	@Override
	public int getFleetId() {
		// Fleet id holds the radius, which sets the buffer center (radius, radius), the range
		// tests and the line origins. The default 100 is half of the default size of 200, which
		// puts the center in the buffer's middle.
		return this.radius;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#setFleetId(int)
	 */
	@Override
	public void setFleetId(int id) {
		this.radius = id;
	}

	/**
	 * setAlpha, setZOrder, setPulse and setDescription set the blit x, the blit y, the buffer size
	 * and the sweep image path. The last two matter only before reset().
	 */
	@Override
	public void setAlpha(int alpha) {
		this.flashX = alpha;
	}

	@Override
	public void setZOrder(int z) {
		this.flashY = z;
	}

	@Override
	public void setPulse(int pulse) {
		this.size = pulse;
	}

	@Override
	public void setDescription(String description) {
		this.sweepPath = description;
	}

	/**
	 * @see com.fenneza.fw3.utility.hud.PanelElement#dispose()
	 */
	@Override
	public void dispose() {

		// cycle zoom level 1, 2, 4
		zoom = zoom * 2;
		// Doubling and then wrapping past 4 cycles zoom through 1, 2, 4 and back to 1. The change
		// shows only from the next buffer redraw.
		if (zoom > 4) {
			zoom = 1;
		}
	}
}
