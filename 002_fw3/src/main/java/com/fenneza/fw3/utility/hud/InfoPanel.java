/*
 * Draws the status strip for one selected ship: an optional panel image, then speed, engine stress
 * and reserve fuel, cloak state, armor and hull, part counts and emitter energy. Every x is an
 * offset added to baseX, which setAlignment puts at the left edge, center or right edge, and every
 * y counts up from the bottom of the display. loadImage reads imagePath, so setImagePath must come
 * first. render draws the image and then passes the ship to renderUnitStats, which needs it
 * non-null.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.entity.SpaceShip;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.util.Log;

public class InfoPanel {

	private final String ALIGN_CENTER = "center";
	private final String ALIGN_LEFT = "left";
	private final String ALIGN_RIGHT = "right";
	/**
	 * Horizontal gap between the W, S, E and B counts, so the fourth column starts 105 px right of
	 * weaponX.
	 */
	private static final int COLUMN_SPACING = 35;

	// Slick2D colors
	private static final Color WHITE = new Color(250, 250, 250, 255);
	private static final Color RED = new Color(232, 40, 10, 220); // redAlertColor

	/** Alignment is center, left or right */
	private String alignment = "right";

	/**
	 * Negative x offsets place items left of baseX: right-aligned on a 1280-wide display, the
	 * panel image starts at 1280 - 1100 = 180.
	 */
	private int imageOffsetX = -1100;
	private int imageOffsetY = 28;

	/* Speed readout */
	private int distanceX = -900;
	private int distanceY = +18;

	/* Cloak status */
	private int cloakX = -980;
	private int cloakY = +18;

	private int primaryStatX = -730;
	private int primaryStatY = +18;

	private int secondaryStatX = -570;
	private int secondaryStatY = +18;

	/* Weapon, shield, engine and battery counts */
	private int weaponX = -400;
	private int weaponY = +18;

	/* Emitter value */
	private int healthX = -150;
	private int healthY = +18;

	private int baseX = 0;

	private UnicodeFont font;

	private BattleState world;

	private Hud settings;

	/** panelImage - image of info panel */
	public Image panelImage = null;

	/** image resource to load for panel */
	private String imagePath = "";

	public InfoPanel(BattleState world, Hud settings, UnicodeFont f) {
		font = f;
		this.world = world;
		this.settings = settings;
		// baseX starts at the center whatever alignment holds, and only setAlignment moves it.
		this.baseX = FW3GameContainer.displayWidth / 2;
	}

	/**
	 * Loads the panel image from the image path.
	 */
	public void loadImage() {
		try {
			panelImage = new Image(imagePath);
		} catch (Exception e) {
			Log.error("Error in creating infoPanel : ", e);
		}
	}

	public void render(SpaceShip selectedUnit) {

		if (panelImage != null) {
			// The image's top-left corner sits imageOffsetY px above the bottom, drawn at alpha
			// 220 of 255.
			panelImage.draw(baseX + imageOffsetX, FW3GameContainer.displayHeight - imageOffsetY, new Color(255, 255, 255, 220));
		}

		renderUnitStats(selectedUnit);

	}

	/**
	 * Maps value over max to a whole percentage for ColorScale, so 30 of 120 gives 25. A zero max
	 * returns gray instead of dividing by zero.
	 */
	private Color healthColor(float value, float max) {

		Color defaultColor = new Color(100, 100, 100, 255);
		if (max == 0) {
			return defaultColor;
		}

		return ColorScale.colorForHealth(Math.round(((value / max) * 100)), 1);
	}

	/**
	 * Draw a unit status.
	 * 
	 * @param focus
	 */
	private void renderUnitStats(SpaceShip focus) {

		Color defaultColor = new Color(255, 255, 255);

		// draw current speed
		ShipEngine thruster = focus.getPrimaryPart();
		// Speed and both stress readouts need a primary part, and none of them is drawn without
		// one.
		if (thruster != null) {
			float effectiveThrust = thruster.getEffectiveThrust();
			// Rounds to two decimals: 3.14159 scales to 314.159, rounds to 314, then divides back
			// to 3.14.
			float displaySpeed = Math.round(effectiveThrust * 100) / 100f;
			font.drawString(baseX + distanceX, FW3GameContainer.displayHeight - distanceY, " " + displaySpeed);

			String value = "";
			// draw stress level
			if (focus.getTertiaryPart() != null) {

				// Stress shows only above 200 and reserve fuel only above 100. Both lines sit 100
				// px left of the speed, at 30 and 45 px above it.
				if (focus.getTertiaryPart().getStress() > 200f) {
					value = TacticalHud.engineStressLabel.translate() + Math.round(focus.getTertiaryPart().getStress())
							+ "/" + focus.getTertiaryPart().getCriticalStress();
					font.drawString(baseX + distanceX - 100, FW3GameContainer.displayHeight - distanceY - 30,
							" " + value);
				}
				if (focus.getTertiaryPart().getReserveFuel() > 100f) {
					value = TacticalHud.inertialStressLabel.translate() + Math.round(focus.getTertiaryPart().getReserveFuel());
					font.drawString(baseX + distanceX - 100, FW3GameContainer.displayHeight - distanceY - 45,
							" " + value);
				}
			}

		}

		// draw cloak status
		if (focus.isBoosting()) {

			// Cloak text appears only while the ship is boosting: blue "Cloaked" while undetected,
			// red "Revealed !" once detected.
			if (!focus.isDetected()) {
				Color cloakColor = new Color(100, 100, 250, 255);
				font.drawString(baseX + cloakX, FW3GameContainer.displayHeight - cloakY,
						"Cloaked", cloakColor);
			} else {
				Color decloakColor = new Color(232, 40, 10, 220); // redAlertColor
				font.drawString(baseX + cloakX, FW3GameContainer.displayHeight - cloakY,
						"Revealed !", decloakColor);
			}

		}

		// Drawing primaryStatOffset
		Color flyColor = healthColor(focus.getArmor(), focus.getCategory().getMaxArmor());

		// Advanced mode above 1 shows rounded raw armor. Otherwise it shows a percentage of the
		// category maximum, kept at 0 when that maximum is not positive; 45 of 60 gives 75%. The
		// color comes from healthColor either way.
		if (Hud.getAdvancedMode() > 1) {
			font.drawString(baseX + primaryStatX, FW3GameContainer.displayHeight - primaryStatY,
					"" + Math.round((focus.getArmor())), flyColor);
		} else {
			int value = 0;
			if (focus.getCategory().getMaxArmor() > 0) {
				value = Math.round(focus.getArmor() / (float) focus.getCategory().getMaxArmor()
						* 100f);
			}
			font.drawString(baseX + primaryStatX, FW3GameContainer.displayHeight - primaryStatY,
					value + "%", flyColor);
		}

		// Drawing secondaryStatOffset
		Color fleeColor = healthColor(focus.getHull(), focus.getCategory().getMaxHull());

		// Hull follows the same raw-or-percentage rule and color scale as armor.
		if (Hud.getAdvancedMode() > 1) {
			font.drawString(baseX + secondaryStatX, FW3GameContainer.displayHeight - secondaryStatY,
					"" + Math.round((focus.getHull())), fleeColor);
		} else {
			int value = 0;
			if (focus.getCategory().getMaxHull() > 0) {
				value = Math.round(focus.getHull() / (float) focus.getCategory().getMaxHull()
						* 100f);
			}
			font.drawString(baseX + secondaryStatX, FW3GameContainer.displayHeight - secondaryStatY,
					value + "%", fleeColor);
		}

		// Weapon, shield, engine and battery counts

		Color weaponCountColor;
		// Weapon, shield and engine counts turn red at zero and white otherwise, each one
		// COLUMN_SPACING right of the previous.
		if (focus.getBodyShape().getPrimary() == 0) {
			weaponCountColor = RED; // redAlertColor
		} else {
			weaponCountColor = WHITE;
		}
		font.drawString(baseX + weaponX, FW3GameContainer.displayHeight - weaponY,
				"W " + focus.getBodyShape().getPrimary(), weaponCountColor);

		Color shieldCountColor;
		if (focus.getBodyShape().getSecondary() == 0) {
			shieldCountColor = RED; // redAlertColor
		} else {
			shieldCountColor = WHITE;
		}

		font.drawString(baseX + weaponX + COLUMN_SPACING, FW3GameContainer.displayHeight - weaponY,
				"S " + focus.getBodyShape().getSecondary(), shieldCountColor);

		Color engineCountColor;
		if (focus.getBodyShape().getTertiary() == 0) {
			engineCountColor = RED; // redAlertColor
		} else {
			engineCountColor = WHITE;
		}

		font.drawString(baseX + weaponX + COLUMN_SPACING + COLUMN_SPACING, FW3GameContainer.displayHeight - weaponY,
				"E " + focus.getBodyShape().getTertiary(), engineCountColor);

		Color batteryCountColor = WHITE;

		font.drawString(baseX + weaponX + COLUMN_SPACING + COLUMN_SPACING + COLUMN_SPACING, FW3GameContainer.displayHeight
				- weaponY,
				"B " + focus.getBodyShape().getReserve());

		// Draw emitter value
		if (focus.getEmitter() != null) {

			// Energy is rounded and shown over capacity, for example "37/50". Nothing is drawn
			// when the ship has no emitter.
			font.drawString(baseX + healthX, FW3GameContainer.displayHeight - healthY,
					"" + Math.round(focus.getEmitter().getEnergy()) + "/" + focus.getEmitter().getCapacity());

		}
	}

	public void setAlignment(String value) {
		this.alignment = value;

		// Only "center" and "left" match. Any other string, null included, puts baseX at the right
		// edge. The display width is read when this is called, so it must be called again if that
		// width changes.
		if (ALIGN_CENTER.equals(alignment)) {
			baseX = FW3GameContainer.displayWidth / 2;
		} else {
			if (ALIGN_LEFT.equals(alignment)) {
				baseX = 0;
			} else {
				baseX = FW3GameContainer.displayWidth;
			}
		}
	}

	public void setImagePath(String path) {
		// Takes effect only at the next loadImage call.
		imagePath = path;
	}

	/**
	 * @param imageOffsetX
	 *            the imageOffsetX to set
	 */
	public void setImageOffsetX(int imageOffsetX) {
		this.imageOffsetX = imageOffsetX;
	}

	/**
	 * @param imageOffsetY
	 *            the imageOffsetY to set
	 */
	public void setImageOffsetY(int imageOffsetY) {
		this.imageOffsetY = imageOffsetY;
	}

	/**
	 * @param primaryStatX
	 *            the primaryStatX to set
	 */
	public void setPrimaryStatX(int primaryStatX) {
		this.primaryStatX = primaryStatX;
	}

	/**
	 * @param primaryStatY
	 *            the primaryStatY to set
	 */
	public void setPrimaryStatY(int primaryStatY) {
		this.primaryStatY = primaryStatY;
	}

	/**
	 * @param secondaryStatX
	 *            the secondaryStatX to set
	 */
	public void setSecondaryStatX(int secondaryStatX) {
		this.secondaryStatX = secondaryStatX;
	}

	/**
	 * @param secondaryStatY
	 *            the secondaryStatY to set
	 */
	public void setSecondaryStatY(int secondaryStatY) {
		this.secondaryStatY = secondaryStatY;
	}

	/**
	 * @param weaponX
	 *            the weaponX to set
	 */
	public void setWeaponX(int weaponX) {
		this.weaponX = weaponX;
	}

	/**
	 * @param weaponY
	 *            the weaponY to set
	 */
	public void setWeaponY(int weaponY) {
		this.weaponY = weaponY;
	}

	/**
	 * @param healthX
	 *            the healthX to set
	 */
	public void setHealthX(int healthX) {
		this.healthX = healthX;
	}

	/**
	 * @param healthY
	 *            the healthY to set
	 */
	public void setHealthY(int healthY) {
		this.healthY = healthY;
	}

	/**
	 * @param distanceX
	 *            the distanceX to set
	 */
	public void setDistanceX(int distanceX) {
		this.distanceX = distanceX;
	}

	/**
	 * @param distanceY
	 *            the distanceY to set
	 */
	public void setDistanceY(int distanceY) {
		this.distanceY = distanceY;
	}

	/**
	 * @param cloakX
	 *            the cloakX to set
	 */
	public void setCloakX(int cloakX) {
		this.cloakX = cloakX;
	}

	/**
	 * @param cloakY
	 *            the cloakY to set
	 */
	public void setCloakY(int cloakY) {
		this.cloakY = cloakY;
	}
}
