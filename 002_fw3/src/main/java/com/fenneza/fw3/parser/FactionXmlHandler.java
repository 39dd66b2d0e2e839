package com.fenneza.fw3.parser;

import com.fenneza.fw3.scenario.FactionData;

import org.newdawn.slick.Image;
import org.newdawn.slick.Sound;
import org.newdawn.slick.util.Log;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a FactionData from a factionData.xml. Elements are matched by their
 * dotted path from the root factionData; shipNames holds one shipName element per name. The name
 * must equal the affiliation of the faction's ships, since factions are looked up by it.
 */
public class FactionXmlHandler extends DefaultHandler {
	/**
	 * Paths start with a dot per element, so <factionData><name> gives ".factionData.name" and the
	 * key "name".
	 */
	private static final String ROOT = ".factionData.";
	private String elementPath = "";
	private FactionData faction;

	public FactionXmlHandler(FactionData faction) {
		this.faction = faction;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each start appends "." plus the name, so endElement can cut back to the last dot.
		elementPath = elementPath + "." + qName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		elementPath = elementPath.substring(0, elementPath.lastIndexOf("."));
	}

	@Override
	public void characters(char ch[], int start, int length) {
		String text = new String(ch, start, length);
		// Whitespace directly in factionData has the path ".factionData", which lacks the trailing
		// dot, so it is skipped. Text in containers such as shipNames matches no key.
		if (!elementPath.startsWith(ROOT)) {
			return;
		}
		String key = elementPath.substring(ROOT.length());
		if ("name".equals(key)) {
			faction.setName(text);
		} else if ("description".equals(key)) {
			faction.setDescription(text);
		} else if ("hudPath".equals(key)) {
			faction.setHudPath(text);
		} else if ("enabled".equals(key)) {
			// parseBoolean yields false for anything other than "true", ignoring case.
			faction.setEnabled(Boolean.parseBoolean(text));
		} else if ("retreatShipConditionThreshold".equals(key)) {
			// Malformed numbers throw NumberFormatException, which is not caught here and ends the
			// parse.
			faction.setRetreatShipConditionThreshold(Float.parseFloat(text));
		} else if ("retreatProbability".equals(key)) {
			faction.setRetreatProbability(Float.parseFloat(text));
		} else if ("pursuitPersistence".equals(key)) {
			faction.setPursuitPersistence(Integer.parseInt(text));
		} else if ("kamikazeTeamRatioThreshold".equals(key)) {
			faction.setKamikazeTeamRatioThreshold(Float.parseFloat(text));
		} else if ("kamikazeShipConditionThreshold".equals(key)) {
			faction.setKamikazeShipConditionThreshold(Float.parseFloat(text));
		} else if ("kamikazeProbability".equals(key)) {
			faction.setKamikazeProbability(Float.parseFloat(text));
		} else if ("repairEffectivity".equals(key)) {
			faction.setRepairEffectivity(Float.parseFloat(text));
		} else if ("introSound".equals(key)) {
			faction.setIntroSound(loadSound(text));
		} else if ("victorySound".equals(key)) {
			faction.setVictorySound(loadSound(text));
		} else if ("defeatSound".equals(key)) {
			faction.setDefeatSound(loadSound(text));
		} else if ("kamikazeSound".equals(key)) {
			faction.setKamikazeSound(loadSound(text));
		} else if ("image".equals(key)) {
			// A failed image is logged, and the faction is kept without one.
			try {
				faction.setImage(new Image(text));
			} catch (Exception e) {
				Log.error("Faction image not loaded : " + text, e);
			}
		} else if ("shipNames.shipName".equals(key)) {
			// Each shipName element adds one name, in file order.
			faction.addShipName(text);
		}
	}

	/**
	 * A sound that fails to load is logged and left null; the faction is still used.
	 */
	private Sound loadSound(String path) {
		try {
			return new Sound(path);
		} catch (Exception e) {
			Log.error("Faction sound not loaded : " + path, e);
			return null;
		}
	}
}
