/*
 * Draws the player's tactical overlay with Slick2D: a wireframe of the ship tinted by hull damage,
 * weapon indicator sprites placed over it, heading markers drawn through the Hud, per-slot status
 * text, and text lines for integrity, engines, sensor profile, sensors and cloaking. loadAssets
 * must run before render. It finds the player's ship in the battle state, scales and centres the
 * wireframe, and loads the weapon and subsystem sprite sheets named through the setters. render
 * reads the resulting scale, offsets and sprites on every frame. Screen positions are written as
 * display size minus an offset, so each offset counts back from the right or bottom edge. All
 * tints come from ColorScale through colorForRatio and colorForPercent.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.BeamWeapon;
import com.fenneza.fw3.battle.BurstWeapon;
import com.fenneza.fw3.battle.Entity;
import com.fenneza.fw3.battle.FleetUnit;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.battle.TimedSound;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.battle.WeaponMount;
import com.fenneza.fw3.battle.WeaponState;
import com.fenneza.fw3.battle.WeaponSystem;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.SubsystemController;
import com.fenneza.fw3.utility.Camera;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.text.LocalizedText;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.XMLPackedSheet;
import org.newdawn.slick.util.Log;

public class TacticalHud {

	/**
	 * Display size is captured when the object is built and is read only by loadAssets' centring
	 * math; the drawing methods read FW3GameContainer's display size directly.
	 */
	private int screenWidth = FW3GameContainer.displayWidth;
	private int screenHeight = FW3GameContainer.displayHeight;

	/**
	 * The four paddings are subtracted from the display size in loadAssets to get the area the
	 * wireframe must fit into.
	 */
	private int leftPadding = 20;

	private int rightPadding = 20;

	private int topPadding = 22;

	private int bottomPadding = 5;

	// size of the ship wireframe on the screen
	private int wireframeWidth = 200;
	/**
	 * Default size, replaced by the scaled image size once loadAssets loads a wireframe.
	 */
	private int wireframeHeight = 150;

	// wireframe scaling
	private float wireframeScale = 1f;
	/**
	 * Measured back from the right and bottom edges: the wireframe is drawn at displayWidth -
	 * wireframeOffsetX, displayHeight - wireframeOffsetY.
	 */
	private int wireframeOffsetX = 20;
	private int wireframeOffsetY = 20;

	// location in the screen where the subsystems icons will be displayed
	private int subsystemOffsetX = 20;
	/**
	 * Position and vertical step of the stacked subsystem icons, also counted back from the screen
	 * edges.
	 */
	private int subsystemOffsetY = 195;

	private float subsystemScale = 0.6f;

	private int subsystemSpacing = 21;
	
	// scaling of the indicator tags
	private float indicatorScale = 1;

	// data
	private BattleState ship;
	/**
	 * Stays null until loadAssets loads the image, and render skips the wireframe while it is
	 * null.
	 */
	private Image wireframeImage = null;

	private String wireframeName = "";
	private String auxSheetName = "";
	private String weaponSheetName = "";
	/**
	 * The weapon and subsystem sheet names serve as the image path, with ".xml" appended for the
	 * sheet descriptor, so they must be set before loadAssets.
	 */
	private String subsystemSheetName = "";

	// display configuration
	private boolean showSubsystems = true;

	/**
	 * Reassigned for every weapon drawn in render and by weaponSpriteFor, so it holds whichever
	 * sprite was last chosen.
	 */
	private Image weaponIcon = null;
	private Image subsystemIcon = null;

	private XMLPackedSheet weaponSheet = null;
	private XMLPackedSheet subsystemSheet = null;

	private UnicodeFont font;
	/**
	 * Supplies the radar range used to map weapon offsets and draws the per-weapon heading
	 * markers.
	 */
	private Hud statusRenderer;

	/**
	 * Each label pairs a translation key with default text; this one ends in a newline so
	 * drawLines puts the engines header on its own line.
	 */
	public static final LocalizedText enginesLabel = new LocalizedText(
			"tactical.engines",
			"Engines status \n");
	public static final LocalizedText secondaryLabel = new LocalizedText(
			"tactical.secondary",
			"Secondary ");
	public static final LocalizedText primaryLabel = new LocalizedText(
			"tactical.primary",
			"Primary ");
	public static final LocalizedText engineStressLabel = new LocalizedText(
			"tactical.secondary.stress",
			"Engines stress ");
	public static final LocalizedText inertialStressLabel = new LocalizedText(
			"tactical.intertial.stress",
			"Inertial stress ");
	public static final LocalizedText sensorProfileLabel = new LocalizedText(
			"tactical.sensor.profile",
			"Sensor profile : ");
	public static final LocalizedText sensorsLabel = new LocalizedText(
			"tactical.sensors",
			"Sensors status ");
	public static final LocalizedText cloakingLabel = new LocalizedText(
			"tactical.cloaking",
			"Cloaking status ");
	public static final LocalizedText hullIntegrityLabel = new LocalizedText(
			"tactical.hull.integrity",
			"Hull integrity ");
	public static final LocalizedText armorIntegrityLabel = new LocalizedText(
			"tactical.armor.integrity",
			"Armor integrity ");
	public static final LocalizedText shieldLabel = new LocalizedText(
			"tactical.shield",
			"Shield ");

	/**
	 * Leaves ship, font and statusRenderer unset, yet loadAssets and render both use them.
	 */
	public TacticalHud() {
	}

	public TacticalHud(BattleState ship, Hud statusRenderer, UnicodeFont font) {
		super();
		this.ship = ship;

		this.font = font;

		this.statusRenderer = statusRenderer;
	}

	/**
	 * Loads the wireframe and the indicator sprite sheets and fits the
	 * wireframe to the screen.
	 */
	public void loadAssets() {
		// Resolves the player's ship: the session id maps to a player id through PlayerRegistry,
		// and that id names the object in the battle state. If nothing is found, the null ship
		// fails at getCategory inside the try below, and the wireframe stays unloaded.
		SpaceShip s = (SpaceShip) ship.getObjectsByName().get(
				PlayerRegistry.slotToPlayerId
						.get(FW3GameContainer.sessionId));

		// Each asset loads in its own try, so a missing wireframe does not stop the weapon or
		// subsystem sheets from loading.
		try {
			String url = s.getCategory().getWireframePath();
			if (url != null) {
				wireframeImage = new Image(url);

				// calculate display boundaries
				float x = 1;
				float y = 1;
				// x and y are the scales that would fill the padded area horizontally and
				// vertically. On a 1280x720 display with the default paddings the area is
				// 1240x693; a 400x300 image gives x = 3.1 and y = 2.31.
				x = (float) (FW3GameContainer.displayWidth - (leftPadding + rightPadding))
						/ wireframeImage.getWidth();
				y = (float) (FW3GameContainer.displayHeight - (topPadding + bottomPadding))
						/ wireframeImage.getHeight();

				// adapt to the most limiting constraint and center image
				if (x < y) {

					// scale stuff
					wireframeScale = x;

					// Width is the tighter fit, so the image is left-aligned at leftPadding and
					// centred vertically: displayHeight - wireframeOffsetY works out to topPadding
					// + availableHeight/2 - scaledHeight/2, using integer halves.
					wireframeOffsetY = screenHeight
							- topPadding
							- (FW3GameContainer.displayHeight
									- (topPadding + bottomPadding)) / 2
							+ Math.round(wireframeImage.getHeight()
									* wireframeScale) / 2;
					wireframeOffsetX = this.screenWidth - leftPadding;
				} else {
					// scale stuff
					wireframeScale = y;

					// Height is the tighter fit, so the image sits at topPadding and is centred
					// horizontally. In the 400x300 example, scaled width 924 gives offsetX = 1280
					// - 20 - 620 + 462 = 1102, so the image is drawn at x = 178.
					wireframeOffsetX = this.screenWidth
							- leftPadding
							- (FW3GameContainer.displayWidth
									- (leftPadding + rightPadding)) / 2
							+ Math.round(wireframeImage.getWidth()
									* wireframeScale) / 2;
					wireframeOffsetY = screenHeight - topPadding;
				}

				// store final dimensions
				wireframeWidth = Math.round(wireframeImage.getWidth()
						* wireframeScale);
				wireframeHeight = Math.round(wireframeImage.getHeight()
						* wireframeScale);
			}

		} catch (Exception e) {
			Log.error("Error in creating wireframe : ", e);
		}

		try {
			weaponSheet = new XMLPackedSheet(weaponSheetName, weaponSheetName
					+ ".xml");

			// Starts with sprite "1", the same one weaponSpriteFor picks for aim tolerances of 180
			// and above.
			weaponIcon = weaponSheet.getSprite("1");

		} catch (Exception e) {
			Log.error("Error in creating weapon indicator : ", e);
		}

		try {
			subsystemSheet = new XMLPackedSheet(subsystemSheetName,
					subsystemSheetName + ".xml");

			subsystemIcon = subsystemSheet.getSprite("energy");

		} catch (Exception e) {
			Log.error("Error in creating subsystem indicator : ", e);
		}

	}

	/**
	 * Draws the wireframe, the weapon indicators and the ship status texts.
	 */
	public void render(Graphics g, SpaceShip s, Camera gameCamera) {
		if (wireframeImage != null) {
			// Tints the whole wireframe by current hull over maximum hull.
			Color damage = colorForRatio(
					s.getHull(),
					s.getCategory().getMaxHull(),
					2);

			wireframeImage
					.draw((float) (FW3GameContainer.displayWidth)
							- wireframeOffsetX,
							(float) (FW3GameContainer.displayHeight)
									- wireframeOffsetY, wireframeWidth,
							wireframeHeight, damage);
		}

		// Becomes true as soon as any positioned weapon is not visible; drawLabels then uses the
		// quarter-turned label layout.
		boolean drawInversionTags = false;

		if (showSubsystems) {

			// Each action slot gets a text column; after slot n the column moves to 20 +
			// 150*(n+1), giving x = 20, 170, 320 and so on at a fixed y of 100. Empty slots still
			// advance the column.
			int xPos = 20;
			int yPos = 100;

			for (int count = 0; count < s.getActionSlots().length; count++) {
				// weapon indicators
				int nWeapons = 0;
				if (s.getActionSlots()[count] != null) {

					WeaponSystem slot = s.getActionSlots()[count];

					// Declared once per slot, not per weapon, so a positive cooldown on any burst
					// weapon also blocks the ready flash for the weapons that follow it in the
					// same slot.
					boolean ready = true;

					WeaponState magazine = slot.getMagazines().get(
							slot.getMagazineIndex());

					// find weapon
					for (Integer index : s.getActionSlots()[count]
							.getOrdnance().keySet()) {
						nWeapons++;
						Entity w = s.getActionSlots()[count].getOrdnance().get(
								index);

						// clear color
						Color backgroundColor = Color.white;

						// charge factor
						int ammunition = 0;
						int maxCharge = 0;

						// Weapons that are neither burst nor beam keep maxCharge 0 over limit 1,
						// which gives a zero ratio.
						int limit = 1;

						// For a burst weapon, maxCharge is the largest cooldown value and
						// ammunition counts the entries at or above getMaxCharge. With cooldowns
						// [0, 50, 100] and max charge 100, maxCharge is 100, ammunition is 1 and
						// ready becomes false.
						if (w instanceof BurstWeapon) {
							int[] aWeapon = ((BurstWeapon) w).getCooldowns();
							for (int wIndex = 0; wIndex < aWeapon.length; wIndex++) {
								if (aWeapon[wIndex] > 0)
									ready = false;
								if (aWeapon[wIndex] > maxCharge)
									maxCharge = aWeapon[wIndex];
								if (aWeapon[wIndex] >= ((BurstWeapon) w)
										.getMaxCharge())
									ammunition++;
							}
							limit = ((BurstWeapon) w).getMaxCharge();
						}

						// For a beam weapon, maxCharge and limit come from cooldown and cycle
						// ticks, and an active beam shows one round.
						if (w instanceof BeamWeapon) {
							maxCharge = ((BeamWeapon) w).getCooldownTicks();
							limit = ((BeamWeapon) w).getCycleTicks();
							if (((BeamWeapon) w).isActive()) {
								ammunition = 1;
							}
						}

						// Keeps limit positive for the charge division below and for
						// colorForRatio.
						if (limit <= 0) {
							limit = 1;
						}

						backgroundColor = colorForRatio(maxCharge, limit, 1);

						// The three flash overrides run in order, so each one replaces the tint
						// set by the one before; a destroyed weapon's flash wins over the
						// unpowered and ready flashes. The phase is round(ticks/1000) % 2, which
						// is even for ticks 0 to 499, odd for 500 to 1499, and so on.
						if (magazine != null && ready && magazine.isReady()) {
							// flashing color for a ready weapon
							if (Math.round(Hud.getElapsedTicks() / 1000.0f) % 2 == 0) {
								backgroundColor = colorForRatio(20, 100, 1);
							} else {
								backgroundColor = colorForRatio(0, 100, 1);
							}
						}

						if (!w.isAboveHalf()) {
							// flashing color to signal unpowered subsystem
							if (Math.round(Hud.getElapsedTicks() / 1000.0f) % 2 == 0) {
								backgroundColor = colorForRatio(20, 100, 1);
							} else {
								backgroundColor = colorForRatio(0, 100, 1);
							}
						}

						if (w.isDestroyed()) {
							// flashing color to signal destroyed subsystem
							if (Math.round(Hud.getElapsedTicks() / 1000.0f) % 2 == 0) {
								backgroundColor = colorForRatio(10, 100, 1);
							} else {
								backgroundColor = colorForRatio(0, 100, 1);
							}
						}

						// display wireframe indicated weapon statuses
						float charge = maxCharge / limit * 100;

						// Every ordnance entry is cast to WeaponMount. Its layer serves as the
						// icon's rotation angle and as the slot passed to drawHeadingMarker.
						int turretSlot = ((WeaponMount) w).getLayer();
						if ((charge >= 100 || Hud.getAdvancedMode() > 1)
								&& !s.isDestroyed()
								&& !((WeaponMount) w).isAttached()) {
							statusRenderer.drawHeadingMarker(s, turretSlot,
									count, gameCamera, backgroundColor);
						}

						// display only weapons with a position on the wireframe
						if (!(w.getArmorBonus() == 0 && w.getShieldBonus() == 0)) {
							int description = 0;
							float scale = 1;
							this.indicatorScale = 1.5f;
							weaponIcon = weaponSpriteFor(((WeaponMount) w)
									.getAimTolerance());
							scale = 1;

							// draw custom icon if available
							if (s.getCategory().getSpriteSheet() != null
									&& w.getInfo() != null && w.getInfo().length() > 0
									) {
								weaponIcon = s.getCategory()
										.getSpriteSheet()
										.getSprite(w.getInfo());
								scale = wireframeScale;

								description = 1;
							}

							if (weaponIcon != null) {
								float rightboundaries = 0f;
								float leftboundaries = 0f;
								// Converts offsets into wireframe pixels: offset * wireframeScale
								// / radar range.
								float wireframeRatio = wireframeScale
										/ statusRenderer.getRadarRange();

								if (w.isVisible()) {
									// Visible layout: x is the wireframe centre plus armor offset
									// and y is the centre plus shield offset, lifted by half the
									// icon height. wireframeWidth/2 and wireframeHeight/2 use
									// integer halves.
									leftboundaries = (float) (FW3GameContainer.displayWidth)
											- (float) (wireframeOffsetX)
											+ (float) (wireframeWidth / 2)
											+ (float) w
													.getArmorBonus()
											* wireframeRatio;
									rightboundaries = (float) (FW3GameContainer.displayHeight)
											- (float) (wireframeOffsetY)
											+ (float) (wireframeHeight / 2)
											+ (float) w
													.getShieldBonus()
											* wireframeRatio
											- weaponIcon.getHeight() / 2;

									if (description == 0) {
										weaponIcon.setRotation(turretSlot * -1);
									} else {
										// Custom sprites use the raw offsets times wireframeScale,
										// minus half the scaled icon size, so the sprite is
										// centred on the point.
										leftboundaries = (float) (FW3GameContainer.displayWidth)
												- (float) (wireframeOffsetX)
												+ (float) (wireframeWidth / 2)
												+ (float) w
														.getArmorBonus()
												* scale
												- weaponIcon.getWidth() * scale
												/ 2.0f;

										rightboundaries = (float) (FW3GameContainer.displayHeight)
												- (float) (wireframeOffsetY)
												+ (float) (wireframeHeight / 2)
												+ (float) w
														.getShieldBonus()
												* scale
												- weaponIcon.getHeight()
												* scale / 2.0f;
									}
								} else {
									// Hidden layout swaps the axes: x follows shield offset and y
									// follows negative armor offset, and default icons rotate by
									// layer - 90, a quarter turn from the visible case.
									drawInversionTags = true;

									leftboundaries = (float) (FW3GameContainer.displayWidth)
											- (float) (wireframeOffsetX)
											+ (float) (wireframeWidth / 2)
											+ (float) w
													.getShieldBonus()
											* wireframeRatio
											- weaponIcon.getWidth() / 2;
									rightboundaries = (float) (FW3GameContainer.displayHeight)
											- (float) (wireframeOffsetY)
											+ (float) (wireframeHeight / 2)
											- (float) w
													.getArmorBonus()
											* wireframeRatio;

									if (description == 0)
										weaponIcon.setRotation(turretSlot - 90);
								}

								weaponIcon.draw(leftboundaries,
										rightboundaries, scale, backgroundColor);

								if (description == 0) {
									// The ammunition count sits 12 and 11 pixels from the icon's
									// top-left corner.
									this.font.drawString(
											leftboundaries + 12,
											rightboundaries + 11,
											ammunition + "");
								}
							}
						}
					}

					// Status text may span several lines, which drawLines stacks in this slot's
					// column.
					drawLines(xPos, yPos, slot.getStatusText());
				}

				xPos = 20 + 150 * (count + 1);
			}

		}

		drawIntegrity(s);

		drawLabels(s, drawInversionTags);

		drawEngineStatus(s);

		drawSensorProfile(s);

		drawSensors(s);

		drawCloaking(s);

	}

	private void drawIntegrity(SpaceShip s) {
		// Armor and hull lines sit 120 and 140 pixels below the bottom edge of the wireframe, in
		// its left column, with values rounded to whole numbers.
		int xOrigin = FW3GameContainer.displayWidth - wireframeOffsetX;
		int yOrigin = (int) (FW3GameContainer.displayHeight)
				- wireframeOffsetY + (int) (wireframeHeight + 120);
		StringBuilder builder = new StringBuilder(armorIntegrityLabel.translate());
		builder.append(Math.round(s.getArmor()));
		builder.append("/");
		builder.append(Math.round(s.getCategory().getMaxArmor()));
		font.drawString(xOrigin, yOrigin, builder.toString());

		yOrigin = (int) (FW3GameContainer.displayHeight)
				- (int) (wireframeOffsetY)
				+ (int) (wireframeHeight) + 140;
		builder = new StringBuilder(hullIntegrityLabel.translate());
		builder.append(Math.round(s.getHull()));
		builder.append("/");
		builder.append(Math.round(s.getCategory().getMaxHull()));
		font.drawString(xOrigin, yOrigin, builder.toString());
	}

	/**
	 * Draws the sensor part's health only when the ship has one, in the right column 200 pixels
	 * across, 80 pixels below the wireframe.
	 */
	private void drawSensors(SpaceShip s) {
		FleetUnit sensors = s.getSkin();
		if (sensors == null) {
			return;
		}
		int xOrigin = FW3GameContainer.displayWidth - wireframeOffsetX + 200;
		int yOrigin = (int) (FW3GameContainer.displayHeight)
				- wireframeOffsetY + (wireframeHeight + 80);
		StringBuilder builder = new StringBuilder(sensorsLabel.translate());
		builder.append(Math.round(sensors.getHealth()));
		builder.append("/");
		builder.append(Math.round(sensors.getMaxHealth()));
		font.drawString(xOrigin, yOrigin, builder.toString());
	}

	/**
	 * Draws the cloaking part's health only when present, at 100 pixels below the wireframe, after
	 * the sensors line.
	 */
	private void drawCloaking(SpaceShip s) {
		TimedSound fpCloak = s.getWeapon();
		if (fpCloak == null) {
			return;
		}
		int xOrigin = FW3GameContainer.displayWidth - wireframeOffsetX + 200;
		int yOrigin = (int) (FW3GameContainer.displayHeight)
				- wireframeOffsetY + (wireframeHeight + 100);
		StringBuilder builder = new StringBuilder(cloakingLabel.translate());
		builder.append(Math.round(fpCloak.getHealth()));
		builder.append("/");
		builder.append(Math.round(fpCloak.getMaxHealth()));
		font.drawString(xOrigin, yOrigin, builder.toString());
	}

	/**
	 * Draws the sensor profile value unrounded, at 60 pixels below the wireframe in the right
	 * column, which makes it that column's first line.
	 */
	private void drawSensorProfile(SpaceShip s) {
		int printProfile = s.getMaxLevel();
		int xDash = FW3GameContainer.displayWidth - wireframeOffsetX + 200;
		int yDash = (int) (FW3GameContainer.displayHeight)
				- wireframeOffsetY
				+ (int) (wireframeHeight + 60);
		StringBuilder builder = new StringBuilder(sensorProfileLabel.translate());
		builder.append(printProfile);
		this.font.drawString(xDash, yDash, builder.toString());
	}

	/**
	 * Builds a multi-line block starting with the engines header. The secondary part adds a
	 * "Primary" health line; the tertiary part adds a "Secondary" health line and a stress line
	 * whose critical value is printed as is. Either part is left out when absent.
	 */
	private void drawEngineStatus(SpaceShip s) {
		String engines = enginesLabel.translate();
		ShipEngine e = s.getSecondaryPart();
		if (e != null) {
			StringBuilder testB = new StringBuilder(engines);
			testB.append(primaryLabel.translate());
			testB.append(Math.round(e.getHealth()));
			testB.append("/");
			testB.append(Math.round(e.getMaxHealth()));
			testB.append("\n");
			engines = testB.toString();
		}
		e = s.getTertiaryPart();
		if (e != null) {
			StringBuilder testB = new StringBuilder(engines);
			testB.append(secondaryLabel.translate());
			testB.append(Math.round(e.getHealth()));
			testB.append("/");
			testB.append(Math.round(e.getMaxHealth()));
			testB.append("\n");
			testB.append(engineStressLabel.translate());
			testB.append(Math.round(e.getStress()));
			testB.append("/");
			testB.append(e.getCriticalStress());
			engines = testB.toString();
		}
		int xDash = FW3GameContainer.displayWidth - wireframeOffsetX;
		int yDash = (int) (FW3GameContainer.displayHeight)
				- wireframeOffsetY
				+ (int) (wireframeHeight + 60);
		drawLines(xDash, yDash, engines);
	}

	/**
	 * Splits on newlines and draws each piece one font line height lower than the last;
	 * String.split drops trailing empty pieces, so a final newline adds no blank row.
	 */
	private void drawLines(int xDash, int yDash, String engines) {
		int nLines = 0;
		String[] lines = engines.split("\n");
		int offset = font.getLineHeight();
		for (String line : lines) {
			this.font.drawString(xDash, yDash + offset * nLines, line);
			nLines++;
		}
	}

	/**
	 * Only Turret entries among the statistics slots get a label, placed by their slot code.
	 */
	private void drawLabels(SpaceShip s, boolean drawInversionTags) {
		Vessel stats = s.getStatistics();
		if (stats != null) {
			for (Integer slotCode : stats.getSlots().keySet()) {
				Entity tLabel = stats.getSlots().get(slotCode);
				if (tLabel instanceof Turret) {
					String wTag = ((Turret) tLabel).getStatus();
					int xDash = 10;
					int yDash = 10;

					int slot = slotCode;

					xDash = computeLabelX(slot, drawInversionTags);
					yDash = computeLabelY(slot, drawInversionTags);

					drawLines(xDash, yDash, wTag);
				}
			}
		}
	}

	/**
	 * Slot codes 1 to 4 place a label around the wireframe; any other code falls through to 0.
	 * Normal layout puts 1 right, 2 below, 3 left (40 px outside) and 4 above; the inverted layout
	 * turns this a quarter: 1 above, 2 right, 3 below, 4 left.
	 */
	private int computeLabelX(int slot, boolean drawInversionTags) {
		int xDash = 0;
		if (!drawInversionTags) {
			if (slot == 1) {
				xDash = (int) (FW3GameContainer.displayWidth)
						- wireframeOffsetX + wireframeWidth;
			}
			if (slot == 2) {
				xDash = (int) (FW3GameContainer.displayWidth)
						- wireframeOffsetX + wireframeWidth / 2;
			}

			if (slot == 3) {
				xDash = (int) (FW3GameContainer.displayWidth)
						- wireframeOffsetX - 40;
			}
			if (slot == 4) {
				xDash = (int) (FW3GameContainer.displayWidth)
						- wireframeOffsetX + wireframeWidth / 2;
			}
		} else {
			if (slot == 1) {
				xDash = (int) (FW3GameContainer.displayWidth)
						- wireframeOffsetX + wireframeWidth / 2;
			}
			if (slot == 2) {
				xDash = (int) (FW3GameContainer.displayWidth)
						- wireframeOffsetX + wireframeWidth;
			}

			if (slot == 3) {
				xDash = (int) (FW3GameContainer.displayWidth)
						- wireframeOffsetX + wireframeWidth / 2;
			}
			if (slot == 4) {
				xDash = (int) (FW3GameContainer.displayWidth)
						- wireframeOffsetX - 40;
			}
		}
		return xDash;
	}

	/**
	 * Vertical half of the same placement: "middle" is half the wireframe height minus 25 px, and
	 * "below" is the wireframe's bottom edge.
	 */
	private int computeLabelY(int slot, boolean drawInversionTags) {
		int yDash = 0;
		if (!drawInversionTags) {
			if (slot == 1) {
				yDash = (int) (FW3GameContainer.displayHeight)
						- wireframeOffsetY + wireframeHeight / 2
						- 25;
			}
			if (slot == 2) {
				yDash = (int) (FW3GameContainer.displayHeight)
						- wireframeOffsetY + wireframeHeight;
			}

			if (slot == 3) {
				yDash = (int) (FW3GameContainer.displayHeight)
						- wireframeOffsetY + wireframeHeight / 2
						- 25;
			}
			if (slot == 4) {
				yDash = (int) (FW3GameContainer.displayHeight)
						- wireframeOffsetY;
			}
		} else {
			if (slot == 1) {
				yDash = (int) (FW3GameContainer.displayHeight)
						- wireframeOffsetY;
			}
			if (slot == 2) {
				yDash = (int) (FW3GameContainer.displayHeight)
						- wireframeOffsetY + wireframeHeight / 2
						- 25;
			}

			if (slot == 3) {
				yDash = (int) (FW3GameContainer.displayHeight)
						- wireframeOffsetY + wireframeHeight;
			}
			if (slot == 4) {
				yDash = (int) (FW3GameContainer.displayHeight)
						- wireframeOffsetY + wireframeHeight / 2
						- 25;
			}
		}
		return yDash;
	}

	/**
	 * Checks subsystem codes 1 to 9 and stacks one icon per code that has a sprite and that the
	 * controller reports present. nSys advances only for drawn icons, so the stack has no gaps.
	 */
	private void drawSubsystemIcons(SpaceShip s) {
		// subsystem shapes indicators
		int count = 1;
		int nSys = 0;

		while (count < 10) {
			subsystemIcon = subsystemSpriteFor(count);

			if (subsystemIcon != null) {

				SubsystemController c = s.getControl();

				if (c != null) {
					if (c.hasSubsystem(s, count)) {
						int xOrigin = (int) (FW3GameContainer.displayWidth)
								- subsystemOffsetX;
						int yOrigin = (int) (FW3GameContainer.displayHeight)
								- subsystemOffsetY;

						// color code health
						Color backgroundColor = Color.white;
						// Health is scaled by 100 before ColorScale, so it is read as a fraction:
						// 0.756 becomes 76.
						backgroundColor = colorForPercent(
								c.getSubsystemHealth(s, count), 1);

						// The subsystem whose code equals the ship's spawn limit flashes on even
						// phases of the same one-second tick cycle.
						if (s.getSpawnLimit() == count
								&& Math.round(Hud.getElapsedTicks() / 1000.0f) % 2 == 0) {
							backgroundColor = colorForRatio(90, 100, 1);
						}

						subsystemIcon.draw(xOrigin, yOrigin + nSys
								* subsystemSpacing, subsystemScale,
								backgroundColor);

						nSys++;// keep track of subsystems output
					}
				}
			}

			count++;
		}
	}

	/**
	 * Returns null when the weapon sheet failed to load. Otherwise it buckets the aim tolerance
	 * into sprites "1" (180 or more) through "8" (34 or less); 90, for example, is above 79 and
	 * picks "5". It also stores the choice in weaponIcon.
	 */
	private Image weaponSpriteFor(int angle) {
		if (weaponSheet == null)
			return null;

		if (angle >= 180) {
			weaponIcon = weaponSheet.getSprite("1");
		} else if (angle > 146) {
			weaponIcon = weaponSheet.getSprite("2");
		} else if (angle > 124) {
			weaponIcon = weaponSheet.getSprite("3");
		} else if (angle > 101) {
			weaponIcon = weaponSheet.getSprite("4");
		} else if (angle > 79) {
			weaponIcon = weaponSheet.getSprite("5");
		} else if (angle > 56) {
			weaponIcon = weaponSheet.getSprite("6");
		} else if (angle > 34) {
			weaponIcon = weaponSheet.getSprite("7");
		} else {
			weaponIcon = weaponSheet.getSprite("8");
		}

		return weaponIcon;
	}

	/**
	 * Codes 1 to 8 each map to a named sprite; any other code, including 9, falls back to
	 * "energy", the same sprite as code 6.
	 */
	private Image subsystemSpriteFor(int subSystem) {
		if (subsystemSheet == null)
			return null;

		if (subSystem == 7) {
			subsystemIcon = subsystemSheet.getSprite("cloaking");
		} else if (subSystem == 6) {
			subsystemIcon = subsystemSheet.getSprite("energy");
		} else if (subSystem == 2) {
			subsystemIcon = subsystemSheet.getSprite("engines");
		} else if (subSystem == 3) {
			subsystemIcon = subsystemSheet.getSprite("engines secondary");
		} else if (subSystem == 5) {
			subsystemIcon = subsystemSheet.getSprite("sensors");
		} else if (subSystem == 4) {
			subsystemIcon = subsystemSheet.getSprite("shields");
		} else if (subSystem == 8) {
			subsystemIcon = subsystemSheet.getSprite("tractor");
		} else if (subSystem == 1) {
			subsystemIcon = subsystemSheet.getSprite("weapons");
		} else {
			subsystemIcon = subsystemSheet.getSprite("energy");
		}

		return subsystemIcon;
	}

	/**
	 * Returns the health tint for the ratio of real to limit, or grey when
	 * limit is zero.
	 */
	private Color colorForRatio(float real, float limit, int which) {
		// Grey (100,100,100) is the fallback for a zero limit.
		Color backgroundColor = new Color(100, 100, 100, 255);
		if (limit == 0) {
			return backgroundColor;
		}
		float v = real / limit;

		backgroundColor = ColorScale.colorForHealth(Math.round(v * 100), which);

		return backgroundColor;
	}

	/**
	 * Unlike colorForRatio, this always returns ColorScale's fuel tint; the grey starting value is
	 * overwritten.
	 */
	private Color colorForPercent(float percent, int which) {
		Color backgroundColor = new Color(100, 100, 100, 255);

		backgroundColor = ColorScale.colorForFuel(Math.round(percent * 100),
				which);

		return backgroundColor;
	}

	/**
	 * @return the screenWidth
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * @param screenWidth
	 *            the screenWidth to set
	 */
	public void setScreenWidth(int screenWidth) {
		// Only the next loadAssets call reads this value; the drawing methods use
		// FW3GameContainer's display size.
		this.screenWidth = screenWidth;
	}

	/**
	 * @return the screenHeight
	 */
	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * @param screenHeight
	 *            the screenHeight to set
	 */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * @param leftPadding
	 *            the leftPadding to set
	 */
	public void setLeftPadding(int leftPadding) {
		// Paddings take effect only on the next loadAssets call, which recomputes scale and
		// offsets.
		this.leftPadding = leftPadding;
	}

	/**
	 * @param rightPadding
	 *            the rightPadding to set
	 */
	public void setRightPadding(int rightPadding) {
		this.rightPadding = rightPadding;
	}

	/**
	 * @return the leftPadding
	 */
	public int getLeftPadding() {
		return leftPadding;
	}

	/**
	 * @return the rightPadding
	 */
	public int getRightPadding() {
		return rightPadding;
	}

	/**
	 * @return the topPadding
	 */
	public int getTopPadding() {
		return topPadding;
	}

	/**
	 * @param topPadding
	 *            the topPadding to set
	 */
	public void setTopPadding(int topPadding) {
		this.topPadding = topPadding;
	}

	/**
	 * @return the bottomPadding
	 */
	public int getBottomPadding() {
		return bottomPadding;
	}

	/**
	 * @param bottomPadding
	 *            the bottomPadding to set
	 */
	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	/**
	 * @param subsystemOffsetX
	 *            the subsystemOffsetX to set
	 */
	public void setSubsystemOffsetX(int subsystemOffsetX) {
		// Read by drawSubsystemIcons on each call, so a change shows on the next frame that draws
		// icons.
		this.subsystemOffsetX = subsystemOffsetX;
	}

	/**
	 * @param subsystemOffsetY
	 *            the subsystemOffsetY to set
	 */
	public void setSubsystemOffsetY(int subsystemOffsetY) {
		this.subsystemOffsetY = subsystemOffsetY;
	}

	/**
	 * @param subsystemScale
	 *            the subsystemScale to set
	 */
	public void setSubsystemScale(float subsystemScale) {
		this.subsystemScale = subsystemScale;
	}

	/**
	 * @return the wireframeName
	 */
	public String getWireframeName() {
		return wireframeName;
	}

	/**
	 * @param wireframeName the wireframeName to set
	 */
	public void setWireframeName(String wireframeName) {
		this.wireframeName = wireframeName;
	}

	/**
	 * @return the auxSheetName
	 */
	public String getAuxSheetName() {
		return auxSheetName;
	}

	/**
	 * @param auxSheetName the auxSheetName to set
	 */
	public void setAuxSheetName(String auxSheetName) {
		this.auxSheetName = auxSheetName;
	}

	/**
	 * @return the weaponSheetName
	 */
	public String getWeaponSheetName() {
		return weaponSheetName;
	}

	/**
	 * @param weaponSheetName the weaponSheetName to set
	 */
	public void setWeaponSheetName(String weaponSheetName) {
		// Must be set before loadAssets, which builds the weapon sheet from this path and its
		// ".xml" descriptor.
		this.weaponSheetName = weaponSheetName;
	}
	
	/**
	 * @param subsystemSheetName the subsystemSheetName to set
	 */
	public void setSubsystemSheetName(String subsystemSheetName) {
		// Must be set before loadAssets, which builds the subsystem sheet from this path and its
		// ".xml" descriptor.
		this.subsystemSheetName = subsystemSheetName;
	}
}
