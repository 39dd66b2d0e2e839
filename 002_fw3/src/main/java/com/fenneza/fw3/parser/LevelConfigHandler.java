/*
 * Parsing calls startElement, characters and endElement in document order, and elementPath is the
 * only state shared between those calls. Feature elements are read from their attributes in
 * startElement, while every other value comes from the text of an element one level below the
 * root. A number that fails to parse throws out of characters and stops the parse.
 */
package com.fenneza.fw3.parser;

import com.fenneza.fw3.battle.DamageModifier;
import com.fenneza.fw3.battle.LevelConfig;
import com.fenneza.fw3.utility.ResourceCache;

import org.newdawn.slick.Sound;
import org.newdawn.slick.util.Log;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a LevelConfig from its XML descriptor. Each value is an element named
 * like the LevelConfig property, directly under the root; each feature element
 * (name, condition, affects, effect in percent or "ignore") adds a DamageModifier entry.
 */
public class LevelConfigHandler extends DefaultHandler {
	/**
	 * Dotted path of the open elements, such as ".level.speed". Each start tag appends a segment
	 * and each end tag removes one.
	 */
	private String elementPath = "";
	private LevelConfig config;

	public LevelConfigHandler(LevelConfig config) {
		this.config = config;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		elementPath = elementPath + "." + qName;
		if ("feature".equals(qName)) {
			// The effect attribute is a percentage. "150" gives 1.5, "ignore" gives -1, and a
			// missing or other non-numeric value keeps 1, since Integer.parseInt also throws
			// NumberFormatException on null.
			float effect = 1;
			String value = attributes.getValue("effect");
			try {
				effect = Integer.parseInt(value) / (float) 100;
			} catch (NumberFormatException e) {
				if ("ignore".equals(value))
					effect = -1;
			}
			// Entries are appended in document order, and nothing removes duplicates.
			config.getEntries().add(new DamageModifier(attributes.getValue("name"),
					attributes.getValue("condition"), attributes.getValue("affects"), effect));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		elementPath = elementPath.substring(0, elementPath.lastIndexOf("."));
	}

	@Override
	public void characters(char ch[], int start, int length) {
		// Only elements one level below the root carry values.
		if (elementPath.lastIndexOf(".") == 0 || elementPath.indexOf(".", 1) != elementPath.lastIndexOf(".")) {
			// This skips text lying directly in the root, where the path has one dot, and text two
			// or more levels down, such as ".level.features.feature".
			return;
		}
		// The key is the last path segment, so ".level.speed" gives "speed".
		String key = elementPath.substring(elementPath.lastIndexOf(".") + 1);
		String text = new String(ch, start, length);
		if ("name".equals(key)) {
			config.setName(text);
		} else if ("stageIndex".equals(key)) {
			config.setStageIndex(Integer.parseInt(text));
		} else if ("backgroundImage".equals(key)) {
			config.setBackgroundImage(ResourceCache.loadImage(text));
		} else if ("overlayImage".equals(key)) {
			config.setOverlayImage(ResourceCache.loadImage(text));
		} else if ("music".equals(key)) {
			// If the music fails to load, it is logged and the config keeps whatever music it
			// already had.
			try {
				config.setMusic(new Sound(text));
			} catch (Exception e) {
				Log.error("Sound not loaded : " + text, e);
			}
		} else if ("timeLimit".equals(key)) {
			config.setTimeLimit(Integer.parseInt(text));
		} else if ("speed".equals(key)) {
			config.setSpeed(Float.parseFloat(text));
		} else if ("columns".equals(key)) {
			config.setColumns(Integer.parseInt(text));
		} else if ("rows".equals(key)) {
			config.setRows(Integer.parseInt(text));
		} else if ("timeScale".equals(key)) {
			config.setTimeScale(Float.parseFloat(text));
		} else if ("waveDelay".equals(key)) {
			config.setWaveDelay(Float.parseFloat(text));
		} else if ("waveCount".equals(key)) {
			config.setWaveCount(Integer.parseInt(text));
		}
	}
}
