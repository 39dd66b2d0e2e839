/*
 * Named, indexed holder of an entries map; the map is created with the object, has no setter, and
 * getEntries returns it live.
 */
package com.fenneza.fw3.battle;

import java.util.HashMap;

public class TargetData {
	private String name;
	private HashMap entries = new HashMap();
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap getEntries() {
		return entries;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
