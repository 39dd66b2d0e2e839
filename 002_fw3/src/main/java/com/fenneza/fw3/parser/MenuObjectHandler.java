package com.fenneza.fw3.parser;

import com.fenneza.fw3.utility.ships.MenuObject;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads from a ship XML (root mapObject) only what the lobby menu shows: class, date, cost and
 * affiliation, which becomes the description. The name is left alone, it is the group directory.
 */
public class MenuObjectHandler extends DefaultHandler {
	private String elementPath = "";
	private MenuObject target;

	public MenuObjectHandler(MenuObject target) {
		this.target = target;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		elementPath = elementPath + "." + qName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		elementPath = elementPath.substring(0, elementPath.lastIndexOf("."));
	}

	@Override
	public void characters(char ch[], int start, int length) {
		String text = new String(ch, start, length);
		// Whole paths are compared, so only direct children of mapObject count. Same-named
		// elements deeper down are ignored.
		if (".mapObject.class".equals(elementPath)) {
			target.setObjectClass(text);
		}
		if (".mapObject.date".equals(elementPath)) {
			// date and cost must be integers. Other text throws NumberFormatException and ends the
			// parse.
			target.setDate(Integer.parseInt(text));
		}
		if (".mapObject.cost".equals(elementPath)) {
			target.setCost(Integer.parseInt(text));
		}
		if (".mapObject.affiliation".equals(elementPath)) {
			target.setDescription(text);
		}
	}
}
