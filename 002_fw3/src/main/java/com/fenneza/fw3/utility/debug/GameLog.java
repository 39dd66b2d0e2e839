package com.fenneza.fw3.utility.debug;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

/**
 * This class allows or disallows logging issued from the code of a particular game component depending on
 * whether or not the appropriate debug property has been set
 */
public class GameLog
{
    /**
     * Levels are compared by exact value in logIfPropertySet, and any value other than these four
     * is logged as an error.
     */
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO  = 1;
    public static final int LEVEL_WARN  = 2;
    public static final int LEVEL_ERROR = 3;
    
    /**
     * Keys are looked up in the debug configuration, and only their presence matters, never their
     * values.
     */
    public static final String KEY_BEAM_WEAPON_ARRAY = "beam.weapon.array";
    public static final String KEY_UPDATE_STATS = "update.stats";
    public static final String KEY_BEAM_COLLISION_ENGINE = "beam.collision.engine";
    public static final String KEY_POINT_DEFENSE = "point.defense";
    public static final String KEY_SENT_BYTES = "sent.bytes";
    public static final String KEY_XML_LOADING = "xml.loading";
    public static final String KEY_AI_WEAPONS_EFFECTIVITY = "ai.weapons.effectivity";
    public static final String KEY_AI_WARP = "ai.warp";
    public static final String KEY_AI_KAMIKAZE = "ai.kamikaze";
    public static final String KEY_AI_PATROL = "ai.patrol";
    public static final String KEY_TARGET_PRIORITY = "target.priority";
    public static final String KEY_SUBSYSTEMS_SYNC = "subsystems.sync";
    public static final String KEY_FACTION_INFO = "faction.info";
    public static final String KEY_PARTICLE_LOADING = "particle.loading";
    public static final String KEY_TARGET_CLOSEST_TO_VECTOR = "target.closest.to.vector";
    public static final String KEY_MAP_COORDINATES_EVAL = "map.coordinates.eval";
    
    /**
     * Log the given message using the given severity level
     * only if the key property has been set
     * @param level     severity level
     * @param property  property key
     * @param message   message
     */
    public static void logIfPropertySet(int level, String property, String message)
    {
        // A key with no entry in the debug configuration silences the message entirely, at every
        // severity level.
        if (FW3GameContainer.debugConfig.getProperty(property) == null)
        {
            return;
        }
        
        if (level == LEVEL_DEBUG) 
        {
            Log.debug(message);
        } else if (level == LEVEL_INFO)
        {
            Log.info(message);
        } else if (level == LEVEL_WARN)
        {
            Log.warn(message);
        } else 
        {
            Log.error(message);
        }
        
    }
    
}
