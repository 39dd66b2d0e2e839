package com.fenneza.fw3.utility.logging;

import com.fenneza.fw3.FW3Launcher;

import org.newdawn.slick.util.Log;

/**
 *	Utility class which allows you to log based on options set by user.
 */
public class LogUtil {

	/**
	 * Higher values are more severe; anything above LEVEL_WARN, or an unknown value, logs as
	 * error.
	 */
	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_WARN = 2;
	public static final int LEVEL_ERROR = 3;

	/** This key is used to activate debug logs on beam weapon rays */
	public static final String BEAM_WEAPON_ARRAY_KEY = "beam.weapon.array";
	/** This key is used to activate debug logs on stats updates */
	public static final String UPDATE_STATS_KEY = "update.stats";
	/** This key is used to activate debug logs on beam collision */
	public static final String BEAM_COLLISION_ENGINE_KEY = "beam.collision.engine";

	/**
	 * Logs given msg if the given key is present in userData.
	 *	
	 *	@param level Log level. LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARN and LEVEL_ERROR are the options.
	 *	@param key Only if this key is present in userData is this log written
	 *	@param msg Message to log 
	 */
	public static void log(int level, String key, String msg){
		// A key whose value in userData is empty still counts as present; only a missing key mutes
		// the log.
		if (FW3Launcher.userData.getProperty(key) == null) {
			return;
		}
		if (level == LEVEL_DEBUG) {
			Log.debug(msg);
		} else if (level == LEVEL_INFO) {
			Log.info(msg);
		} else if (level == LEVEL_WARN) {
			Log.warn(msg);
		} else {
			Log.error(msg);
		}
	}
}
