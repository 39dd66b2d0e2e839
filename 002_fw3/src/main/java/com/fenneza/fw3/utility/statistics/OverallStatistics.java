package com.fenneza.fw3.utility.statistics;

/**
 * Summary statistics for a user
 */
public class OverallStatistics
{
	private String userName;
	private String modName;
	private int numberOfBattles;
        private int survived;
        private int won;
	private long prestigePoints;
	private String mostCommonAffiliation;
	private String mostCommonShip;
	
	
	
	/**
	 * Leaves out survived and won.
	 */
	@Override
	public String toString()
	{
		return "OverallStatistics [modName=" + modName
				+ ", mostCommonAffiliation=" + mostCommonAffiliation
				+ ", mostCommonShip=" + mostCommonShip + ", numberOfBattles="
				+ numberOfBattles + ", prestigePoints="
				+ prestigePoints + ", userName=" + userName + "]";
	}
	
	/**
	 * Returns a human friendly description of the statistics
	 * @return
	 */
	public String summary()
	{
		StringBuilder sb = new StringBuilder();
		
		// Layout: affiliation and ship values are indented by two spaces on their own lines, and
		// the counts follow their labels.
		sb.append("Overall statistics : \n\n");
		sb.append("Most common affiliation : \n  "); sb.append(this.mostCommonAffiliation); sb.append("\n");
		sb.append("Most common ship : \n"); sb.append("  "); sb.append(this.mostCommonShip); sb.append("\n");
		sb.append("Battles : "); sb.append(this.numberOfBattles); sb.append("\n");
		sb.append("Survived : "); sb.append(this.survived);
                // The percentage is survived over numberOfBattles. For example, 3 of 4 gives "75";
                // with zero battles the parentheses are left empty.
                sb.append(" (");sb.append(percentage(this.survived, this.numberOfBattles));sb.append("%)");sb.append("\n");
                sb.append("Won : "); sb.append(this.won);sb.append("\n");
		sb.append("Prestige points : "); sb.append(this.prestigePoints); sb.append("\n");
		
		return sb.toString();
	}
	
	/**
	 * Returns v1/v2 as a rounded whole-number percentage, or an empty string when v2 is zero, to
	 * avoid dividing by zero.
	 */
	private String percentage(int v1, int v2)
	{
		if (v2 == 0)
		{
			return "";
		}
		// Float division, then Math.round. For example, 1/3 gives 33.33, which rounds to 33.
		return "" + Math.round(((float)v1/(float)v2*100f));
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the modName
	 */
	public String getModName() {
		return modName;
	}

	/**
	 * @param modName the modName to set
	 */
	public void setModName(String modName) {
		this.modName = modName;
	}

	/**
	 * @return the numberOfBattles
	 */
	public int getNumberOfBattles() {
		return numberOfBattles;
	}

	/**
	 * @param numberOfBattles the numberOfBattles to set
	 */
	public void setNumberOfBattles(int numberOfBattles) {
		this.numberOfBattles = numberOfBattles;
	}

	/**
	 * @return the prestigePoints
	 */
	public long getPrestigePoints() {
		return prestigePoints;
	}

	/**
	 * @param prestigePoints the prestigePoints to set
	 */
	public void setPrestigePoints(long prestigePoints) {
		this.prestigePoints = prestigePoints;
	}

	/**
	 * @return the mostCommonAffiliation
	 */
	public String getMostCommonAffiliation() {
		return mostCommonAffiliation;
	}

	/**
	 * @param mostCommonAffiliation the mostCommonAffiliation to set
	 */
	public void setMostCommonAffiliation(String mostCommonAffiliation) {
		this.mostCommonAffiliation = mostCommonAffiliation;
	}

	/**
	 * @return the mostCommonShip
	 */
	public String getMostCommonShip() {
		return mostCommonShip;
	}

	/**
	 * @param mostCommonShip the mostCommonShip to set
	 */
	public void setMostCommonShip(String mostCommonShip) {
		this.mostCommonShip = mostCommonShip;
	}

    /**
     * @return the survived
     */
    public int getSurvived()
    {
        return survived;
    }

    /**
     * @param survived the survived to set
     */
    public void setSurvived(int survived)
    {
        this.survived = survived;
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
 
}
