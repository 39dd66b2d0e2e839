/*
 * Holds the data of one map object definition as plain fields, filled through setters while its
 * XML is read. prepare is called afterwards to look up the faction. Most getters return one field
 * each, but many under a name that differs from the field, so check the mapping before using one.
 * A few getters derive a value from a field instead.
 */
package com.fenneza.fw3.collision.config;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.DamageModifier;
import com.fenneza.fw3.battle.Profile;
import com.fenneza.fw3.battle.TargetData;
import com.fenneza.fw3.entity.HitZone;
import com.fenneza.fw3.scenario.FactionData;

import java.util.ArrayList;
import java.util.List;

import org.newdawn.slick.Image;
import org.newdawn.slick.ImageSpecial;
import org.newdawn.slick.Sound;
import org.newdawn.slick.XMLPackedSheet;

/**
 * Definition of a map object as read from its XML file: names, images, sizes, structure and
 * behaviour flags. Copies of a ship share one definition.
 */
public class ObjectConfig {

	/**
	 * className, designation, hud and colorScheme start as empty strings; affiliation and the
	 * other unset references start as null.
	 */
	private String className = "";
	private String designation = "";
	private String affiliation;
	private String date;
	private String hud = "";
	private String wireframe;
	private String colorScheme = "";
	private String explosionSystemData;
	private Sound explosionSound;
	private ImageSpecial image;
	private ImageSpecial baseImage;
	private ImageSpecial topImage;
	private Image symbol;
	private Image shieldImage;
	private String shieldColor;
	private XMLPackedSheet indicatorSheet;
	private float length;
	private float width;
	private float hullRadius;
	private float radius;
	private TargetData hullStructure;
	private Profile armorStructure;
	private HitZone hitZone;
	/**
	 * Starts as an empty list, never null.
	 */
	private List<DamageModifier> features = new ArrayList<DamageModifier>();
	private FactionData faction;
	/**
	 * visibleOnRadar, targetable and kamikaze start true; every other flag starts false.
	 */
	private boolean visibleOnRadar = true;
	private boolean targetable = true;
	private short blockingBeams;
	private int objectLifeSpan;
	private int cost;
	private int crew;
	private float growFactorMultiplicative;
	private float growFactorAdditive;
	private float growFactorStatic;
	private float alphaFactorAdditive;
	private boolean pointDefense;
	private boolean callsForHelp;
	private boolean preferNearestTargets;
	private boolean compositeImage;
	private int compositeImageSize;
	private boolean autonomousFireControl;
	private boolean targetableByPointDefense;
	private boolean antiProjectile;
	private boolean kamikaze = true;
	private float velocity;
	private float rows;
	private int maxEnergy;
	private int maxFuel;
	private int maxFollowers;

	/**
	 * Resolves the faction named by the affiliation; called once the definition is read.
	 */
	public void prepare() {
		// Without a game manager the faction stays null, so getFaction returns null. prepare must
		// run after setAffiliation for the lookup to see the name.
		if (FW3GameContainer.gameManager != null) {
			faction = FW3GameContainer.gameManager.getFaction(affiliation);
		}
	}

	/**
	 * Both structure values fall back to 0 when the structure is not set. Maximum hull is the hull
	 * structure's getIndex, and maximum armor is the armor structure's getPriority.
	 */
	public int getMaxHull() { return hullStructure == null ? 0 : hullStructure.getIndex(); }
	public int getMaxArmor() { return armorStructure == null ? 0 : armorStructure.getPriority(); }
	/**
	 * getName returns className, getSpawnIndex returns designation and getDescription returns hud.
	 */
	public String getName() { return className; }
	public String getSpawnIndex() { return designation; }
	public String getAffiliation() { return affiliation; }
	public String getDescription() { return hud; }
	/**
	 * The wireframe path and color name are returned as set; colorScheme starts empty and
	 * wireframe starts null.
	 */
	public String getWireframePath() { return wireframe; }
	public String getColorName() { return colorScheme; }
	public Sound getExplosionSound() { return explosionSound; }
	public ImageSpecial getImage() { return image; }
	/**
	 * The outer layer is baseImage, the inner layer is topImage and the flash image is symbol.
	 */
	public ImageSpecial getOuterLayer() { return baseImage; }
	public ImageSpecial getInnerLayer() { return topImage; }
	public Image getFlashImage() { return symbol; }
	/**
	 * The shield effect image and tint come from shieldImage and shieldColor; the tint stays a
	 * string as read.
	 */
	public Image getShieldEffectImage() { return shieldImage; }
	public String getShieldTint() { return shieldColor; }
	public XMLPackedSheet getSpriteSheet() { return indicatorSheet; }
	public float getWidth() { return width; }
	/**
	 * Height is the length field. getRingRadius returns hullRadius and getValue returns radius.
	 */
	public float getHeight() { return length; }
	public float getRingRadius() { return hullRadius; }
	public float getValue() { return radius; }
	public HitZone getHitZone() { return hitZone; }
	/**
	 * The live list is returned, so additions through it change this definition itself.
	 */
	public List<DamageModifier> getFeatures() { return features; }
	public FactionData getFaction() { return faction; }
	/**
	 * Radar visibility backs isDetectable, and targetable backs isCombatant.
	 */
	public boolean isDetectable() { return visibleOnRadar; }
	public boolean isCombatant() { return targetable; }
	/**
	 * blockingBeams is returned as the control type and also decides isSolid.
	 */
	public short getControlType() { return blockingBeams; }
	public int getCost() { return cost; }
	public boolean hasPointDefense() { return pointDefense; }
	/**
	 * isAggressive returns callsForHelp, and hasNearestTargetAssist returns preferNearestTargets.
	 */
	public boolean isAggressive() { return callsForHelp; }
	public boolean hasNearestTargetAssist() { return preferNearestTargets; }
	/**
	 * The overlay getters read the composite image flag and size.
	 */
	public boolean hasOverlay() { return compositeImage; }
	public int getOverlaySize() { return compositeImageSize; }
	/**
	 * Both this and usesSlotTargets return autonomousFireControl.
	 */
	public boolean hasAutonomousFireControl() { return autonomousFireControl; }
	public boolean usesSlotTargets() { return autonomousFireControl; }
	/**
	 * isCollisionSource returns targetableByPointDefense, and isBlocked returns antiProjectile.
	 */
	public boolean isCollisionSource() { return targetableByPointDefense; }
	public boolean isBlocked() { return antiProjectile; }
	/**
	 * Returns true once a hit zone is set.
	 */
	public boolean hasBoundingBox() { return hitZone != null; }
	/**
	 * Any positive blockingBeams makes the object solid: 1 gives true, while 0 or a negative value
	 * gives false.
	 */
	public boolean isSolid() { return blockingBeams > 0; }
	public boolean canKamikaze() { return kamikaze; }
	public float getVelocity() { return velocity; }
	public float getRows() { return rows; }
	public int getMaxEnergy() { return maxEnergy; }
	public int getMaxFuel() { return maxFuel; }
	public int getMaxFollowers() { return maxFollowers; }

	public void setClassName(String className) { this.className = className; }
	public void setDesignation(String designation) { this.designation = designation; }
	public void setAffiliation(String affiliation) { this.affiliation = affiliation; }
	public void setDate(String date) { this.date = date; }
	public void setHud(String hud) { this.hud = hud; }
	public void setWireframe(String wireframe) { this.wireframe = wireframe; }
	public void setColorScheme(String colorScheme) { this.colorScheme = colorScheme; }
	public void setExplosionSystemData(String explosionSystemData) { this.explosionSystemData = explosionSystemData; }
	public void setExplosionSound(Sound explosionSound) { this.explosionSound = explosionSound; }
	public void setImage(ImageSpecial image) { this.image = image; }
	public void setBaseImage(ImageSpecial baseImage) { this.baseImage = baseImage; }
	public void setTopImage(ImageSpecial topImage) { this.topImage = topImage; }
	public void setSymbol(Image symbol) { this.symbol = symbol; }
	public void setShieldImage(Image shieldImage) { this.shieldImage = shieldImage; }
	public void setShieldColor(String shieldColor) { this.shieldColor = shieldColor; }
	public void setIndicatorSheet(XMLPackedSheet indicatorSheet) { this.indicatorSheet = indicatorSheet; }
	public void setLength(float length) { this.length = length; }
	public void setWidth(float width) { this.width = width; }
	public void setHullRadius(float hullRadius) { this.hullRadius = hullRadius; }
	public void setRadius(float radius) { this.radius = radius; }
	/**
	 * The hull and armor structures may be left null; the maximum getters handle that case.
	 */
	public void setHullStructure(TargetData hullStructure) { this.hullStructure = hullStructure; }
	public void setArmorStructure(Profile armorStructure) { this.armorStructure = armorStructure; }
	public void setHitZone(HitZone hitZone) { this.hitZone = hitZone; }
	public void setVisibleOnRadar(boolean visibleOnRadar) { this.visibleOnRadar = visibleOnRadar; }
	public void setTargetable(boolean targetable) { this.targetable = targetable; }
	public void setBlockingBeams(short blockingBeams) { this.blockingBeams = blockingBeams; }
	public void setObjectLifeSpan(int objectLifeSpan) { this.objectLifeSpan = objectLifeSpan; }
	public void setCost(int cost) { this.cost = cost; }
	public void setCrew(int crew) { this.crew = crew; }
	public void setGrowFactorMultiplicative(float value) { this.growFactorMultiplicative = value; }
	public void setGrowFactorAdditive(float value) { this.growFactorAdditive = value; }
	public void setGrowFactorStatic(float value) { this.growFactorStatic = value; }
	public void setAlphaFactorAdditive(float value) { this.alphaFactorAdditive = value; }
	public void setPointDefense(boolean pointDefense) { this.pointDefense = pointDefense; }
	public void setCallsForHelp(boolean callsForHelp) { this.callsForHelp = callsForHelp; }
	public void setPreferNearestTargets(boolean preferNearestTargets) { this.preferNearestTargets = preferNearestTargets; }
	public void setCompositeImage(boolean compositeImage) { this.compositeImage = compositeImage; }
	public void setCompositeImageSize(int compositeImageSize) { this.compositeImageSize = compositeImageSize; }
	public void setAutonomousFireControl(boolean autonomousFireControl) { this.autonomousFireControl = autonomousFireControl; }
	public void setTargetableByPointDefense(boolean value) { this.targetableByPointDefense = value; }
	public void setAntiProjectile(boolean antiProjectile) { this.antiProjectile = antiProjectile; }
}
