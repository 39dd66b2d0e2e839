/*
 * Reads a HUD layout XML document through SAX callbacks and writes each recognised value into the
 * Hud object given to the constructor. startElement appends ".qName" to a dotted path and clears
 * the text buffer, characters accumulates the element's text, and endElement runs every apply
 * method against the full path before clearing the text and popping the last segment. colorScheme
 * elements are the exception: their data comes from attributes, so they are turned into an Option
 * and passed to ColorScale as soon as they open. Paths containing a "large" segment are applied
 * only when the display was at least 1600 wide at construction; when several elements set the same
 * value, the one that closes last wins.
 */
package com.fenneza.fw3.parser;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.hud.ColorScale;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Option;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps per-parse state in fields, so one instance follows one document at a time and relies on
 * the parser calling its methods in document order.
 */
public class HudConfigHandler extends DefaultHandler {
	/**
	 * Dot-prefixed path of the currently open elements, e.g. "" before the root, ".hud" inside the
	 * root, ".hud.radar.centerX" inside a centerX leaf.
	 */
	private String elementPath = "";
	private Hud hud;
	/**
	 * Text of the innermost element only: it is cleared when any element starts and after any
	 * element ends. Text a parent has before its first child is dropped, so only text after its
	 * last child reaches the parent's own apply step.
	 */
	private StringBuffer text = new StringBuffer();
	/**
	 * Fixed when the handler is built; later changes to the display width don't affect a handler
	 * already created.
	 */
	private boolean highResolution = false;

	
	/**
	 * Reads the static display width once. With a width of 1600 or more the "large" paths take
	 * effect; at 1599 they are ignored. The Hud reference is kept, and every setter below mutates
	 * that same object.
	 */
	public HudConfigHandler(Hud hud) {
		this.hud = hud;
		if (FW3GameContainer.displayWidth >= 1600) {
			highResolution = true;
		}
	}


	/**
	 * Does nothing; the fields start from their initializers, and after a balanced document
	 * elementPath is back to the empty string.
	 */
	@Override
	public void startDocument() {
	}


	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// E.g. ".hud" becomes ".hud.radar" when radar opens. The qName is used, so a namespace
		// prefix would become part of the path and stop it from matching.
		elementPath = elementPath + "." + qName;
		// Drops any whitespace collected for the parent so it isn't prefixed to this element's
		// text.
		text.setLength(0);
		// Handled here because its values are attributes; when colorScheme ends, none of the apply
		// methods match its path.
		if (qName.equals("colorScheme")) {
			Option option = parseColorScheme(attributes);
			// startsWith accepts colorScheme at any depth below the secondary scheme and passes 2;
			// every other colorScheme, wherever it sits, passes 1.
			if (elementPath.startsWith(".hud.secondaryColorScheme")) {
				ColorScale.parseColorEntry(option, 2);
			} else {
				ColorScale.parseColorEntry(option, 1);
			}
		}
	}


	@Override
	public void endElement(String uri, String localName, String qName) {
		// Removes the last ".qName" segment, restoring the path of the parent element. This relies
		// on start and end tags being balanced, which SAX guarantees for well-formed XML.
		// Every apply method runs once per element end with the element's collected text. Each
		// matches only one exact path, so at most one setter fires per element, and whitespace under
		// container elements matches nothing.
		applyRadarConfig();
		applyTacticalPanelConfig();
		applyTacticalPanelComplexConfig();
		applyTargetRectangleConfig();
		applyTargetPointerConfig();
		applyTargetInfoConfig();
		applyTargetInfoPanelConfig();
		applyInfoPanelConfig();
		applyShieldRenderingConfig();
		applyCommunicationWindowConfig();
		// Clearing here keeps a child's text from being joined to whatever text the parent
		// collects after the child closes.
		text.setLength(0);
		// Must come after the apply calls, which need the child's full path. E.g.
		// ".hud.radar.centerX" cuts at its last dot and becomes ".hud.radar"; closing the root
		// turns ".hud" into "".
		elementPath = elementPath.substring(0, elementPath.lastIndexOf("."));
	}


	@Override
	public void characters(char ch[], int start, int length) {
		// Chunks are collected until the element ends, so text split across several
		// characters() calls is applied as a whole.
		text.append(ch, start, length);
	}


	/**
	 * Radar leaves go to hud.getMainPanel(). Integer.parseInt rejects empty text and surrounding
	 * whitespace, so <centerX> 120 </centerX> throws NumberFormatException out of endElement and
	 * stops the parse, while <centerX>120</centerX> calls setXPosition(120).
	 */
	private void applyRadarConfig() {
		// String values are passed on unchanged, including any whitespace or line breaks around
		// them.
		if (".hud.radar.image".equals(elementPath))
			hud.getMainPanel().setTooltip(text.toString());
		if (".hud.radar.imageRadarDot".equals(elementPath))
			hud.getMainPanel().setLabel(text.toString());
		if (".hud.radar.imageRadarAlphaMap".equals(elementPath))
			hud.getMainPanel().setDescription(text.toString());
		if (".hud.radar.imagePositionX".equals(elementPath))
			hud.getMainPanel().setWidth(Integer.parseInt(text.toString()));
		if (".hud.radar.imagePositionY".equals(elementPath))
			hud.getMainPanel().setHeight(Integer.parseInt(text.toString()));
		if (".hud.radar.radarScreenPositionX".equals(elementPath))
			hud.getMainPanel().setAlpha(Integer.parseInt(text.toString()));
		if (".hud.radar.radarScreenPositionY".equals(elementPath))
			hud.getMainPanel().setZOrder(Integer.parseInt(text.toString()));
		if (".hud.radar.radarScreenSize".equals(elementPath))
			hud.getMainPanel().setPulse(Integer.parseInt(text.toString()));
		if (".hud.radar.centerX".equals(elementPath))
			hud.getMainPanel().setXPosition(Integer.parseInt(text.toString()));
		if (".hud.radar.centerY".equals(elementPath))
			hud.getMainPanel().setYPosition(Integer.parseInt(text.toString()));
		if (".hud.radar.diameter".equals(elementPath))
			hud.getMainPanel().setOrder(Integer.parseInt(text.toString()));
		if (".hud.radar.diameterComplex".equals(elementPath))
			hud.getMainPanel().setFleetId(Integer.parseInt(text.toString()));
	}


	/**
	 * Tactical panel leaves go to hud.getStatusPanel(); the resize ratio is parsed as a float and
	 * everything else after the image paths as an int.
	 */
	private void applyTacticalPanelConfig() {
		if (".hud.tacticalPanel.image".equals(elementPath))
			hud.getStatusPanel().setBackgroundPath(text.toString());
		if (".hud.tacticalPanel.imageProjectileIndicator".equals(elementPath))
			hud.getStatusPanel().setProjectilePath(text.toString());
		if (".hud.tacticalPanel.imageWeaponIndicator".equals(elementPath))
			hud.getStatusPanel().setWeaponSheetPath(text.toString());
		if (".hud.tacticalPanel.imageSubsystemsIndicator".equals(elementPath))
			hud.getStatusPanel().setSubsystemSheetPath(text.toString());
		if (".hud.tacticalPanel.subsystemsIndicatorResizeRatio".equals(elementPath))
			hud.getStatusPanel().setBarScale(Float.parseFloat(text.toString()));
		if (".hud.tacticalPanel.subsystemsIndicatorsX".equals(elementPath))
			hud.getStatusPanel().setBarX(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanel.subsystemsIndicatorsY".equals(elementPath))
			hud.getStatusPanel().setBarY(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanel.imagePositionX".equals(elementPath))
			hud.getStatusPanel().setPanelX(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanel.imagePositionY".equals(elementPath))
			hud.getStatusPanel().setPanelY(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanel.wireFrameLeftMargin".equals(elementPath))
			hud.getStatusPanel().setPaddingLeft(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanel.wireFrameRightMargin".equals(elementPath))
			hud.getStatusPanel().setPaddingRight(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanel.wireFrameTopMargin".equals(elementPath))
			hud.getStatusPanel().setPaddingTop(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanel.wireFrameBottomMargin".equals(elementPath))
			hud.getStatusPanel().setPaddingBottom(Integer.parseInt(text.toString()));
		// E.g. on a 1920-wide display, <large><imagePositionX>40</imagePositionX></large> calls
		// setPanelX(40), replacing a base value that closed earlier; on a 1280-wide display the
		// same element changes nothing. The image paths have no large variant here.
		if (highResolution) {
			if (".hud.tacticalPanel.large.subsystemsIndicatorResizeRatio".equals(elementPath))
				hud.getStatusPanel().setBarScale(Float.parseFloat(text.toString()));
			if (".hud.tacticalPanel.large.subsystemsIndicatorsX".equals(elementPath))
				hud.getStatusPanel().setBarX(Integer.parseInt(text.toString()));
			if (".hud.tacticalPanel.large.subsystemsIndicatorsY".equals(elementPath))
				hud.getStatusPanel().setBarY(Integer.parseInt(text.toString()));
			if (".hud.tacticalPanel.large.imagePositionX".equals(elementPath))
				hud.getStatusPanel().setPanelX(Integer.parseInt(text.toString()));
			if (".hud.tacticalPanel.large.imagePositionY".equals(elementPath))
				hud.getStatusPanel().setPanelY(Integer.parseInt(text.toString()));
			if (".hud.tacticalPanel.large.wireFrameLeftMargin".equals(elementPath))
				hud.getStatusPanel().setPaddingLeft(Integer.parseInt(text.toString()));
			if (".hud.tacticalPanel.large.wireFrameRightMargin".equals(elementPath))
				hud.getStatusPanel().setPaddingRight(Integer.parseInt(text.toString()));
			if (".hud.tacticalPanel.large.wireFrameTopMargin".equals(elementPath))
				hud.getStatusPanel().setPaddingTop(Integer.parseInt(text.toString()));
			if (".hud.tacticalPanel.large.wireFrameBottomMargin".equals(elementPath))
				hud.getStatusPanel().setPaddingBottom(Integer.parseInt(text.toString()));
		}
	}


	/**
	 * Complex tactical panel leaves go to hud.getRadarPanel(); unlike the tactical panel above,
	 * this section has no large variant, so its values are the same at every display width.
	 */
	private void applyTacticalPanelComplexConfig() {
		if (".hud.tacticalPanelComplex.imageProjectileIndicator".equals(elementPath))
			hud.getRadarPanel().setAuxSheetName(text.toString());
		if (".hud.tacticalPanelComplex.imageWeaponIndicator".equals(elementPath))
			hud.getRadarPanel().setWeaponSheetName(text.toString());
		if (".hud.tacticalPanelComplex.imageSubsystemsIndicator".equals(elementPath))
			hud.getRadarPanel().setSubsystemSheetName(text.toString());
		if (".hud.tacticalPanelComplex.subsystemsIndicatorResizeRatio".equals(elementPath))
			hud.getRadarPanel().setSubsystemScale(Float.parseFloat(text.toString()));
		if (".hud.tacticalPanelComplex.subsystemsIndicatorsX".equals(elementPath))
			hud.getRadarPanel().setSubsystemOffsetX(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanelComplex.subsystemsIndicatorsY".equals(elementPath))
			hud.getRadarPanel().setSubsystemOffsetY(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanelComplex.imagePositionX".equals(elementPath))
			hud.getRadarPanel().setScreenWidth(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanelComplex.imagePositionY".equals(elementPath))
			hud.getRadarPanel().setScreenHeight(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanelComplex.wireFrameLeftMargin".equals(elementPath))
			hud.getRadarPanel().setLeftPadding(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanelComplex.wireFrameRightMargin".equals(elementPath))
			hud.getRadarPanel().setRightPadding(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanelComplex.wireFrameTopMargin".equals(elementPath))
			hud.getRadarPanel().setTopPadding(Integer.parseInt(text.toString()));
		if (".hud.tacticalPanelComplex.wireFrameBottomMargin".equals(elementPath))
			hud.getRadarPanel().setBottomPadding(Integer.parseInt(text.toString()));
	}


	/**
	 * Target info panel leaves go to hud.getAlertPanel(); the large block in the middle is skipped
	 * below 1600 pixels of width.
	 */
	private void applyTargetInfoPanelConfig() {
		if (".hud.targetInfoPanel.image".equals(elementPath))
			hud.getAlertPanel().setBackgroundPath(text.toString());
		if (".hud.targetInfoPanel.alignment".equals(elementPath))
			hud.getAlertPanel().setAlignment(text.toString());
		if (".hud.targetInfoPanel.imagePositionX".equals(elementPath))
			hud.getAlertPanel().setImageX(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.imagePositionY".equals(elementPath))
			hud.getAlertPanel().setImageY(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.classPositionX".equals(elementPath))
			hud.getAlertPanel().setNameX(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.classPositionY".equals(elementPath))
			hud.getAlertPanel().setNameY(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.classMaxWidth".equals(elementPath))
			hud.getAlertPanel().setNameWidth(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.playerNamePositionX".equals(elementPath))
			hud.getAlertPanel().setNationX(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.playerNamePositionY".equals(elementPath))
			hud.getAlertPanel().setNationY(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.playerNameMaxWidth".equals(elementPath))
			hud.getAlertPanel().setNationWidth(Integer.parseInt(text.toString()));
		// Only the image, the X positions and the max widths have large variants, so the Y
		// positions always come from the base elements.
		if (highResolution) {
			if (".hud.targetInfoPanel.large.image".equals(elementPath))
				hud.getAlertPanel().setBackgroundPath(text.toString());
			if (".hud.targetInfoPanel.large.imagePositionX".equals(elementPath))
				hud.getAlertPanel().setImageX(Integer.parseInt(text.toString()));
			if (".hud.targetInfoPanel.large.classPositionX".equals(elementPath))
				hud.getAlertPanel().setNameX(Integer.parseInt(text.toString()));
			if (".hud.targetInfoPanel.large.classMaxWidth".equals(elementPath))
				hud.getAlertPanel().setNameWidth(Integer.parseInt(text.toString()));
			if (".hud.targetInfoPanel.large.playerNamePositionX".equals(elementPath))
				hud.getAlertPanel().setNationX(Integer.parseInt(text.toString()));
			if (".hud.targetInfoPanel.large.playerNameMaxWidth".equals(elementPath))
				hud.getAlertPanel().setNationWidth(Integer.parseInt(text.toString()));
		}
		// These follow the large block, but order inside this method has no effect because each
		// call matches a single path.
		if (".hud.targetInfoPanel.armorPositionX".equals(elementPath))
			hud.getAlertPanel().setHullX(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.armorPositionY".equals(elementPath))
			hud.getAlertPanel().setHullY(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.hullPositionX".equals(elementPath))
			hud.getAlertPanel().setShieldX(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.hullPositionY".equals(elementPath))
			hud.getAlertPanel().setShieldY(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.shieldsPositionX".equals(elementPath))
			hud.getAlertPanel().setWeaponX(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.shieldsPositionY".equals(elementPath))
			hud.getAlertPanel().setWeaponY(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.imageSubsystemsIndicator".equals(elementPath))
			hud.getAlertPanel().setSpriteSheetPath(text.toString());
		if (".hud.targetInfoPanel.subsystemsTextPositionX".equals(elementPath))
			hud.getAlertPanel().setInfoX(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.subsystemsTextPositionY".equals(elementPath))
			hud.getAlertPanel().setInfoY(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.subsystemsIconPositionX".equals(elementPath))
			hud.getAlertPanel().setIconX(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.subsystemsIconPositionY".equals(elementPath))
			hud.getAlertPanel().setIconY(Integer.parseInt(text.toString()));
		if (".hud.targetInfoPanel.subsystemsIndicatorResizeRatio".equals(elementPath))
			hud.getAlertPanel().setIconScale(Float.parseFloat(text.toString()));
	}


	/**
	 * Info panel leaves go to hud.getHintPanel(); every base coordinate below has a large variant,
	 * while image and alignment are always taken from the base elements.
	 */
	private void applyInfoPanelConfig() {
		if (".hud.infoPanel.image".equals(elementPath))
			hud.getHintPanel().setImagePath(text.toString());
		if (".hud.infoPanel.alignment".equals(elementPath))
			hud.getHintPanel().setAlignment(text.toString());
		if (".hud.infoPanel.imagePositionX".equals(elementPath))
			hud.getHintPanel().setImageOffsetX(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.imagePositionY".equals(elementPath))
			hud.getHintPanel().setImageOffsetY(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.speedPositionX".equals(elementPath))
			hud.getHintPanel().setDistanceX(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.speedPositionY".equals(elementPath))
			hud.getHintPanel().setDistanceY(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.cloakingPositionX".equals(elementPath))
			hud.getHintPanel().setCloakX(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.cloakingPositionY".equals(elementPath))
			hud.getHintPanel().setCloakY(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.armorPositionX".equals(elementPath))
			hud.getHintPanel().setPrimaryStatX(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.armorPositionY".equals(elementPath))
			hud.getHintPanel().setPrimaryStatY(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.hullPositionX".equals(elementPath))
			hud.getHintPanel().setSecondaryStatX(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.hullPositionY".equals(elementPath))
			hud.getHintPanel().setSecondaryStatY(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.energyPositionX".equals(elementPath))
			hud.getHintPanel().setWeaponX(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.energyPositionY".equals(elementPath))
			hud.getHintPanel().setWeaponY(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.batteryPositionX".equals(elementPath))
			hud.getHintPanel().setHealthX(Integer.parseInt(text.toString()));
		if (".hud.infoPanel.batteryPositionY".equals(elementPath))
			hud.getHintPanel().setHealthY(Integer.parseInt(text.toString()));
		// E.g. at 1600 wide, a large speedPositionY of 30 closing after a base value of 20 leaves
		// setDistanceY at 30; if the large element closes first, the base value of 20 overwrites
		// it.
		if (highResolution) {
			if (".hud.infoPanel.large.imagePositionX".equals(elementPath))
				hud.getHintPanel().setImageOffsetX(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.imagePositionY".equals(elementPath))
				hud.getHintPanel().setImageOffsetY(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.speedPositionX".equals(elementPath))
				hud.getHintPanel().setDistanceX(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.speedPositionY".equals(elementPath))
				hud.getHintPanel().setDistanceY(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.cloakingPositionX".equals(elementPath))
				hud.getHintPanel().setCloakX(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.cloakingPositionY".equals(elementPath))
				hud.getHintPanel().setCloakY(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.armorPositionX".equals(elementPath))
				hud.getHintPanel().setPrimaryStatX(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.armorPositionY".equals(elementPath))
				hud.getHintPanel().setPrimaryStatY(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.hullPositionX".equals(elementPath))
				hud.getHintPanel().setSecondaryStatX(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.hullPositionY".equals(elementPath))
				hud.getHintPanel().setSecondaryStatY(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.energyPositionX".equals(elementPath))
				hud.getHintPanel().setWeaponX(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.energyPositionY".equals(elementPath))
				hud.getHintPanel().setWeaponY(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.batteryPositionX".equals(elementPath))
				hud.getHintPanel().setHealthX(Integer.parseInt(text.toString()));
			if (".hud.infoPanel.large.batteryPositionY".equals(elementPath))
				hud.getHintPanel().setHealthY(Integer.parseInt(text.toString()));
		}
	}


	/**
	 * Covers both the targetRectangle and alliedTargetRectangle sections; the size factor is
	 * stored by assigning the public maxTargets field directly, not through a setter.
	 */
	private void applyTargetRectangleConfig() {
		if (".hud.targetRectangle.image".equals(elementPath))
			hud.setTargetImagePath(text.toString());
		if (".hud.alliedTargetRectangle.image".equals(elementPath))
			hud.setAlliedImagePath(text.toString());
		if (".hud.targetRectangle.targetRectangleSizeFactor".equals(elementPath))
			hud.maxTargets = Integer.parseInt(text.toString());
	}


	/**
	 * A single image path, set directly on the Hud.
	 */
	private void applyTargetPointerConfig() {
		if (".hud.targetPointer.image".equals(elementPath))
			hud.setPointerImagePath(text.toString());
	}


	/**
	 * The image goes to the Hud's compass object.
	 */
	private void applyTargetInfoConfig() {
		if (".hud.targetInfo.image".equals(elementPath))
			hud.getCompass().setImagePath(text.toString());
	}


	/**
	 * The communication window image text is handed to setStatusText unchanged.
	 */
	private void applyCommunicationWindowConfig() {
		if (".hud.communicationWindow.image".equals(elementPath))
			hud.setStatusText(text.toString());
	}


	/**
	 * Builds an Option from a colorScheme tag: "value" is parsed as an int into the code and
	 * "color" is stored as the label. Other attributes are ignored, a missing one leaves that
	 * Option field at its default, and a value that isn't an integer throws NumberFormatException.
	 */
	private Option parseColorScheme(Attributes attributes) {
		int count = attributes.getLength();
		Option option = new Option();
		for (int j = 0; j < count; j++) {
			// Compares qualified names, so a prefixed attribute such as "x:value" is not
			// recognised.
			String name = attributes.getQName(j);
			if ("value".equals(name))
				option.setCode(Integer.parseInt(attributes.getValue(j)));
			if ("color".equals(name))
				option.setLabel(attributes.getValue(j));
		}
		return option;
	}


	/**
	 * A direct child of hud; Boolean.parseBoolean gives true only for "true" in any letter case,
	 * so empty text, padding whitespace or "yes" set false rather than throwing. setRunning is
	 * static on Hud and doesn't go through the instance passed to the constructor.
	 */
	private void applyShieldRenderingConfig() {
		if (".hud.shieldRenderingAdditiveMode".equals(elementPath))
			Hud.setRunning(Boolean.parseBoolean(text.toString()));
	}
}
