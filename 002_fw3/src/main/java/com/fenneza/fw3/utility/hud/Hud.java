package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.parser.HudConfigHandler;
import com.fenneza.fw3.parser.XmlErrorHandler;
import com.fenneza.fw3.scenario.MissionAction;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.utility.Camera;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.debug.GameLog;
import com.fenneza.fw3.utility.text.LocalizedText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * HUD representing player ship status.
 */
public class Hud
{
	/**
	 * Font used for HUD text
	 */
	private UnicodeFont font;
	
	//------------------------------------------------------------
	
	/**
	 * Reference to battle state itself
	 */
	private BattleState renderer;
	
	/**
	 * Standard HUD text color
	 */
	private Color textColor = new Color(1.0f, 1.0f, 1.0f);
	
	//--------------------------------------------
	// flags specific for the HUD
	//--------------------------------------------
	
	/**
	 * Level of detail for the HUD
	 * 0 - none
	 * 1 - markers and top log
	 * 2 - all
	 */
	private static int detailLevel = 2;
	
	/**
	 * If extended information should be shown
	 */
	private static boolean showExtended = false;
	
	/**
	 * If map panel should be shown in HUD
	 */
	private static boolean showMap = false;
	
	/**
	 * Accumulated update time in ms, wraps after 10000
	 */
	private static int elapsedTicks = 0;
	
	/**
	 * HUD visibility flag
	 */
	private static boolean visible = true;
	
	//--------------------------------------------
	// subpanels of the HUD
	//--------------------------------------------
	
	/**
	 * Main panel
	 */
	private PanelElement mainPanel;
	
	/**
	 * Status panel
	 */
	private TacticalPanel statusPanel;
	
	/**
	 * Radar panel, shown in extended mode
	 */
	private TacticalHud radarPanel;
	
	/**
	 * Map panel
	 */
	private FleetControlPanel mapPanel;
	
	/**
	 * Hint panel
	 */
	private InfoPanel hintPanel;
	
	/**
	 * Alerts panel
	 */
	private TargetInfoPanel alertPanel;
	
	/**
	 * Top line log
	 */
	private MessageLog topLog;
	
	/**
	 * Bottom message log
	 */
	private MessageLog bottomLog;
	
	/**
	 * Timer panel
	 */
	private DebugOverlay timerPanel;
	
	/**
	 * Compass
	 */
	private HudRenderer compass;
	
	/**
	 * Communication window for mission actions
	 */
	private CommunicationWindow targetPanel;
	
	/**
	 * Mission objectives status panel
	 */
	private ObjectivePanel waypointPanel;
	
	/**
	 * Advanced munition panel
	 */
	private AdvancedMunitionPanel radarOverlay;
	
	//--------------------------------------------
	// flags for quitting the game
	//--------------------------------------------
	
	/**
	 * Quit game dialog to show
	 */
	private boolean showQuitDialog = false;
	
	/**
	 * Target rectangle image path
	 */
	private String targetImagePath = "";
	
	/**
	 * Allied target rectangle image path
	 */
	private String alliedImagePath = "";
	
	/**
	 * Max number of targets
	 */
	public static int maxTargets = 5;
	
	/**
	 * Image used for target rectangle
	 */
	public static Image targetImage;
	
	/**
	 * Image used for allied target rectangle
	 */
	public static Image alliedTargetImage;
	
	/**
	 * Target pointer image path
	 */
	private String pointerImagePath = "";
	
	/**
	 * Image used for pointer to target
	 */
	public static Image pointerImage;
	
	/**
	 * Level of advanced HUD (0,1,2,3)
	 */
	public static int advancedMode = 0;
	
	/**
	 * Targets of player's own ship
	 */
	private List ownTargets = new ArrayList();
	
	/**
	 * Targets of the objectives
	 */
	private List waypointTargets = new ArrayList();
	
	/**
	 * Modifier used for calculating distance on the HUD, in meters per unit
	 */
	public static final float metersPerUnit = 2.4f;
	
	/** Dialog title, quit game */
	public static final LocalizedText quitDialogLine1 = new LocalizedText("hud.quitDialog1", "Really quit the game ?");
	
	/** Dialog hint, q=quit and esc=cancel */
	public static final LocalizedText quitDialogLine2 = new LocalizedText("hud.quitDialog2", "(Escape to cancel, Q to quit)");
	
	/**
	 * Builds every subpanel, then loads the XML configuration and the images only when configPath
	 * is non-empty. With a null or empty path the panels exist but no images are loaded, so
	 * pointerImage stays as it was and the marker methods return early if it is null.
	 */
	public Hud(UnicodeFont displayFont, BattleState hudRenderer, String configPath)
	{
		font = displayFont;
		
		renderer = hudRenderer;
		
		ownTargets = new ArrayList();
		waypointTargets = new ArrayList();
		
		// The main panel type depends on a global container flag; both implementations are used
		// only through the PanelElement interface below.
		if(FW3GameContainer.radarComplex)
		{
			mainPanel = new SensorRadar(hudRenderer, this, font);
		}
		else
		{
			mainPanel = new CircleRadar(hudRenderer);
		}
		
		statusPanel = new TacticalPanel(hudRenderer, this, font);
		radarPanel = new TacticalHud(hudRenderer, this, font);
		mapPanel = new FleetControlPanel(hudRenderer, this, font);
		
		// compass component
		compass = new HudRenderer(font);
		
		radarOverlay = new AdvancedMunitionPanel(font);
		
		// top message log
		topLog = new MessageLog(font, 100, 270, 50);
		
		// bottom message log
		bottomLog = new MessageLog(font, 240, 150, 50);
		
		// timers panel
		timerPanel = new DebugOverlay(hudRenderer, this, font);
		
		// alert panel
		alertPanel = new TargetInfoPanel(hudRenderer, this, font);
		
		hintPanel = new InfoPanel(hudRenderer, this, font);
		targetPanel = new CommunicationWindow(this, font);
		waypointPanel = new ObjectivePanel(hudRenderer, this, font);

		// showMap is static, so it is reset here or a map view left open by an earlier Hud would
		// carry over into this one.
		showMap = false;
		
		// reset color palettes
		ColorScale.initColors();
		
		// Any failure in parsing or asset loading is only logged, so construction never throws and
		// later calls meet whatever state was reached.
		try
		{
			if (configPath != null && configPath.length() > 0)
			{
				loadXml(configPath);
				
				// Asset loading runs after loadXml because the image paths are set by the XML
				// handler during parsing.
				mainPanel.reset();
				statusPanel.loadImages();
				radarPanel.loadAssets();
				targetPanel.loadBackground();
				compass.loadImage();
				alertPanel.loadAssets();
				hintPanel.loadImage();
				
				// Each shared image is loaded in its own try, so one bad path leaves only that
				// static field unset or stale and does not stop the others.
				try
				{
					targetImage = new Image(targetImagePath);
				}
				catch (Exception imageException)
				{
					Log.error("Error in creating target rectangle : ", imageException);
				}
				
				try
				{
					alliedTargetImage = new Image(alliedImagePath);
				}
				catch (Exception allyException)
				{
					Log.error("Error in creating allied target rectangle : ", allyException);
				}
				
				try
				{
					pointerImage = new Image(pointerImagePath);
				}
				catch (Exception pointerException)
				{
					Log.error("Error in creating target pointer : ", pointerException);
				}
			}
		}
		catch (Exception hudError)
		{
			Log.error("Problem creating HUD ", hudError);
		}
	}

	/**
	 * Render complete HUD set
	 */
	public void render(Graphics graphics, SpaceShip playerShip, Camera camera)
	{
		// Draw order sets layering. Markers and the top log come first at level 1 and up. Panels
		// come at level 2. The communication window, the objectives and the quit dialog are drawn
		// at every level, even at 0.
		graphics.setColor(Color.white);
		
		// compass draw
		if (detailLevel > 0)
		{
			compass.render(playerShip, camera, renderer);
			radarOverlay.render(playerShip);
			
			// marker toward the ship linked to the player ship
			setColorRgb(textColor, 255, 255, 255);
			
			// The marker toward the ship returned by getTargetShip is always drawn as selected
			// at radius 250. drawTargetMarker drops it when that ship is null.
			drawTargetMarker(playerShip, playerShip.getTargetShip(), camera, 250, textColor, true, 25.0f);
			
			// enemy ships from own targets and targets from waypoint
			Iterator targetIterator;
			SpaceShip target;
			
			// own targets
			targetIterator = ownTargets.iterator();
			while(targetIterator.hasNext())
			{
				target = (SpaceShip) targetIterator.next();
				
				boolean isSelected = false;
				// Ships with the player's facing count as selected and are drawn blue. The rest
				// are drawn red, with the pointer turned 180 degrees.
				if (target.getFacing() == playerShip.getFacing())
				{
					isSelected = true;
					
					setColorRgb(textColor, 80, 128, 255);
					
					if(target.isSelected())
					{
						// blink white every other second of priority
						if(target.getPriority() > 0
						&& target.isDestroyed() == false
						&& (target.getPriority() / 1000) % 2.0f == 0.0f)
						{
							setColorRgb(textColor, 255, 255, 255);
						}
					}
				}
				else
				{
					setColorRgb(textColor, 255, 50, 50);
				}
				
				drawTargetMarker(playerShip, target, camera, 350, textColor, isSelected, 15.0f);
			}
			
			// waypoint targets
			targetIterator = waypointTargets.iterator();
			// Waypoint and objective markers always use the selected rotation; this flag is never
			// cleared inside these loops.
			boolean isSelected = true;
			while(targetIterator.hasNext())
			{
				target = (SpaceShip) targetIterator.next();
				
				if (target.getFacing() == playerShip.getFacing())
				{
					setColorRgb(textColor, 80, 128, 255);
				}
				else
				{
					setColorRgb(textColor, 255, 50, 50);
				}
				
				// drawTargetMarker repeats this isDestroyed check, so the test here only avoids a
				// needless call.
				if(!target.isDestroyed())
				{
					drawTargetMarker(playerShip, target, camera, 450, textColor, isSelected, 25.0f);
				}
			}
			
			// target points
			HashMap targetPoints = waypointPanel.getObjectives();
			Set pointKeys = targetPoints.keySet();
			Iterator pointIterator = pointKeys.iterator();
			
			while(pointIterator.hasNext())
			{
				Object objectiveKey = pointIterator.next();
				MissionGoal objectiveGoal = (MissionGoal) targetPoints.get(objectiveKey);
				
				// Only visible objectives of type "waypoint" get a point marker; other goal types
				// are skipped here.
				if(objectiveGoal == null || objectiveGoal.isHidden() || !("waypoint".equals(objectiveGoal.getType())))
				{
					continue;
				}
				
				isSelected = true;
				
				setColorRgb(textColor, 255, 255, 60);
				
				// draw cardinal point
				drawPointMarker(playerShip, objectiveGoal.getWaypointX(), objectiveGoal.getWaypointY(), camera, 450, textColor, isSelected, 25.0f);
			}
			
			topLog.draw();
		}
		// Level 2 adds timers, the bottom log and either the map or the main, status and optional
		// radar panels. The map replaces those panels instead of overlaying them.
		if (detailLevel > 1)
		{
			timerPanel.render(playerShip);
			
			// draw the bottom log only if advanced munition window is not open
			if(!radarOverlay.isActive())
			{
				bottomLog.draw();
			}
			
			if (showMap)
			{
				mapPanel.render(graphics, playerShip, camera);
			}
			else
			{
				mainPanel.render(graphics, playerShip, camera);
				statusPanel.render(graphics, playerShip, camera);
				
				if (showExtended)
				{
					radarPanel.render(graphics, playerShip, camera);
				}
			}
			
			alertPanel.drawShip(playerShip);
			hintPanel.render(playerShip);
		}
		
		targetPanel.render();
		
		// The objective panel is hidden while the alert view mode is on or the extended view is
		// shown, so it does not overlap them.
		if (!isTargetPanelVisible() && !showExtended)
		{
			waypointPanel.render();
		}
		
		if (showQuitDialog)
		{
			// Both lines are centred horizontally, 200 px above mid-screen and 15 px apart. They
			// are translated again on every frame.
			int lineWidth = font.getWidth(quitDialogLine1.translate());
			font.drawString(FW3GameContainer.displayWidth / 2 - lineWidth / 2, FW3GameContainer.displayHeight / 2 - 200, quitDialogLine1.translate());
			lineWidth = font.getWidth(quitDialogLine2.translate());
			font.drawString(FW3GameContainer.displayWidth / 2 - lineWidth / 2, FW3GameContainer.displayHeight / 2 - 200 + 15, quitDialogLine2.translate());
		}
	}

	/**
	 * Draw target marker on semi-circle around whole screen
	 */
	private void drawTargetMarker(SpaceShip playerShip, SpaceShip targetShip, Camera camera, int radius, Color color, boolean isSelected, float size)
	{
		// Markers are drawn only for targets that are not destroyed and for which isDetected returns true;
		// every other case returns early.
		if(targetShip == null)
		{
			return;
		}
		
		if(targetShip.isDestroyed())
		{
			return;
		}
		
		if(!targetShip.isDetected())
		{
			return;
		}
		
		if(pointerImage == null)
		{
			return;
		}
		
		// The player's x and y supply the origin coordinates. While the player is destroyed or
		// has critical hull, the camera offset is used instead.
		float originX = playerShip.getX();
		float originY = playerShip.getY();
		
		if (playerShip.isDestroyed() || playerShip.isCriticalHull())
		{
			originX = camera.getOffsetX();
			originY = camera.getOffsetY();
		}
		
		// compute bearing and distance from origin
		float angle = MathUtil.bearing(originX, originY, targetShip.getX(), targetShip.getY());
		float distance = MathUtil.distance(originX, originY, targetShip.getX(), targetShip.getY());
		
		if(!playerShip.isDestroyed() && !playerShip.isCriticalHull())
		{
			// In ship mode both scaled sizes are subtracted so distance is measured edge to edge,
			// then clamped at 0 for overlapping ships.
			distance = distance - playerShip.getScaledSize() - targetShip.getScaledSize();
		}
		
		if(distance < 0)
		{
			distance = 0;
		}
		
		// alpha grows with distance and reaches 1 at 4000 units (scaled by zoom)
		float alpha = distance / 4000 * camera.getZoom();
		if(alpha > 1.0f)
		{
			alpha = 1.0f;
		}
		
		// This writes alpha into the caller's Color, which in render is the shared textColor, so
		// the alpha carries into the next marker until it is overwritten.
		color.a = alpha;
		
		// skip the marker if the target is too close
		if(alpha < 0.10)
		{
			return;
		}
		
		pointerImage.setCenterOfRotation(size/2, size/2);
		
		if(isSelected)
		{
			pointerImage.setRotation(angle);
		}
		else
		{
			// Pointers for unselected targets are flipped 180 degrees from the bearing to the
			// target.
			pointerImage.setRotation(angle + 180);
		}
		
		// The pointer sits on a circle of the given radius around the screen centre, shifted up by
		// half its size.
		pointerImage.draw(FW3GameContainer.displayWidth / 2 + MathUtil.cosDegrees(angle) * radius,
								 FW3GameContainer.displayHeight / 2 + MathUtil.sinDegrees(angle) * radius - size/2,
								 size, size, color);
		
		// display distance in meters or kilometers
		
		String distanceString = String.valueOf(Math.round(distance * Hud.metersPerUnit)) + " m";
		// At 4166 units times 2.4 the value is about 9998 m, so the label switches to km near 10
		// km. Km values are rounded to whole numbers; 5000 units, for example, shows as "12 km".
		if(distance > 4166.0f)
		{
			distanceString = String.valueOf(Math.round( (distance / 1000.0f) * Hud.metersPerUnit)) + " km";
		}
		
		// The distance label sits 50 px closer to the centre than the pointer, along the same
		// bearing.
		font.drawString(FW3GameContainer.displayWidth / 2 + MathUtil.cosDegrees(angle) * (radius - 50),
				 FW3GameContainer.displayHeight / 2 + MathUtil.sinDegrees(angle) * (radius - 50) - size/2,
				 distanceString);
	}
	
	/**
	 * Draw markers on semi-circle around whole screen, defining position based on camera's absolute coordinates
	 */
	private void drawPointMarker(SpaceShip playerShip, int x, int y, Camera camera, int radius, Color color, boolean isSelected, float size)
	{
		if(pointerImage == null)
		{
			return;
		}
		
		float originX = playerShip.getX();
		float originY = playerShip.getY();
		
		if (playerShip.isDestroyed() || playerShip.isCriticalHull())
		{
			originX = camera.getOffsetX();
			originY = camera.getOffsetY();
		}
		
		// compute bearing and distance from origin
		float angle = MathUtil.bearing(originX, originY, x, y);
		// Waypoints are points, so unlike ships no size is subtracted and no clamp is needed.
		float distance = MathUtil.distance(originX, originY, x, y);
		
		// alpha grows with distance and reaches 1 at 4000 units (scaled by zoom)
		float alpha = distance / 4000 * camera.getZoom();
		if(alpha > 1.0f)
		{
			alpha = 1.0f;
		}
		
		color.a = alpha;
		
		// skip the marker if the point is too close
		if(alpha < 0.10)
		{
			return;
		}
		
		pointerImage.setCenterOfRotation(size/2, size/2);
		
		if(isSelected)
		{
			pointerImage.setRotation(angle);
		}
		else
		{
			pointerImage.setRotation(angle + 180);
		}
		
		pointerImage.draw(FW3GameContainer.displayWidth / 2 + MathUtil.cosDegrees(angle) * radius,
								 FW3GameContainer.displayHeight / 2 + MathUtil.sinDegrees(angle) * radius - size/2,
								 size, size, color);
		// display distance in meters or kilometers
		
		String distanceString = String.valueOf(Math.round(distance * Hud.metersPerUnit)) + " m";
		if(distance > 4166.0f)
		{
			distanceString = String.valueOf(Math.round( (distance / 1000.0f) * Hud.metersPerUnit)) + " km";
		}
		
		font.drawString(FW3GameContainer.displayWidth / 2 + MathUtil.cosDegrees(angle) * (radius - 50),
				 FW3GameContainer.displayHeight / 2 + MathUtil.sinDegrees(angle) * (radius - 50) - size/2,
				 distanceString);
	}
	
	/**
	 * Draw heading marker at angle from object's origin
	 * 
	 * @param entity origin of the marker
	 * 
	 * @param angle rotation angle, like 90, 180, 270
	 * 
	 * @param level how deep would the marker be located, > 0 would be farther from origin, where one level equals 15 HUD pixels
	 * 
	 * @param camera used for zoom value
	 * 
	 * @param color color to be used for drawing markers
	 * 
	 */
	public void drawHeadingMarker(SpaceShip entity, float angle, int level, Camera camera, Color color)
	{
		if(pointerImage == null)
		{
			return;
		}
		
		// Always fully opaque; this overwrites the alpha of the caller's Color.
		color.a = 1.0f;
		
		// Radius in pixels is the category value times the speed multiplier, plus 15 per level
		// above 1, all scaled by zoom. For example, 40 × 1 + (3 − 1) × 15 = 70, which at zoom 0.5
		// gives 35.
		int image = Math.round((entity.getCategory().getValue() * entity.getSpeedMultiplier() + (level - 1) * 15) * camera.getZoom());
		int size = Math.round(10 * camera.getZoom());
		
		// The angle is negated and added to the entity heading, so it is measured relative to the
		// ship's current heading.
		float direction = -angle + entity.getHeading();
		
		pointerImage.setCenterOfRotation(size / 2, size / 2);
		pointerImage.setRotation(direction);
		pointerImage.draw(FW3GameContainer.displayWidth / 2 + MathUtil.cosDegrees(direction) * image - size/2,
									FW3GameContainer.displayHeight / 2 + MathUtil.sinDegrees(direction) * image - size/2,
									size, size, color);
	}
	
	/**
	 * Draw small rectangle of rotating arrow icon from specified centerpoint with given argument image radius and rotation angle
	 */
	public static void drawRotatedMarker(float centerX, float centerY, float rotationAngle, int radius, int size)
	{
		if(pointerImage == null)
		{
			return;
		}
		
		pointerImage.setCenterOfRotation(size / 2, size / 2);
		pointerImage.setRotation(rotationAngle);
		pointerImage.draw(centerX + MathUtil.cosDegrees(rotationAngle) * radius - size/2,
									centerY + MathUtil.sinDegrees(rotationAngle) * radius - size/2,
									size, size, Color.red);
	}
	
	/**
	 * Draw small rectangle of rotating arrow icon from specified centerpoint with given argument image radius and rotation angle
	 */
	public static void drawRotatedMarkerColor(float centerX, float centerY, float rotationAngle, int radius, int size, Color color)
	{
		if(pointerImage == null)
		{
			return;
		}
		
		pointerImage.setCenterOfRotation(size / 2, size / 2);
		pointerImage.setRotation(rotationAngle);
		pointerImage.draw(centerX + MathUtil.cosDegrees(rotationAngle) * radius - size/2,
									centerY + MathUtil.sinDegrees(rotationAngle) * radius - size/2,
									size, size, color);
	}
	
    /**
     * @return current level of advanced HUD
     */
    public static int getAdvancedMode()
    {
        return advancedMode;
    }

	/**
	 * Set color RGB directly with 255 scale
	 * 
	 * @param color to set
	 * 
	 * @param red component
	 * 
	 * @param green component
	 * 
	 * @param blue component
	 */
	private void setColorRgb(Color color, int red, int green, int blue)
	{
		color.r = red / 255.0f;
		color.g = green / 255.0f;
		color.b = blue / 255.0f;
	}
	
	/**
	 * Update HUD state
	 * 
	 * @param delta miliseconds from last update
	 */
	public void update(int delta)
	{
		topLog.age(delta);
		bottomLog.age(delta);
		
		waypointPanel.updateTimers(delta);
		
		// update global elapsed time every tick
		elapsedTicks += delta;
		
		// This wraps to 0 instead of subtracting, so the remainder past 10000 ms is dropped;
		// readers of getElapsedTicks see values from 0 to 10000.
		if(elapsedTicks > 10000)
		{
			elapsedTicks = 0;
		}
	}
	
	/**
	 * Load XML configuration file for HUD
	 * 
	 * @param pathName of XML configuration
	 */
	public void loadXml(String pathName) throws IOException, ParserConfigurationException, SAXException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// External general and parameter entities are switched off, so the configuration is parsed
		// without resolving external entities.
		factory.setValidating(false);
		// external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = factory.newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		XmlErrorHandler errorHandler = new XmlErrorHandler();
		xmlReader.setErrorHandler(errorHandler);
		xmlReader.setContentHandler(new HudConfigHandler(this));
		// The HudConfigHandler fills this Hud, including the image paths, through its setters
		// during the parse.
		xmlReader.parse(pathName);
		
		GameLog.logIfPropertySet(0, "xml.loading", pathName + " precten bez chyb");
	}
	
	/**
	 * Add message to top log
	 * 
	 * @param message to be added
	 */
	public void addTopMessage(Message message)
	{
		topLog.add(message);
	}
	
	/**
	 * Toggle top log history view
	 */
	public void toggleTopLog()
	{
		topLog.toggle();
	}
	
	/**
	 * Add message to bottom log
	 * 
	 * @param message to be added
	 */
	public void addBottomMessage(Message message)
	{
		bottomLog.add(message);
	}
	
	/**
	 * Message string to be added to bottom log
	 * 
	 * @param message to show
	 */
	public void showBottomText(String message)
	{
		// The Color is built with int arguments on the 0–255 scale, and the text stays for 14 s.
		Message msg = new Message(message, 14000, new Color(255, 255, 255, 255));
		bottomLog.add(msg);
	}

	/**
	 * Toggle map objects flag
	 */
	public void clearTopLog()
	{
		timerPanel.toggleMapObjects();
	}
	
	/**
	 * Cycle alerts view mode
	 */
	public void clearAlerts()
	{
		alertPanel.cycleViewMode();
	}
	
	/**
	 * @return if alert panel view mode is on
	 */
	public boolean isTargetPanelVisible()
	{
		return alertPanel.isViewModeOn();
	}
	
	/**
	 * Reset alerts view mode
	 */
	public void toggleAlerts()
	{
		alertPanel.resetViewMode();
	}
	
	/**
	 * Cycle advanced HUD modes
	 */
	public void cycleAdvancedMode()
	{
		// Cycles 0 → 1 → 2 → 3 → 0. While the mode is 0, collectTargets adds nothing to
		// ownTargets.
		advancedMode += 1;
		if(advancedMode > 3)
		{
			advancedMode = 0;
		}
		Message msg = new Message("Advanced HUD mode " + advancedMode, 14000, new Color(255, 255, 255, 255));
		bottomLog.add(msg);
	}
	
	/**
	 * Toggle ship details on timer panel
	 */
	public void clearTimers()
	{
		timerPanel.toggleShipDetails();
	}
	
	/**
	 * Switch compass to next display mode
	 */
	public void clearCompass()
	{
		compass.nextDisplayMode();
	}
	
	/**
	 * Select slot of advanced munition panel
	 * 
	 * @param mapmode slot index
	 */
	public void setMapAlpha(int mapmode)
	{
		radarOverlay.selectSlot(mapmode);
	}
	
	/**
	 * @return if advanced munition panel is active
	 */
	public boolean isMapVisible()
	{
		return radarOverlay.isActive();
	}
	
	/**
	 * Pass input to advanced munition panel
	 * 
	 * @param mapModifier slot index
	 * 
	 * @param ship target ship
	 */
	public void setMapTarget(int mapModifier, SpaceShip ship)
	{
		radarOverlay.handleInput(mapModifier, ship);
	}
	
	/**
	 * Show/hide escape key quit dialog
	 */
	public void toggleQuitDialog()
	{
		showQuitDialog = !showQuitDialog;
	}
	
	/**
	 * Toggle detail level between 0,1 and 2
	 */
	public void cycleDetailLevel()
	{
		// Cycles 2 → 0 → 1 → 2; the level starts at 2.
		detailLevel += 1;
		if(detailLevel > 2)
		{
			detailLevel = 0;
		}
	}
	
	/**
	 * Toggle extended HUD level
	 */
	public void toggleExtended()
	{
		showExtended = !showExtended;
	}
	
	/**
	 * Toggle map view
	 */
	public void toggleMap()
	{
		showMap = !showMap;
		mapPanel.toggle();
	}
	
	/**
	 * Toggle timer for network stats
	 */
	public void showTimerA()
	{
		timerPanel.toggleNetworkStats();
	}
	
	/**
	 * Toggle timer for tasks
	 */
	public void showTimerB()
	{
		timerPanel.toggleTasks();
	}
	
	/**
	 * Toggle alerts panel debug overlay
	 */
	public void toggleAlertPanel()
	{
		alertPanel.toggleDebugOverlay();
	}
	
	/**
	 * Set collision statistics on timer panel.
	 * 
	 * @param solverTime solver time
	 * 
	 * @param calcDelta calculation delta
	 */
	public void setTimer(double solverTime, int calcDelta)
	{
		timerPanel.setCollisionStats(solverTime, calcDelta);
	}
	
	/**
	 * Set grid statistics on timer panel.
	 * 
	 * @param criticalDelta critical delta
	 * 
	 * @param frameDelta frame delta
	 * 
	 * @param totalDelta total delta
	 */
	public void setCompass(int criticalDelta, int frameDelta, int totalDelta)
	{
		timerPanel.setGridStats(criticalDelta, frameDelta, totalDelta);
	}
	
	/**
	 * Clear targets
	 */
	public void clearTargets()
	{
		// The target lists are only cleared here; collectTargets appends on every call, so callers
		// are expected to clear before each collection pass to avoid duplicates.
		ownTargets.clear();
		waypointTargets.clear();
	}
	
	/**
	 * Queue mission action in the communication window
	 * 
	 * @param message mission action
	 */
	public void setWaypointRoute(MissionAction message)
	{
		targetPanel.enqueue(message);
	}
	
	/**
	 * Dismiss message in the communication window
	 */
	public boolean isWaypointVisible()
	{
		return targetPanel.dismissMessage();
	}
	
	/**
	 * Add objects to own targets vector
	 */
	public void collectTargets(SpaceShip playerShip, SpaceShip ship)
	{
		if(ship != null)
		{
			// apply rules
			
			if(ship.getTargetShip() != null
			&& ship.getTargetShip().getSpawnIndex() == playerShip.getSpawnIndex()
			&& ship.getSpawnIndex() >= 0
			&& advancedMode != 0)
			{
				ownTargets.add(ship);
			}
			
			// A ship that meets both rules is added twice and so gets two markers.
			if(ship.isSelected()
			&& ship.getPriority() > 0
			&& ship.isDestroyed() == false
			&& ship.getFacing() == playerShip.getFacing()
			&& advancedMode != 0)
			{
				ownTargets.add(ship);
			}
			
			HashMap targetPoints = waypointPanel.getObjectives();
			Set pointKeys = targetPoints.keySet();
			Iterator pointIterator = pointKeys.iterator();
			
			while(pointIterator.hasNext())
			{
				Object objectiveKey = pointIterator.next();
				MissionGoal objectiveGoal = (MissionGoal) targetPoints.get(objectiveKey);
				
				if(objectiveGoal == null || objectiveGoal.isHidden())
				{
					continue;
				}
				
				List objectiveTargets = objectiveGoal.getTargets();
				// Matching is by ship name against the objective's target list. A ship named in
				// several visible objectives is added once per objective.
				if(objectiveTargets != null && objectiveTargets.contains(ship.getName()))
				{
					waypointTargets.add(ship);
				}
			}
		}
	}
	
	/**
	 * Release resources for switching the content
	 */
	public void release()
	{
		// Fields are cleared so the referenced objects can be collected. The logs, mapPanel and
		// radarPanel are kept, while render and update use the cleared panels, so they must not be
		// called after this.
		renderer = null;
		
		mainPanel = null;
		statusPanel = null;
		compass = null;
		radarOverlay = null;
		timerPanel = null;
		hintPanel = null;
		alertPanel = null;
		targetPanel = null;
		waypointPanel = null;
	}
	
	/**
	 * @return if HUD detail is set to at least level 1
	 */
	public static boolean isDetailOne()
	{
		if(detailLevel > 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return if HUD detail is set to at least level 1
	 */
	public static boolean isDetailTwo()
	{
		// This uses the same test as isDetailOne and is true from level 1, not only at level 2.
		if(detailLevel > 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return if HUD is visible
	 */
	public static boolean isVisible()
	{
		return visible;
	}
	
	/**
	 * @return objectives map of the objective panel
	 */
	public HashMap getWaypointMap()
	{
		return waypointPanel.getObjectives();
	}
	
	/**
	 * @return the mainPanel
	 */
	public PanelElement getMainPanel()
	{
		return mainPanel;
	}

	/**
	 * @return the statusPanel
	 */
	public TacticalPanel getStatusPanel()
	{
		return statusPanel;
	}

	/**
	 * @return the radarPanel
	 */
	public TacticalHud getRadarPanel()
	{
		return radarPanel;
	}

	/**
	 * @return the hintPanel
	 */
	public InfoPanel getHintPanel()
	{
		return hintPanel;
	}

	/**
	 * @return the alertPanel
	 */
	public TargetInfoPanel getAlertPanel()
	{
		return alertPanel;
	}

	/**
	 * @return the topLog
	 */
	public MessageLog getTopLog()
	{
		return topLog;
	}

	/**
	 * @return the targetImagePath
	 */
	public String getTargetImagePath()
	{
		return targetImagePath;
	}

	/**
	 * @param targetImagePath the targetImagePath to set
	 */
	public void setTargetImagePath(String targetImagePath)
	{
		this.targetImagePath = targetImagePath;
	}

	/**
	 * @return the targetImage
	 */
	public Image getTargetImage()
	{
		return targetImage;
	}

	/**
	 * @param targetImage the targetImage to set
	 */
	public void setTargetImage(Image targetImage)
	{
		// This writes the static field, so the image is shared by every Hud and by the static
		// marker methods.
		this.targetImage = targetImage;
	}

	/**
	 * @return the alliedImagePath
	 */
	public String getAlliedImagePath()
	{
		return alliedImagePath;
	}

	/**
	 * @param alliedImagePath the alliedImagePath to set
	 */
	public void setAlliedImagePath(String alliedImagePath)
	{
		this.alliedImagePath = alliedImagePath;
	}

	/**
	 * @return the alliedTargetImage
	 */
	public Image getAlliedTargetImage()
	{
		return alliedTargetImage;
	}

	/**
	 * @param alliedTargetImage the alliedTargetImage to set
	 */
	public void setAlliedTargetImage(Image alliedTargetImage)
	{
		this.alliedTargetImage = alliedTargetImage;
	}

	/**
	 * @return the pointerImagePath
	 */
	public String getPointerImagePath()
	{
		return pointerImagePath;
	}

	/**
	 * @param pointerImagePath the pointerImagePath to set
	 */
	public void setPointerImagePath(String pointerImagePath)
	{
		this.pointerImagePath = pointerImagePath;
	}

	/**
	 * @return the pointerImage
	 */
	public Image getPointerImage()
	{
		return pointerImage;
	}

	/**
	 * @param pointerImage the pointerImage to set
	 */
	public void setPointerImage(Image pointerImage)
	{
		this.pointerImage = pointerImage;
	}

	/**
	 * @return the compass
	 */
	public HudRenderer getCompass()
	{
		return compass;
	}

	/**
	 * @param compass the compass to set
	 */
	public void setCompass(HudRenderer compass)
	{
		this.compass = compass;
	}

	/**
	 * Set compass always-show flag
	 */
	public void setCompassVisible(boolean visible)
	{
		compass.setAlwaysShow(visible);
	}
	
	/**
	 * toggle compass debug
	 */
	public void toggleCompass()
	{
		compass.toggleDebug();
	}
	
	/**
	 * Toggle compass neighbours
	 */
	public void toggleHints()
	{
		compass.toggleNeighbours();
	}

	/**
	 * Dispose the main panel
	 */
	public void resetStatus()
	{
		mainPanel.dispose();
	}

	/**
	 * Set HUD visibility flag
	 */
	public static void setRunning(boolean flag)
	{
		visible = flag;
	}

	/**
	 * @return the elapsedTicks
	 */
	public static int getElapsedTicks()
	{
		return elapsedTicks;
	}

	/**
	 * @return frame scale of the status panel
	 */
	public float getRadarRange()
	{
		return statusPanel.getFrameScale();
	}

	/**
	 * @param text background path passed to the communication window
	 */
	public void setStatusText(String text)
	{
		targetPanel.setBackgroundPath(text);
	}

	/**
	 * Pass objective to the objective panel
	 */
	public void setWaypoint(MissionGoal objective)
	{
		waypointPanel.updateObjective(objective);
	}

	/**
	 * @param rootPane to attach to
	 */
	public RootPane attachRootPane(RootPane rootPane)
	{
		return mapPanel.setRootPane(rootPane);
	}

	public void toggleRadar()
	{
		mapPanel.hidePanel();
	}

	/**
	 * Setup modifier key flags for map panel
	 */
	public void setRadarFlags(boolean bf1, boolean bf2, boolean bf3)
	{
		mapPanel.setModifierKeys(bf1, bf2, bf3);
	}

	/**
	 * Refresh map panel
	 */
	public void refreshMap()
	{
		mapPanel.refresh();
	}
	
	/**
	 * Check if map is visible
	 * 
	 * @return if map view is shown
	 */
	public boolean isMapActive()
	{
		return showMap;
	}
}
