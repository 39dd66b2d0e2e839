/*
 * Holds a faction's scenario settings: name, description and HUD path, numeric retreat, pursuit
 * and kamikaze settings, a repair factor, four sounds, a flag image and a pool of ship names. The
 * no-argument constructor sets the text fields to empty and enables the faction; everything else
 * is filled in through setters. nextShipName hands the names out in list order. resetShipNames
 * shuffles the pool and rewinds the cursor, so a name comes back only after a reset.
 */
package com.fenneza.fw3.scenario;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.newdawn.slick.Image;
import org.newdawn.slick.Sound;

public class FactionData
{

private String name;

private String description;

private String hudPath;

/**
 * True by default, set in the constructor.
 */
private boolean enabled;



// section aggressivité
private float retreatShipConditionThreshold;
/**
 * Like the other numeric settings, this stays 0 until its setter runs, because the constructor
 * leaves it unset.
 */
private float retreatProbability;

private int pursuitPersistence;

private float kamikazeTeamRatioThreshold;
private float kamikazeShipConditionThreshold;
private float kamikazeProbability;



// facteur général
private float repairEffectivity;


// sons associés à chaque faction
private Sound introSound;
/**
 * The sounds and the image stay null until set. toString leaves them out, and it leaves out
 * enabled too.
 */
private Sound victorySound;
private Sound defeatSound;
private Sound kamikazeSound;


// image associée à chaque faction (flag) 
private Image image;


/**
 * getShipNames returns this same list, so callers can add to it or reorder it directly.
 */
private List shipNames = new ArrayList();

/**
 * Index of the next name to hand out. Only nextShipName advances it and only resetShipNames sets
 * it back to zero.
 */
private int nextShipIndex = 0;



public FactionData()
{
	
	name = "";
	description = "";
	hudPath = "";

	enabled = true; 
}

@Override
public String toString()
{
	// Builds a multi-line dump with one setting per line, grouped under Retreat, Pursuit and
	// Kamikaze headings.
	StringBuilder sb = new StringBuilder();
	
    sb.append("FactionData [name=");
    sb.append(name);
    sb.append("\n");
    sb.append("description=");
    sb.append(description);  
    sb.append("\n");
    sb.append("hudPath=");
    sb.append(hudPath);
    sb.append("\n");

    sb.append("repairEffectivity=");
    sb.append(repairEffectivity);
    sb.append("\n");
    
    sb.append("Retreat");
    sb.append("\n");
    
    sb.append("retreatProbability=");
    sb.append(retreatProbability);
    sb.append("\n");
    sb.append("retreatShipConditionTreshold=");
    sb.append(retreatShipConditionThreshold);
    sb.append("\n");
    
    sb.append("Pursuit");
    sb.append("\n");
    
    sb.append("pursuitPersistance=");
    sb.append(pursuitPersistence);
    sb.append("\n");
    
    sb.append("Kamikaze");
    sb.append("\n");
    
    sb.append("kamikazeProbability=");
    sb.append(kamikazeProbability);
    sb.append("\n");
    sb.append("kamikazeShipConditionTreshold=");
    sb.append(kamikazeShipConditionThreshold);
    sb.append("\n");

    sb.append("kamikazeteamRatioTreshold=");
    sb.append(kamikazeTeamRatioThreshold);
    sb.append("\n");
    
    sb.append("List of ship names : ");
    // The list is printed through its own toString, in its current order, which changes after a
    // shuffle.
    sb.append(shipNames);
	
	return sb.toString();
}

public void addShipName(String shipName)
{
	// Duplicates are not filtered, so a repeated name is handed out twice. A name added after the
	// cursor reached the end can be handed out without a reset.
	this.shipNames.add(shipName);
}

public void resetShipNames()
{
	// Shuffles in place with Collections' default random source. An empty list is fine here.
	Collections.shuffle(shipNames);
	nextShipIndex = 0;
}

/**
 * Prendre le prochain nom de vaisseau. Évite de répéter 
 * un même nom avant d'avoir épuisé la liste. 
 */
public String nextShipName()
{
	// Returns the empty string, never null, when there is nothing to give. Example: with [A, B],
	// successive calls give A, B, then the empty string until resetShipNames.
	String nextName = "";
	
	if (this.shipNames.size() <= 0) return nextName;
	// Also stops at the end when the list has shrunk below the cursor through the shared list.
	if (this.nextShipIndex >= this.shipNames.size()) return nextName;
	
	nextName = (String) this.shipNames.get(nextShipIndex);
	nextShipIndex += 1;
	
	return nextName;
}


public String getName() {return name;}
public void setName(String name) {this.name = name;}

public String getDescription() {return description;}
public void setDescription(String description) {this.description = description;}


public String getHudPath() {return hudPath;}
public void setHudPath(String hudPath) {this.hudPath = hudPath;}


public boolean isEnabled() {return enabled;}
public void setEnabled(boolean enabled) {this.enabled = enabled;}


public float getRetreatShipConditionThreshold() {return retreatShipConditionThreshold;}
public void setRetreatShipConditionThreshold(float retreatShipConditionThreshold)
{
	this.retreatShipConditionThreshold = retreatShipConditionThreshold;
}


public float getRetreatProbability() {return retreatProbability;}
public void setRetreatProbability(float retreatProbability)
{
	this.retreatProbability = retreatProbability;
}


public int getPursuitPersistence() {return pursuitPersistence;}
public void setPursuitPersistence(int pursuitPersistence)
{
	this.pursuitPersistence = pursuitPersistence;
}

public float getKamikazeTeamRatioThreshold() {return kamikazeTeamRatioThreshold;}
public void setKamikazeTeamRatioThreshold(float kamikazeTeamRatioThreshold)
{
	this.kamikazeTeamRatioThreshold = kamikazeTeamRatioThreshold;
}

public float getKamikazeShipConditionThreshold() {return kamikazeShipConditionThreshold;}
public void setKamikazeShipConditionThreshold(float kamikazeShipConditionThreshold)
{
	this.kamikazeShipConditionThreshold = kamikazeShipConditionThreshold;
}


public float getKamikazeProbability() {return kamikazeProbability;}
public void setKamikazeProbability(float kamikazeProbability)
{
	this.kamikazeProbability = kamikazeProbability;
}



public float getRepairEffectivity() {return repairEffectivity;}

public void setRepairEffectivity(float repairEffectivity)
{
	this.repairEffectivity = repairEffectivity;
}


/**
 * Returns the live list, not a copy.
 */
public List getShipNames() {return shipNames;}


public Sound getIntroSound() {return introSound;}
public void setIntroSound(Sound introSound) {this.introSound = introSound;}

public Sound getVictorySound() {return victorySound;}
public void setVictorySound(Sound victorySound)
{
	this.victorySound = victorySound;
}
	
public Sound getDefeatSound() {return defeatSound;}
public void setDefeatSound(Sound defeatSound) {this.defeatSound = defeatSound;}

public Sound getKamikazeSound() {return kamikazeSound;}
public void setKamikazeSound(Sound kamikazeSound)
{
	this.kamikazeSound = kamikazeSound;
}    

public Image getImage() {return image;}
public void setImage(Image image) {this.image = image;}    

}
