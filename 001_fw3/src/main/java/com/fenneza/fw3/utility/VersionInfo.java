/*
 * Turns a Properties object into update information: the latest version, the patch versions, the
 * message-of-the-day texts and the screenshot entries. The Properties constructor reads each group
 * in turn. On a bad number it logs an error instead of throwing and leaves that value at its
 * default. The no-argument constructor leaves every list null, and the getters return the stored
 * lists themselves.
 */
package com.fenneza.fw3.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.newdawn.slick.util.Log;

public class VersionInfo {

	private static final String LATEST_VERSION_KEY = "latestVersion";
	private static final String PATCH_KEY = "patch";
	private static final String LAST_MOTD_KEY = "last.motd";
	private static final String MOTD_KEY = "motd";
	private static final String SCREENSHOT_KEY = "screenshot";

	private float latestVersion;

	private List patches;

	private List news;

	private List screenshots;

	public VersionInfo() {
	}

	public VersionInfo(Properties properties) {
		// latestVersion = n
		String latestVersionStr = properties.getProperty(LATEST_VERSION_KEY);
		try {
			// A missing key gives null, and parseFloat(null) throws NullPointerException, not
			// NumberFormatException, so it is caught separately below.
			latestVersion = Float.parseFloat(latestVersionStr);
			Log.debug("latestVersionStr " + latestVersionStr);
		} catch (NumberFormatException e) {
			// invalid input
			Log.error(latestVersionStr + " is not a float number !");
		} catch (NullPointerException e) {
			// missing input
			Log.error(LATEST_VERSION_KEY + " is missing !");
		}
		// patchX = n
		patches = new ArrayList();
		// Patch keys are numbered from 1 and must have no gaps, because reading stops at the first
		// missing patchN; patch1 and patch3 without patch2 yields only patch1's value.
		int counter = 1;
		String patchStr = null;
		do {
			patchStr = properties.getProperty(PATCH_KEY + counter);
			if (patchStr != null) {
				// An unparsable value is still added, as 0.0, so list positions keep matching key
				// numbers; for example, patch1=1.1 and patch2=abc give [1.1, 0.0].
				Float patchVersion = new Float(0f);
				try {
					patchVersion = Float.parseFloat(patchStr);
					Log.debug("patchVersion " + patchVersion);
				} catch (NumberFormatException e) {
					// invalid input
					Log.error(patchStr + " is not a float number !");
				}
				patches.add(patchVersion);
			}
			counter++;
		} while (patchStr != null);
		Log.debug("listOfIncrementalPatches " + patches);
		// last.motd = n
		int lastMessageOfTheDay = 0;
		try {
			// A missing last.motd makes parseInt(null) throw NumberFormatException. It is then
			// logged as "null is not an integer number", the count stays 0 and no news is read.
			lastMessageOfTheDay = Integer.parseInt(properties.getProperty(LAST_MOTD_KEY));
			Log.debug("lastMessageOfTheDay " + lastMessageOfTheDay);
		} catch (NumberFormatException e) {
			// invalid input
			Log.error(properties.getProperty(LAST_MOTD_KEY) + " is not an integer number !");
		}
		// motd.X = ...
		news = new ArrayList();
		// Messages are read from last.motd down to 1, so the newest comes first. With last.motd=3
		// and motd.1 missing the list is [motd.3, motd.2], and a missing motd.3 gives an empty
		// list.
		for (int i = lastMessageOfTheDay; i > 0; i--) {
			String messageOfTheDay = properties.getProperty(MOTD_KEY + "." + i);
			if (messageOfTheDay != null) {
				news.add(messageOfTheDay);
			} else {
				// no more motd
				break;
			}
		}
		Log.debug("listOfNews " + news);
		// screenshot.X = ...
		screenshots = new ArrayList();
		// Only screenshot.0 to screenshot.2 are read, stopping at the first missing index, so
		// there are at most three entries.
		for (int i = 0; i < 3; i++) {
			String screenshot = properties.getProperty(SCREENSHOT_KEY + "." + i);
			if (screenshot != null) {
				screenshots.add(screenshot);
			} else {
				// no more screenshots
				break;
			}
		}
		Log.debug("listOfScreenshots " + screenshots);
	}

	@Override
	public String toString() {
		return "VersionInfo [latestVersion=" + latestVersion
				+ ", listOfIncrementalPatches=" + patches
				+ ", messageOfTheDay=" + news + "]";
	}

	/**
	 * @return the latestVersion
	 */
	public float getLatestVersion() {
		return latestVersion;
	}

	/**
	 * @param latestVersion
	 *            the latestVersion to set
	 */
	public void setLatestVersion(float latestVersion) {
		this.latestVersion = latestVersion;
	}

	/**
	 * @return the listOfIncrementalPatches
	 */
	public List getPatches() {
		return patches;
	}

	/**
	 * @param patches
	 *            the listOfIncrementalPatches to set
	 */
	public void setPatches(List patches) {
		this.patches = patches;
	}

	/**
	 * @return the messageOfTheDay
	 */
	public List getNews() {
		return news;
	}

	/**
	 * @return the listOfScreenshots
	 */
	public List getScreenshots() {
		return screenshots;
	}
}
