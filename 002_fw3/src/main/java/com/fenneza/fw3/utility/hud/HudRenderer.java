/*
 * Draws the in-battle HUD for the player's ship with Slick2D fonts and a tinted bar image. render
 * is the single entry point. It draws labels over ships when alwaysShow or debugEnabled is set,
 * and last-known markers for hidden enemies when zoomed far out. Then, depending on the static
 * displayMode and a zoom threshold, it draws the selected target's text, movement info, caption
 * and energy/fuel/control bars. Every marker uses the same world-to-screen projection around the
 * display centre. Bars need setImagePath then loadImage first, and text needs the font
 * constructor.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.utility.Camera;
import com.fenneza.fw3.utility.PlayerRegistry;

import java.util.List;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.util.Log;

/**
 * Draws HUD information for spaceships: status bars, labels, movement info,
 * target information and last-known-position markers.
 */
public class HudRenderer {

	/**
	 * Read only by loadImage, so it must be set through setImagePath before loadImage is called.
	 */
	private String imagePath = "";

	/**
	 * A single image stretched and tinted for every bar segment; while it is null, render and
	 * drawDebugRows skip all bars.
	 */
	public Image image;

	private UnicodeFont font;

	/**
	 * Static, so one mode is shared by every HudRenderer: 0 draws no target HUD, 1 adds caption
	 * and bars, 2 adds text and movement info, 3 adds bars and captions for every listed ship.
	 */
	public static int displayMode = 1;

	/**
	 * Drawn at full bar width under each coloured fill, so the unfilled part of a bar shows in
	 * this colour.
	 */
	Color backgroundColor = new Color(40, 40, 40);

	private boolean alwaysShow = false;
	private boolean debugEnabled = false;
	private boolean neighboursEnabled = false;


	public HudRenderer() {
	}


	/**
	 * Text-drawing paths call font.drawString directly, so only instances built here can draw
	 * labels.
	 */
	public HudRenderer(UnicodeFont font) {
		this.font = font;
	}

	/**
	 * On failure the error is only logged and image keeps its previous value, so render carries on
	 * without bars.
	 */
	public void loadImage() {
		try {
			image = new Image(imagePath);
		} catch (Exception e) {
			Log.error("Error in creating status bar : ", e);
		}
	}

	/**
	 * Main render call — draws all HUD elements for the given ship.
	 * Handles id labels, debug info, last-known positions, target info,
	 * and status bars depending on display mode and camera zoom.
	 *
	 * @param ship   the player's ship
	 * @param camera the camera the world is rendered with
	 * @param state  battle state instance
	 */
	public void render(SpaceShip ship, Camera camera, BattleState state) {

		// Id labels and debug info
		if (alwaysShow || debugEnabled) {
			// Runs before the displayMode check, so labels still appear when the HUD mode is 0.
			renderTeamLabels(ship, camera, state);
		}

		// Last known positions (visible only when zoomed out)
		if (camera.getZoom() < 0.08) {
			// Only has an effect when neighbours are toggled on, and it also runs regardless of
			// displayMode.
			renderLastKnownUnits(ship, camera, state);
		}

		// Nothing more to do if HUD is off
		if (displayMode == 0) {
			return;
		}

		// No target selected — nothing more to show
		if (ship.getTargetShip() == null) {
			return;
		}

		// Target must be visible or on our team
		if (!ship.getTargetShip().isDetected() && ship.getFacing() != ship.getTargetShip().getFacing()) {
			// An undetected target is shown only if it shares the player's facing value, which the
			// code uses as a team marker.
			return;
		}

		// Ignore destroyed targets
		if (ship.getTargetShip().isDestroyed()) {
			return;
		}

		// Alliance restriction: if not in alliance mode, target must have the same owner
		if (!FW3GameContainer.allianceMode && ship.getTargetShip().getFacing() != ship.getFacing()) {
			// Without allianceMode this also rejects detected targets of another facing, so only
			// same-facing targets reach the drawing code.
			return;
		}

		// Compute screen position of the target
		float posX = ship.getTargetShip().getCenterX();
		float posY = ship.getTargetShip().getCenterY();

		// Projection: screen = half display - (cameraOffset - world) * zoom. Example: width 800,
		// offsetX 1000, target x 1200, zoom 0.5 gives deltaX -200, scaledX -100, screenX 400 + 100
		// = 500.
		float deltaX = camera.getOffsetX() - posX;
		float deltaY = camera.getOffsetY() - posY;

		float scaledX = deltaX * camera.getZoom();
		float scaledY = deltaY * camera.getZoom();

		float screenX = FW3GameContainer.displayWidth / 2 - scaledX;
		float screenY = FW3GameContainer.displayHeight / 2 - scaledY;

		String targetName = ship.getTargetShip().getName();
		String shipType = ship.getTargetShip().getCategory().getName();
		// The larger category dimension is used to place labels clear of the hull whatever the
		// ship's shape.
		float baseSize = Math.max(
				ship.getTargetShip().getCategory().getWidth(),
				ship.getTargetShip().getCategory().getHeight() );

		// A missing registry entry becomes an empty string, which drawCaption treats as nothing to
		// draw.
		String captionName = PlayerRegistry.getPlayerName(ship.getTargetShip().getSpawnIndex());
		if (captionName == null) {
			captionName = "";
		}

		// Debug rows (mode 3)
		if (displayMode == 3 && camera.getZoom() > 0.14) {
			// Despite sitting in the target path, this draws for every eligible ship, not only the
			// target. Between zoom 0.08 and 0.14 neither these rows nor last-known markers appear.
			drawDebugRows(ship, camera, state);
		}

		// Text labels (mode 2+)
		if (displayMode >= 2 && camera.getZoom() > 0.14) {
			drawTextAbove(screenX, screenY, shipType, camera.getZoom(), baseSize);
			drawTextBelow(screenX, screenY, targetName, camera.getZoom(), baseSize);
			drawMovementInfo(screenX, screenY, ship.getTargetShip(), camera.getZoom(), baseSize);
		}

		// Status bars and caption
		if (image != null && camera.getZoom() > 0.14) {
			drawCaption(screenX, screenY, captionName, camera.getZoom(), baseSize);
			// Draws after the caption, so at mode 3 the target's bars are drawn a second time over
			// those from drawDebugRows.
			drawStatBars(screenX, screenY, camera.getZoom(), ship.getTargetShip());
		}
	}

	/**
	 * Renders "last known" position markers for enemy units not currently visible.
	 *
	 * @param ship   the player's ship
	 * @param camera the camera
	 * @param state  battle state instance
	 */
	private void renderLastKnownUnits(SpaceShip ship, Camera camera, BattleState state) {
		if (!neighboursEnabled) {
			return;
		}

		for (List<SpaceShip> group : state.getObjectsByType()) {
			for (SpaceShip enemy : group) {

				// Objects with a facing value above 2 are never marked, and the same filter opens
				// the other per-ship loops.
				if (enemy.getFacing() > 2) {
					continue;
				}
				if (enemy.getFacing() == ship.getFacing()) {
					continue;
				}
				if (enemy.isDetected()) {
					continue;
				}
				if (enemy.isDestroyed()) {
					continue;
				}
				// A last position of exactly (0,0) is taken as never recorded and skipped.
				if (enemy.getLastX() == 0
						&& enemy.getLastY() == 0) {
					continue;
				}

				float centerX = enemy.getLastX();
				float centerY = enemy.getLastY();

				float deltaX = camera.getOffsetX() - centerX;
				float deltaY = camera.getOffsetY() - centerY;

				float scaledX = deltaX * camera.getZoom();
				float scaledY = deltaY * camera.getZoom();

				float screenX = FW3GameContainer.displayWidth / 2 - scaledX;
				float screenY = FW3GameContainer.displayHeight / 2 - scaledY;

				float size = Math.max(
						enemy.getCategory().getWidth(),
						enemy.getCategory().getHeight());

				// The size passed in comes from the ship's category and is used only to offset the
				// text from the projected point.
				drawLastKnownInfo(screenX, screenY, enemy, camera.getZoom(), size);
			}
		}
	}

	/**
	 * Renders id labels, debug info and player-registry name captions over all
	 * visible ships and ships of the player's team.
	 *
	 * @param selectedShip the player's ship
	 * @param sourceCamera the camera
	 * @param battleState  battle state instance
	 */
	private void renderTeamLabels(SpaceShip selectedShip, Camera sourceCamera, BattleState battleState) {

		for (List<SpaceShip> group : battleState.getObjectsByType()) {
			for (SpaceShip spaceObject : group) {

				if (spaceObject.getFacing() > 2) {
					continue;
				}
				// The same visibility rule as the target check in render: detected ships, or any
				// ship on the player's facing.
				if ((!spaceObject.isDetected())
						&& (spaceObject.getFacing() != selectedShip.getFacing())) {
					continue;
				}
				if (spaceObject.isDestroyed()) {
					continue;
				}

				float centerX = spaceObject.getCenterX();
				float centerY = spaceObject.getCenterY();

				float deltaX = sourceCamera.getOffsetX() - centerX;
				float deltaY = sourceCamera.getOffsetY() - centerY;

				float scaledX = deltaX * sourceCamera.getZoom();
				float scaledY = deltaY * sourceCamera.getZoom();

				float screenX = FW3GameContainer.displayWidth / 2 - scaledX;
				float screenY = FW3GameContainer.displayHeight / 2 - scaledY;

				spaceObject.getName();
				spaceObject.getCategory().getName();
				float baseSize = Math.max(
						spaceObject.getCategory().getWidth(),
						spaceObject.getCategory().getHeight() );

				// Draws the spawn index and, when debugEnabled, the extra debug rows.
				drawDebugInfo(screenX, screenY, spaceObject, sourceCamera.getZoom(), baseSize);

				String captionName = PlayerRegistry.getPlayerName(spaceObject.getSpawnIndex());
				if (captionName == null) {
					captionName = "";
				}
				// The caption sits 10 px above the hull offset, so it does not overlap the id
				// drawn to the right.
				drawCaption(screenX, screenY, captionName, sourceCamera.getZoom(), baseSize);
			}
		}
	}

	/**
	 * Renders the player-registry caption plus status bars for all visible ships
	 * (display mode 3). Turrets are skipped.
	 */
	private void drawDebugRows(SpaceShip selectedShip, Camera sourceCamera, BattleState battleState) {

		for (java.util.List<SpaceShip> group : battleState.getObjectsByType()) {
			for (SpaceShip spaceObject : group) {

				if (spaceObject.getFacing() > 2) {
					continue;
				}
				if ((!spaceObject.isDetected())
						&& (spaceObject.getFacing() != selectedShip.getFacing())) {
					continue;
				}
				if (spaceObject.isDestroyed()) {
					continue;
				}
				// Turrets are excluded here, though renderTeamLabels still labels them.
				if (spaceObject instanceof Turret) {
					continue;
				}
				// The alliance rule mirrors render's target check, so without allianceMode only
				// same-facing ships get rows.
				if (!FW3GameContainer.allianceMode
						&& spaceObject.getFacing() != selectedShip.getFacing()) {
					continue;
				}

				float centerX = spaceObject.getCenterX();
				float centerY = spaceObject.getCenterY();

				float deltaX = sourceCamera.getOffsetX() - centerX;
				float deltaY = sourceCamera.getOffsetY() - centerY;

				float scaledX = deltaX * sourceCamera.getZoom();
				float scaledY = deltaY * sourceCamera.getZoom();

				float screenX = FW3GameContainer.displayWidth / 2 - scaledX;
				float screenY = FW3GameContainer.displayHeight / 2 - scaledY;

				spaceObject.getName();
				spaceObject.getCategory().getName();
				float baseSize = Math.max(
						spaceObject.getCategory().getWidth(),
						spaceObject.getCategory().getHeight() );

				String captionName = PlayerRegistry.getPlayerName(spaceObject.getSpawnIndex());
				if (captionName == null) {
					captionName = "";
				}

				drawCaption(screenX, screenY, captionName, sourceCamera.getZoom(), baseSize);

				// Unlike render, this loop still draws captions when the image is missing, and
				// only the bars are skipped.
				if (image != null) {
					drawStatBars(screenX, screenY, sourceCamera.getZoom(), spaceObject);
				}
			}
		}
	}

	// ---- private drawing helpers ----

	private void drawStatBars(float screenX, float screenY, float zoom,
			SpaceShip target) {

		// Bar length is max(w, h) * (1/2 + 1/14) = 4/7 of the larger side. Example: a width of 140
		// gives 70 + 10 = 80.
		float shipSize = Math.max(
				target.getCategory().getWidth() / 2.0f
						+ (target.getCategory().getWidth() / 14.0f),
				target.getCategory().getHeight() / 2.0f
						+ (target.getCategory().getHeight() / 14.0f) );

		// shipSize - shipSize/2 is half the bar length, so the bar is centred horizontally on the
		// ship.
		float barX = screenX - (shipSize - shipSize / 2) * zoom;
		float barY = screenY - shipSize * zoom;

		// Energy bar
		int hitPointsInt = target.getCategory().getMaxEnergy();
		// A category maximum of 0 is replaced by 1 so the division below cannot divide by zero.
		if (hitPointsInt == 0) {
			hitPointsInt = 1;
		}
		float hitPoints = target.getEnergy();
		// The current value is rounded before dividing. Example: energy 49.6 with max 100 rounds
		// to 50, giving 0.5 and half the bar width filled.
		float percentage = (float) (Math.round(hitPoints)) / (hitPointsInt);
		image.draw(barX, barY - 20.0f * zoom, shipSize * zoom,
				5 * zoom, backgroundColor);

			image.draw(barX, barY - 20.0f * zoom,
					shipSize * zoom * percentage, 5 * zoom, barColor(percentage));

		// Fuel bar
		hitPointsInt = target.getCategory().getMaxFuel();
		if (hitPointsInt == 0) {
			hitPointsInt = 1;
		}
		hitPoints = target.getFuel();
		percentage = (float) (Math.round(hitPoints)) / (hitPointsInt);
		image.draw(barX, barY - 30.0f * zoom, shipSize * zoom,
				5 * zoom, backgroundColor);
		image.draw(barX, barY - 30.0f * zoom,
				shipSize * zoom * percentage, 5 * zoom, barColor(percentage));

		// Control progress bar
		if (target.isUnderControl() && target.getControlState() == 1) {
			// Progress is controlCounter out of a fixed 10000. Example: a counter of 2500 fills a
			// quarter of the bar, 360 zoomed pixels lower on screen.
			int controlMax = 10000;
			percentage = ((float) (Math.round(target.getControlCounter())))
					/ (controlMax);
			image.draw(barX, barY + 360.0f * zoom, shipSize * zoom,
					5 * zoom, backgroundColor);
			image.draw(barX, barY + 360.0f * zoom,
					shipSize * zoom * percentage, 5 * zoom, barColor(percentage));
		}
	}

	private void drawTextAbove(float screenX, float screenY, String label,
			float zoom, float baseSize) {
		if (label.length() <= 0) {
			return;
		}
		// Centres the text by assuming about 6 px per character, so half the width is length * 3.
		float startX = screenX - label.length() * 3;
		// Slick's screen y grows downward, so adding 2/3 baseSize * zoom places this text below
		// the ship's centre.
		float startY = screenY + (baseSize / 2.0f + (baseSize / 6.0f)) * zoom;
		font.drawString(startX, startY, label);
	}

	private void drawTextBelow(float screenX, float screenY, String name,
			float zoom, float baseSize) {
		if (name.length() <= 0) {
			return;
		}
		float startX = screenX - name.length() * 3;
		// A fixed 25 px upward shift, plus the same hull and 40-unit offsets as drawCaption, so
		// the name sits 15 px above the caption.
		float startY = screenY - 25 - (baseSize / 2.0f + (baseSize / 6.0f)) * zoom - 40.0f * zoom;
		font.drawString(startX, startY, name);
	}

	private void drawMovementInfo(float screenX, float screenY,
			SpaceShip target, float zoom, float baseSize) {

		float startX = screenX + (baseSize / 2.0f + (baseSize / 6.0f)) * zoom;
		// baseY sits half a baseSize, zoomed, above centre. The second line adds a fixed 15 px so
		// the lines stay readable at any zoom.
		float baseY = screenY - ((baseSize / 3.0f) + (baseSize / 6.0f)) * zoom;

		// The speed line is omitted when the ship has no primary part, but the sensor profile line
		// is always drawn.
		ShipEngine engine = target.getPrimaryPart();
		if (engine != null) {
			float effective = engine.getEffectiveThrust();
			font.drawString(startX, baseY - 40.0f * zoom, "Speed : "
					+ String.format("%.2f", effective));
		}

		font.drawString(startX, baseY - 40.0f * zoom + 15.0f,
				"Sensor Profile :  " + (target.getSensorProfile()));
	}

	private void drawCaption(float screenX, float screenY, String name,
			float zoom, float baseSize) {
		if (name.length() <= 0) {
			return;
		}
		float startX = screenX - name.length() * 3;
		float startY = screenY - 10 - (baseSize / 2.0f + (baseSize / 6.0f)) * zoom - 40.0f * zoom;
		font.drawString(startX, startY, name);
	}

	private void drawDebugInfo(float screenX, float screenY,
			SpaceShip object, float zoom, float baseSize) {

		int objectId = object.getSpawnIndex();
		// A negative spawn index means no label at all, including the debug rows.
		if (objectId < 0) {
			return;
		}

		float labelX = screenX + (baseSize / 2.0f + (baseSize / 6.0f)) * zoom;
		float baseY = screenY + (baseSize / 2.0f + (baseSize / 6.0f)) * zoom;

		// Only this id line is offset by a zoom-scaled amount, so it moves relative to the debug
		// text as the zoom changes.
		font.drawString(labelX, baseY - 40.0f * zoom, "" + objectId);

		// Debug-only information
		if (debugEnabled) {

			// These five rows use fixed pixel offsets 15 px apart, upward from baseY, so their
			// spacing does not change with zoom.
			font.drawString(labelX, baseY - 60.0f, "" + object.getName());
			font.drawString(labelX, baseY - 75.0f, "x=" + Math.round(object.getCenterX()));
			font.drawString(labelX, baseY - 90.0f, "y=" + Math.round(object.getCenterY()));
			font.drawString(labelX, baseY - 105.0f, "z=" + Math.round(object.getZ()));
			font.drawString(labelX, baseY - 120.0f, "rot=" + Math.round(object.getAngle()));

			// The control and energy rows are placed below the id line in fixed steps of 15 px,
			// with a wider gap before energy.
			font.drawString(labelX, baseY - 40.0f * zoom + 30.0f,
					"Controlled by team :  " + object.getControlTeam());
			font.drawString(labelX, baseY - 40.0f * zoom + 45.0f,
					"controlState \t   :  " + object.getControlState());
			font.drawString(labelX, baseY - 40.0f * zoom + 60.0f,
					"controlCounter     :  " + object.getControlCounter());
			font.drawString(labelX, baseY - 40.0f * zoom + 75.0f,
					"controlBoardingPartyTeam :  " + object.getBoardingTeam());
			// This requires getEmitter to return non-null for every listed object while debug is
			// on.
			font.drawString(labelX, baseY - 40.0f * zoom + 100.0f,
					"energy :  "
							+ object.getEmitter().getEnergy()
							+ " "
							+ object.getEmitter().getCapacity()
							+ " "
							+ object.getEmitter().getRechargeRate()
							+ " "
							+ (object.getEmitter().getCapacity() - object.getEmitter().getEnergy()));

		}
	}

	private void drawLastKnownInfo(
			float screenX,
			float screenY,
			SpaceShip object,
			float zoom,
			float baseSize) {

		int objectId = object.getSpawnIndex();
		if (objectId < 0) {
			return;
		}

		float labelX = screenX + (baseSize / 2.0f + (baseSize / 6.0f)) * zoom;
		float baseY = screenY + (baseSize / 2.0f + (baseSize / 6.0f)) * zoom;

		font.drawString(labelX, baseY - 20.0f * zoom, "" + objectId);

		// Whole seconds since the last sighting, truncated by integer division. This needs
		// getLastTime in the same millisecond clock as System.currentTimeMillis.
		long age = (System.currentTimeMillis() - object.getLastTime()) / 1000;

		// Fixed offsets stack the heading, name and age 20 px apart above baseY, while the id line
		// scales with zoom.
		font.drawString(labelX, baseY - 80.0f, "last known position");
		font.drawString(labelX, baseY - 60.0f, "" + object.getName());
		font.drawString(labelX, baseY - 40.0f, "age=" + age + "s");
	}

	/**
	 * The fraction becomes a rounded 0–100 value for ColorScale. Example: 0.456 gives 46.
	 */
	private Color barColor(float percentage) {
		Color backgroundColor = new Color(100, 100, 100, 255);
		return ColorScale.colorForHealth(Math.round(percentage * 100), 1);
	}

	/**
	 * Advances to the next HUD display mode (wraps around).
	 */
	public void nextDisplayMode() {
		// Cycles 0 → 1 → 2 → 3 → 0. Because displayMode is static, this changes the mode for every
		// renderer.
		displayMode++;
		if (displayMode > 3) {
			displayMode = 0;
		}
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * When true, labels for visible ships and the player's team are always drawn.
	 */
	public void setAlwaysShow(boolean alwaysShow) {
		this.alwaysShow = alwaysShow;
	}

	/**
	 * Debug rows also need alwaysShow off-path access: renderTeamLabels runs when either flag is
	 * set, and drawDebugInfo then checks this flag.
	 */
	public void toggleDebug() {
		this.debugEnabled = !this.debugEnabled;
	}

	/**
	 * Only gates renderLastKnownUnits, which render calls only when the camera zoom is below 0.08.
	 */
	public void toggleNeighbours() {
		this.neighboursEnabled = !this.neighboursEnabled;
	}
}
