package com.fenneza.fw3.utility.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores data for a player
 */
public class UserProfile
{
    private String userName;
    private String password;
    private List pilots = new ArrayList();
    
    public UserProfile()
    {
        this.pilots = new ArrayList();
        this.userName = "";
        this.password = "";
    }
    
    @Override
    public String toString()
    {
        return "UserProfileData [password=" + password + ", userName="
                + userName + "]";
    }
    
    /**
     * Searches through pilots and returns the one matching the name
     * @param pilotName
     * @return PilotStats, null if not found
     */
    public PilotStats findPilot(String pilotName)
    { 
        // A null name returns null instead of being compared.
        if (pilotName == null)
        {
            return null;
        }
        
        // Returns the first pilot with a matching name; duplicates added later are never found.
        for (PilotStats ps : (List<PilotStats>)pilots)
        {
            // Calling equals on pilotName tolerates pilots whose name is null.
            if (pilotName.equals(ps.getName()))
            {
                return ps;
            }
        }
        
        return null;
    }
    
    /**
     * Adds a pilot
     * @param pilot
     */
    public void addPilot(PilotStats pilot)
    {
        // Adding does not check for duplicate names.
        this.pilots.add(pilot);
    }
    

    /**
     * @return the userName
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * @return the password
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * @return the pilots
     */
    public List getPilots()
    {
        // Returns the live list, not a copy.
        return pilots;
    }

    /**
     * @param pilots the pilots to set
     */
    public void setPilots(List pilots)
    {
        this.pilots = pilots;
    }

   
    
}
