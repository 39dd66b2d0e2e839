package com.fenneza.fw3.utility.statistics;

import org.newdawn.slick.util.Log;

/**
 * Stores information about a battle fought
 */
public class BattleRecord
{
    private String affiliation;
    private String ship;
    private int pointsEarned;
    private int kills;
    private int shotsFired;
    private boolean survived;
    private boolean won;
    private long prestigeGained;
    private long timestamp;

    /**
     * Creates a battle record from a string line. The line
     * must be in this format:
     * 
     * <pre>
     * affiliation;ship;pointsEarned;kills;shotsFired;survived;won;prestigePoints;timestamp
     * 
     * the boolean survived and won are to be set to "true" or "false"
     * the timestamp is in UNIX format
     * </pre>
     * 
     * @param line
     */
    public BattleRecord(String line)
    {
        // A parse failure is logged rather than thrown, leaving any fields not yet set at their
        // defaults.
        try
        {
            // Fields are split on ';', so affiliation and ship names must not contain semicolons.
            String[] params = line.split(";");
            
            // With fewer than eight fields nothing is assigned and nothing is logged, so every
            // field keeps its default.
            if (params.length > 7)
            {
                affiliation = params[0];
                ship = params[1];
                pointsEarned = Integer.parseInt(params[2]);
                kills = Integer.parseInt(params[3]);
                shotsFired = Integer.parseInt(params[4]);
                // Boolean.parseBoolean returns false for anything other than "true", ignoring
                // case, so a malformed flag never fails the parse.
                survived = Boolean.parseBoolean(params[5]);
                won = Boolean.parseBoolean(params[6]);
                prestigeGained = Long.parseLong(params[7]);
                // The timestamp is the ninth field, at index 8.
                timestamp = Long.parseLong(params[8]);
            }
        }
        catch (Exception ex)
        {
            Log.error("Not parseable battle line : " + line, ex);
        }
    }

    public BattleRecord()
    {

    }

    /**
     * Returns the string representation of a battle
     * @return line record
     */
    @Override
    public String toString()
    {
        // Writes the same semicolon order that the string constructor reads, so a record can be
        // saved and parsed back. Null names are written as "null".
        return affiliation + ";" + ship + ";"
                + pointsEarned + ";" + kills + ";" + shotsFired + ";" + survived + ";" + won
                + ";" + prestigeGained + ";" + timestamp;
    }

    /**
     * @return the affiliation
     */
    public String getAffiliation()
    {
        return affiliation;
    }

    /**
     * @param affiliation the affiliation to set
     */
    public void setAffiliation(String affiliation)
    {
        this.affiliation = affiliation;
    }

    /**
     * @return the ship
     */
    public String getShip()
    {
        return ship;
    }

    /**
     * @param ship the ship to set
     */
    public void setShip(String ship)
    {
        this.ship = ship;
    }

    /**
     * @return the pointsEarned
     */
    public int getPointsEarned()
    {
        return pointsEarned;
    }

    /**
     * @param pointsEarned the pointsEarned to set
     */
    public void setPointsEarned(int pointsEarned)
    {
        this.pointsEarned = pointsEarned;
    }

    /**
     * @return the kills
     */
    public int getKills()
    {
        return kills;
    }

    /**
     * @param kills the kills to set
     */
    public void setKills(int kills)
    {
        this.kills = kills;
    }

    /**
     * @return the shotsFired
     */
    public int getShotsFired()
    {
        return shotsFired;
    }

    /**
     * @param shotsFired the shotsFired to set
     */
    public void setShotsFired(int shotsFired)
    {
        this.shotsFired = shotsFired;
    }

    /**
     * @return the survived
     */
    public boolean isSurvived()
    {
        return survived;
    }

    /**
     * @param survived the survived to set
     */
    public void setSurvived(boolean survived)
    {
        this.survived = survived;
    }

    /**
     * @return the won
     */
    public boolean isWon()
    {
        return won;
    }

    /**
     * @param won the won to set
     */
    public void setWon(boolean won)
    {
        this.won = won;
    }

    /**
     * @return the prestigeGained
     */
    public long getPrestigeGained()
    {
        return prestigeGained;
    }

    /**
     * @param prestigeGained the prestigeGained to set
     */
    public void setPrestigeGained(long prestigeGained)
    {
        this.prestigeGained = prestigeGained;
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
