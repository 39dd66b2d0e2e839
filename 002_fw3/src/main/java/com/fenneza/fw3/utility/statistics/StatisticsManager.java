/*
 * Builds an OverallStatistics summary from the static currentProfile for the pilot named by
 * FW3GameContainer.themeName, counting affiliations and ships over that pilot's battle records to
 * pick the most common of each. Summaries can be kept in a static map by user name and read back
 * with statisticsFor. currentProfile must be set before computeOverall, or only an empty summary
 * comes back.
 */
package com.fenneza.fw3.utility.statistics;

import com.fenneza.fw3.FW3GameContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides user statistics
 */
public class StatisticsManager
{
    /** Current active user profile */
    public static UserProfile currentProfile = null;
    
    /** Statistics storage */
    private static HashMap statisticsCache = new HashMap();
      
    
    /**
     * Compute overall statistics based on current user profile
     */
    public static OverallStatistics computeOverall()
    {
        OverallStatistics os = new OverallStatistics();
        
        // With no profile or no matching pilot, the returned object keeps its default nulls and
        // zeros.
        if (currentProfile != null)
        {
            os.setUserName(currentProfile.getUserName());
            PilotStats ps = currentProfile.findPilot(FW3GameContainer.themeName);
            
            if (ps != null)
            {
                os.setModName(ps.getName());
                os.setNumberOfBattles(ps.getBattleCount());
                os.setSurvived(ps.getSurvived());
                os.setWon(ps.getWon());
                os.setPrestigePoints(ps.getPrestige());
                
                List battles = ps.getBattles();
                
                Map affiliationsCount = new HashMap();
                Map shipsCount = new HashMap();
                
                // addBattle keeps at most 15 records, so the most-common values cover only recent
                // battles, while the battle count and totals come from the pilot's stored fields.
                for (BattleRecord br : (List<BattleRecord>)battles)
                {
                    Integer affiliationCount = (Integer)affiliationsCount.get(br.getAffiliation());
                    // A null affiliation or ship is a legal HashMap key and is counted as its own
                    // value.
                    affiliationsCount.put(br.getAffiliation(), (affiliationCount == null) ? 1 : affiliationCount + 1);
                    
                    Integer shipCount = (Integer)shipsCount.get(br.getShip());
                    shipsCount.put(br.getShip(), (shipCount == null) ? 1 : shipCount + 1);
                }
                
                os.setMostCommonAffiliation(mostCommon(affiliationsCount));
                os.setMostCommonShip(mostCommon(shipsCount));
            }
        }
        return os;
    }
    
    /**
     * Returns the most common value in a map
     * @param m
     * @return
     */
    private static String mostCommon(Map m)
    {
        // Starting at -1 lets the first entry win; only a strictly greater count replaces it, so
        // ties follow HashMap order. For example, {A=2, B=3} yields B, and an empty map yields "".
        int count = -1;
        String leader = "";
        
        for (Map.Entry item : (Set<Map.Entry>)m.entrySet())
        {
            if ((Integer)item.getValue() > count)
            {
                leader = (String)item.getKey();
                count = (Integer)item.getValue();
            }
        }
        return leader;
    }


    
    
    /**
     * Stores statistics in the cache
     * @param os
     */
    public static void store(OverallStatistics os)
    {
        // A second summary for the same user name replaces the first.
        statisticsCache.put(os.getUserName(), os);
    }
    
    /**
     * Returns statistics for a user 
     * @param userName
     * @return
     */
    public static OverallStatistics statisticsFor(String userName)
    {
        OverallStatistics result = (OverallStatistics)statisticsCache.get(userName);
        
        return (result == null) ? new OverallStatistics() : result;
    }
    
}
