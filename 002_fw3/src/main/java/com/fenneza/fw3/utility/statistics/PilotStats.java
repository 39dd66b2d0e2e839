package com.fenneza.fw3.utility.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores pilot specific statistics
 */
public class PilotStats {
	
	/**
	 * Upper bound on the battles kept per pilot; older ones are dropped first.
	 */
	public static final int MAX_BATTLES = 15;
	
	
	
	private String name = "";
	private List battles = new ArrayList();
	private int battleCount;
	private int survived;
        private int won;
        private int lost;
	private long prestige;
	
	public PilotStats(String name)
	{
		this.name = name;
		this.battles = new ArrayList();
		this.survived = 0;
                this.won = 0;
                this.lost = 0;
		this.prestige = 0;
	}
	
	/**
	 * Adds a battle, keeping only the most recent MAX_BATTLES entries
	 * @param br
	 */
	public void addBattle(BattleRecord br)
	{
		// The oldest battle is at index 0. Adding a sixteenth battle removes that first one,
		// leaving 15.
		battles.add(br);
		// Only one entry is removed per add, so a list of more than 16 set via setBattles stays
		// above the limit.
		if (battles.size() > MAX_BATTLES)
		{
			battles.remove(0);
		}
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getBattleCount() {
		return battleCount;
	}

	public void setBattleCount(int battleCount) {
		this.battleCount = battleCount;
	}

	/**
	 * @return the survived
	 */
	public int getSurvived() {
		return survived;
	}

	/**
	 * @param survived the survived to set
	 */
	public void setSurvived(int survived) {
		this.survived = survived;
	}

	/**
	 * @return the battles
	 */
	public List getBattles() {
		// Returns the live list, so changes made by callers bypass the MAX_BATTLES trimming.
		return battles;
	}

	/**
	 * @param battles the battles to set
	 */
	public void setBattles(List battles) {
		this.battles = battles;
	}

	/**
	 * @return the prestige
	 */
	public long getPrestige() {
		return prestige;
	}

	/**
	 * @param prestige the prestige to set
	 */
	public void setPrestige(long prestige) {
		this.prestige = prestige;
	}

    /**
     * @return the won
     */
    public int getWon()
    {
        return won;
    }

    /**
     * @param won the won to set
     */
    public void setWon(int won)
    {
        this.won = won;
    }

    /**
     * @return the lost
     */
    public int getLost()
    {
        return lost;
    }

    /**
     * @param lost the lost to set
     */
    public void setLost(int lost)
    {
        this.lost = lost;
    }


    

}
