/*
 * Defines the text of each ship command, one string per action. The commands cover turning, het
 * movement, acceleration, firing and ammo changes for four weapon groups, targeting, shield
 * reinforcement, shield, tractor beam and cloak switches, and energy shifts. The fields are public
 * static but not final, so any code can reassign them at runtime. The string value, not the field
 * name, is what any equality test sees. Continuous actions come as begin/end pairs, giving each a
 * separate start text and stop text.
 */
package com.fenneza.fw3.utility;

public class CommandStrings {


    /**
     * Each turn direction has a begin and an end text that differ only in the first word; the het
     * and speed commands below follow the same pattern.
     */
    public static String beginTurnLeft = "begin turn left";
    public static String beginTurnRight = "begin turn right";
    public static String endTurnLeft = "end turn left";
    public static String endTurnRight = "end turn right";

    public static String beginHetLeft = "begin het left";
    public static String beginHetRight = "begin het right";
    public static String endHetLeft = "end het left";
    public static String endHetRight = "end het right";

    public static String beginAccelerate = "begin accelerate";
    public static String beginDecelerate = "begin decelerate";
    public static String endAccelerate = "end accelerate";
    public static String endDecelerate = "end decelerate";
    /**
     * Unlike the begin/end pairs above it, fullStop has no end counterpart.
     */
    public static String fullStop = "full stop";

    public static String changeEngines = "change engines";

    /**
     * The four weapon groups repeat the same five commands, with the group number as the last word
     * of each value; for example, group 3's volley text is "fire voley group3".
     */
    public static String fireSingleGroup1 = "fire single group1";
    /**
     * The volley values spell the word "voley", so any text compared against them must use that
     * spelling rather than the one in the field name.
     */
    public static String fireVolleyGroup1 = "fire voley group1";
    public static String changeAmmoGroup1 = "change ammo group1";
    public static String changeFireModeGroup1 = "change fire mode group1";
    /**
     * The release text is separate from the single and volley fire texts, so each group has its
     * own end-of-fire command.
     */
    public static String fireGroup1Released = "fire group1 released";

    /**
     * Group 2 mirrors group 1 word for word apart from the trailing number, as do groups 3 and 4
     * below.
     */
    public static String fireSingleGroup2 = "fire single group2";
    public static String fireVolleyGroup2 = "fire voley group2";
    public static String changeAmmoGroup2 = "change ammo group2";
    public static String changeFireModeGroup2 = "change fire mode group2";
    public static String fireGroup2Released = "fire group2 released";

    public static String fireSingleGroup3 = "fire single group3";
    public static String fireVolleyGroup3 = "fire voley group3";
    public static String changeAmmoGroup3 = "change ammo group3";
    public static String changeFireModeGroup3 = "change fire mode group3";
    public static String fireGroup3Released = "fire group3 released";

    public static String fireSingleGroup4 = "fire single group4";
    public static String fireVolleyGroup4 = "fire voley group4";
    public static String changeAmmoGroup4 = "change ammo group4";
    public static String changeFireModeGroup4 = "change fire mode group4";
    public static String fireGroup4Released = "fire group4 released";


    /**
     * Carries no group number, unlike the per-group fire commands above.
     */
    public static String fireEverything = "fire everything";


    /**
     * Targeting variants that differ by enemy or allied, next or nearest, priority, or threat.
     */
    public static String nextTarget = "next target";
    public static String nearestTarget = "nearest target";
    public static String nextAlliedTarget = "next allied target";
    public static String nearestAlliedTarget = "nearest allied target";
    /**
     * The bare "target" text is a prefix of targetClosestToVector's value, so only an exact
     * equality test tells the two apart.
     */
    public static String target = "target";
    public static String mostPrioTarget = "most prio target";
    public static String nearestTargetingMe = "nearest target targeting me";
    public static String targetClosestToVector = "target closest to vector";

    /**
     * The forward value says "forward", while the matching ConfigKeys entries use "fore".
     */
    public static String reinforceForwardShield = "reinforce forward shield";
    public static String reinforceStarboardShield = "reinforce starboard shield";
    public static String reinforceAftShield = "reinforce aft shield";
    public static String reinforcePortShield = "reinforce port shield";

    public static String raiseShields = "raise shields";
    public static String lowerShields = "lower shields";

    /**
     * Tractor beam and cloak each offer a toggle plus explicit activate and deactivate texts, so
     * either flipping or setting the state can be expressed.
     */
    public static String toggleTractorBeam = "toggle tractor beam";
    public static String activateTractorBeam = "activate tractor beam";
    public static String deactivateTractorBeam = "deactivate tractor beam";

    public static String toggleCloakingDevice = "toggle cloaking device";
    public static String activateCloakingDevice = "activate cloaking device";
    public static String deactivateCloakingDevice = "deactivate cloaking device";


    /**
     * Energy commands come in inc/dec pairs for weapons, shields and engines.
     */
    public static String energyWeaponsInc = "energy weapons inc";
    public static String energyWeaponsDec = "energy weapons dec";

    public static String energyShieldsInc = "energy shields inc";
    public static String energyShieldsDec = "energy shields dec";

    public static String energyEnginesInc = "energy engines inc";
    public static String energyEnginesDec = "energy engines dec";
}
