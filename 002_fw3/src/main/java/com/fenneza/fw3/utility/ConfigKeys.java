/*
 * Collects the literal key strings under which settings, map objects, key bindings and player
 * records are read or written. It also holds the separator texts "=" and ":" and two fixed names.
 * All are public static final String literals, so the compiler copies their values into each class
 * that uses them, and changing a value means recompiling those classes as well. Several values
 * coincide; for example, objectName and nameKey are both "name", and only that shared value is
 * what a lookup sees.
 */
package com.fenneza.fw3.utility;

public class ConfigKeys {

    /**
     * These two hold names as their values rather than lookup key text, unlike the Key-suffixed
     * entries that follow.
     */
    public static final String gameName = "star trek";
    public static final String physicsEngineName = "newton";

    /**
     * Plain single-word values such as "team", "name", "id" and "data" form the object-level keys;
     * they share no dots with the settings keys further down.
     */
    public static final String teamKey = "team";
    
    /**
     * The only bracketed value in this class; every other entry is a bare word, a dotted path or a
     * separator character.
     */
    public static final String mapObjectTag = "[mapObject]";

    public static final String objectName = "name";
    public static final String objectId = "id";
    public static final String dataKey = "data";

    /**
     * Three coordinate keys, including a z entry, although the shown Camera and MathUtil code work
     * only with x and y.
     */
    public static final String positionXKey = "x";
    public static final String positionYKey = "y";
    public static final String positionZKey = "z";

    public static final String costKey = "cost";

    public static final String angularVelocityKey = "angularVelocity";

    public static final String cloakedKey = "cloaked";

    public static final String rotationKey = "rotation";

    
    public static final String backgroundKey = "background";
    public static final String musicKey = "music";

    /**
     * Holds armor, hull and one value per shield facing. The facing words fore, starboard, aft and
     * port recur in the reinforce.shield.* binding keys near the end.
     */
    public static final String armorKey = "armor";
    public static final String hullKey = "hull";
    public static final String shieldForeKey = "shieldFore";
    public static final String shieldStarboardKey = "shieldStarboard";
    public static final String shieldAftKey = "shieldAft";
    public static final String shieldPortKey = "shieldPort";

    /**
     * Separator between a key and its value; keySeparator near the end is a different character,
     * ":".
     */
    public static final String assignmentOperator = "=";

    public static final String languageKey = "language";
    /**
     * From here most values are dotted lowercase paths such as "player.name", unlike the camelCase
     * object keys above.
     */
    public static final String playerNameKey = "player.name";
    
    public static final String resolutionXKey = "x.resolution";
    public static final String resolutionYKey = "y.resolution";
    public static final String fullscreenKey = "fullscreen";
    public static final String targetFpsKey = "target.fps";
    public static final String minLogicUpdateIntervalKey = "min.logic.update.interval";
    public static final String maxLogicUpdateIntervalKey = "max.logic.update.interval";
    public static final String deltaCompensationKey = "delta.compensation";
    public static final String verticalSyncKey = "vertical.sync";
    /**
     * Address and port defaults are separate keys, each holding one part of the connection target.
     */
    public static final String defaultClientIpKey = "default.client.IP";
    public static final String defaultPortKey = "default.port";

    /**
     * Tuning keys for the KryoNet networking library: write and object buffer sizes and its log
     * level.
     */
    public static final String kryonetWriteBufferSizeKey = "kryonet.write.buffer.size";
    public static final String kryonetObjectBufferSizeKey = "kryonet.object.buffer.size";
    public static final String kryonetLogLevelKey = "kryonet.log.level";

    /**
     * The sync period and fast.sync.range below are separate keys, so timing and distance are
     * configured independently.
     */
    public static final String syncPeriodKey = "sync.period";
    
    public static final String displayServerGhostKey = "display.server.ghost";
    public static final String showFpsKey = "show.fps";
    public static final String soundVolumeKey = "sound.volume";
    public static final String musicVolumeKey = "music.volume";


    /**
     * Log switches per area: file output, update stats, server stats, the collision engine and a
     * general debug flag.
     */
    public static final String logToFileKey = "log.to.file";
    public static final String logUpdateStatsKey = "log.update.stats";
    public static final String logServerStatsKey = "log.server.stats";
    public static final String logCollisionEngineKey = "log.collision.engine";
    public static final String debugInfoKey = "debug.info";

    public static final String fastSyncRangeKey = "fast.sync.range";

    /**
     * The sensor, collision and beam-collision logic keys, plus a collision mode, are four
     * distinct entries even though their values share the ".logic" suffix.
     */
    public static final String sensorLogicKey = "sensor.logic";
    public static final String collisionLogicKey = "collision.logic";
    public static final String collisionModeKey = "collision.mode";

    public static final String beamCollisionLogicKey = "beam.collision.logic";


    public static final String musicManagerEnabledKey = "music.manager.enabled";

    /**
     * Particle options split into caching, the base effects, additional effects and deferred
     * loading of damage particles.
     */
    public static final String particleCachingEnabledKey = "particle.caching.enabled";
    public static final String particleEffectsEnabledKey = "particle.effects.enabled";
    public static final String additionalParticleEffectsEnabledKey = "additional.particle.effects.enabled";
    public static final String damageParticlesDelayedLoadingKey = "damage.particles.delayed.loading";

    public static final String aiEnabledKey = "ai.enabled";
    public static final String aiWarpEnabledKey = "ai.warp.enabled";

    public static final String aiMapCoordinatesEvalKey = "ai.map.coordinates.eval";

    /**
     * Warp has two keys, one for visibility and one for line effects.
     */
    public static final String warpVisibilityKey = "warp.visibility";
    public static final String warpLinesEffectsKey = "warp.lines.effects";

    public static final String ircEnabledKey = "irc.enabled";


    /**
     * Rendering keys for overlay size and for how the base is drawn and flushed around a
     * composite.
     */
    public static final String imageOverlaySizeKey = "image.overlay.size";

    public static final String flushInCompositeKey = "flush.in.composite";
    public static final String renderBaseUnderCompositeKey = "render.base.under.composite";
    public static final String renderBaseOnCompositeKey = "render.base.on.composite";

    public static final String enginesGlowEnabledKey = "engines.glow.enabled";

    public static final String pointDefenseEnabledKey = "point.defense.enabled";
    public static final String subsystemsEnabledKey = "subsystems.enabled";
    public static final String radarComplexKey = "radar.complex";

    public static final String trailsEnabledKey = "trails.enabled";

    public static final String tilesEnabledKey = "tiles.enabled";

    /**
     * A single override key for the HUD, separate from the target-info and ships-info toggles in
     * the bindings below.
     */
    public static final String hudOverrideKey = "hud.override";

    public static final String fireControlEnabledKey = "fire.control.enabled";
    /**
     * The value text is what must appear wherever these keys are read. This one reads
     * "collision.subdivision.treshold", and the brute-force key below reads
     * "collision.max.brutteforce.calls", whatever the constant names suggest.
     */
    public static final String collisionSubdivisionThresholdKey = "collision.subdivision.treshold";
    public static final String collisionMinObjectLifespanKey = "collision.min.object.lifespan";
    public static final String collisionMaxRecursionCallsKey = "collision.max.recursion.calls";
    public static final String collisionMaxBruteForceCallsKey = "collision.max.brutteforce.calls";


    /**
     * Startup shortcuts for skipping the intro, selecting a mod, logging in and hosting.
     */
    public static final String autoSkipIntroKey = "auto.skip.intro";
    public static final String autoSelectModKey = "auto.select.mod";

    /**
     * Auto-login entries hold only the key names for a user and a password, not the credentials
     * themselves.
     */
    public static final String autoLoginUserKey = "auto.login.user";
    public static final String autoLoginPassKey = "auto.login.pass";
    public static final String autoHostKey = "auto.host";

    /**
     * Assorted presentation and control switches: state fade transition, screenshot format, kill
     * camera and strategic control.
     */
    public static final String stateFadeTransitionKey = "state.fade.transition";

    public static final String screenshotFormatKey = "screenshot.format";

    public static final String killcamActiveKey = "killcam.active";

    public static final String strategicControlEnabledKey = "strategic.control.enabled";


    /**
     * Each font key has a matching size key whose value is the font key's value with ".size"
     * appended.
     */
    public static final String loginFontKey = "font.login";
    public static final String lobbyFontKey = "font.lobby";
    public static final String loadingFontKey = "font.loading";
    public static final String ingameFontKey = "font.ingame";

    public static final String loginFontSizeKey = "font.login.size";
    public static final String lobbyFontSizeKey = "font.lobby.size";
    public static final String loadingFontSizeKey = "font.loading.size";
    public static final String ingameFontSizeKey = "font.ingame.size";

    /**
     * Key-binding entries start here: camera zoom and display toggles, then movement, weapon
     * groups, targeting and shield reinforcement.
     */
    public static final String zoomInKey = "zoom.in";
    public static final String zoomOutKey = "zoom.out";
    public static final String autoZoomToggleKey = "autozoom.toggle";
    public static final String mapContrastToggleKey = "map.contrast.toggle";
    public static final String mapSchemeToggleKey = "map.scheme.toggle";
    public static final String targetInfoToggleKey = "target.info.toggle";
    public static final String shipsInfoToggleKey = "ships.info.toggle";
    
    /**
     * Movement bindings cover acceleration, deceleration, turning and het in each direction; there
     * is no binding here for fullStop or changeEngines.
     */
    public static final String accelerationKey = "acceleration";
    public static final String decelerationKey = "deceleration";
    public static final String turnLeftKey = "turn.left";
    public static final String turnRightKey = "turn.right";
    public static final String hetLeftKey = "het.left";
    public static final String hetRightKey = "het.right";
    
    /**
     * Weapon-group bindings put the group number, 1 to 4, as the last dotted segment. Each group
     * has single fire, volley and munition change, but no fire-mode or release binding as
     * CommandStrings has.
     */
    public static final String fireSingleGroup1Key = "fire.single.1";
    public static final String fireVolleyGroup1Key = "fire.volley.1";
    public static final String changeMunition1Key = "change.munition.1";
    
    public static final String fireSingleGroup2Key = "fire.single.2";
    public static final String fireVolleyGroup2Key = "fire.volley.2";
    public static final String changeMunition2Key = "change.munition.2";
    
    public static final String fireSingleGroup3Key = "fire.single.3";
    public static final String fireVolleyGroup3Key = "fire.volley.3";
    public static final String changeMunition3Key = "change.munition.3";
    
    public static final String fireSingleGroup4Key = "fire.single.4";
    public static final String fireVolleyGroup4Key = "fire.volley.4";
    public static final String changeMunition4Key = "change.munition.4";

    /**
     * Only nextTarget has a binding key; the other targeting commands in CommandStrings have none
     * here.
     */
    public static final String nextTargetKey = "next.target";

    public static final String reinforceShieldForeKey = "reinforce.shield.fore";
    public static final String reinforceShieldStarboardKey = "reinforce.shield.starboard";
    public static final String reinforceShieldAftKey = "reinforce.shield.aft";
    public static final String reinforceShieldPortKey = "reinforce.shield.port";

    
    /**
     * Uses the ":" character, which differs from assignmentOperator's "=".
     */
    public static final String keySeparator = ":";

    /**
     * Player record fields. nameKey has the same value as objectName above, so both constants
     * address the same entry in any one map.
     */
    public static final String nameKey = "name";
    public static final String passwordKey = "password";
    /**
     * modBegin and modEnd form a begin/end pair of values, followed by the battle count keys and
     * the battle key.
     */
    public static final String modBeginKey = "modBegin";
    public static final String modEndKey = "modEnd";
    public static final String numberOfBattlesKey = "numberOfBattles";
    public static final String numberOfBattlesSurvivedKey = "numberOfBattlesSurvived";
    public static final String numberOfBattlesWonKey = "numberOfBattlesWon";
    public static final String battleKey = "battle";

}
