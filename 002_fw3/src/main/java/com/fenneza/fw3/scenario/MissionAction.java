/*
 * Carries one scenario action: a message, an image path, a team, victory and defeat flags, an int
 * effect value, a ship, two modification objects, and the lists of goals to activate or
 * deactivate. It is built either empty or from a ScenarioActionMessage. The message fills only the
 * text, image path and team; everything else comes through setters. MissionGoal keeps these
 * objects in its success and fail lists. The class only stores the values and acts on none of
 * them.
 */
package com.fenneza.fw3.scenario;

import com.fenneza.fw3.messages.ScenarioActionMessage;

import java.util.ArrayList;
import java.util.List;

public class MissionAction {
	
	private String displayMessage;
	
	private String imagePath;
	
	private int team;
	/**
	 * Both flags start false, and nothing here stops both from being set at once.
	 */
	private boolean victory = false;
	private boolean defeat  = false;

	private Ship scenarioObject ;
	
	private int addingEffect;
	
	private ScenarioModification scenarioModificationObject ;
	
	private ScenarioSystemModification scenarioModificationObjectSystem;
	
	// objectifs à activer
	private List goalsToActivate  = new ArrayList() ;
	
	// objectifs à désactiver
	private List goalsToDeactivate  = new ArrayList() ;
	
	
	
	
	
	public MissionAction(){		
	}
	
	/**
	 * Fields the message does not supply keep their defaults: empty goal lists, both flags false,
	 * 0 for team-independent addingEffect, and null objects.
	 */
	public MissionAction(ScenarioActionMessage action){
		this.displayMessage = action.getActionMessage() ;
		this.imagePath = action.getImagePath() ;
		this.team = action.getTeam() ;
	}
	
	
	@Override
	public String toString() {
		// The goal lists are printed through their elements' toString.
		return "MissionAction [addingEffect=" + addingEffect + ", defeat="
				+ defeat + ", displayMessage=" + displayMessage
				+ ", imagePath=" + imagePath + ", listOfGoalsToActivate="
				+ goalsToActivate + ", listOfGoalsToDeactivate="
				+ goalsToDeactivate + ", scenarioModificationObject="
				+ scenarioModificationObject
				+ ", scenarioModificationObjectSystem="
				+ scenarioModificationObjectSystem + ", scenarioObject="
				+ scenarioObject + ", team=" + team + ", victory=" + victory
				+ "]";
	}

	/** display message **/
	public String getDisplayMessage() {return displayMessage; }
	/**
	 * The parameter name differs from the field, but it sets the same displayed message.
	 */
	public void setDisplayMessage(String actionMessage) { this.displayMessage = actionMessage ;}
	
	/** scenario object **/
	public Ship getScenarioObject() { return scenarioObject ; }
	public void setScenarioObject(Ship scenarioObject) { this.scenarioObject = scenarioObject ; } 
	
	/** action modification object **/
	public void setScenarioModificationObject(ScenarioModification scenarioModificationObject) {
		this.scenarioModificationObject = scenarioModificationObject;	
	}
	public ScenarioModification getScenarioModificationObject() {
		return scenarioModificationObject;	
	}
	
	/** victory / defeat **/ 
	public boolean isVictory() {return victory; }
	public void setVictory(boolean victory) { this.victory = victory ;}
	
	public boolean isDefeat() {return defeat; }
	public void setDefeat(boolean defeat) { this.defeat = defeat ;}

	/** image path **/
	public String getImagePath() {return imagePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath ;}
	
	/** team **/
	public int getTeam() {return team; }
	public void setTeam(int team) { this.team = team ;}

	/** adding effect **/
	public int getAddingEffect() {return addingEffect; }
	public void setAddingEffect(int addingEffect) { this.addingEffect = addingEffect ;}
	
	/** action modification object system **/
	public ScenarioSystemModification getScenarioModificationObjectSystem() { return scenarioModificationObjectSystem ;} 
	public void setScenarioModificationObjectSystem(ScenarioSystemModification scenarioModificationObjectSystem) {
		this.scenarioModificationObjectSystem = scenarioModificationObjectSystem ;
	}
	
	/** action list of goal to be activated**/    
	public List getGoalsToActivate() { return goalsToActivate ;} 
	/**
	 * Replaces the default empty list with the caller's reference. Later changes to that list show
	 * through here, and passing null makes the getter return null.
	 */
	public void setGoalsToActivate(List goalsToActivate) { this.goalsToActivate = goalsToActivate ;}
	
	/** action list of goal to be deactivated**/    
	public List getGoalsToDeactivate() { return goalsToDeactivate ;} 
	/**
	 * Same rule as for the activate list: the caller's list is kept by reference and can be null.
	 */
	public void setGoalsToDeactivate(List goalsToDeactivate) { this.goalsToDeactivate = goalsToDeactivate ;}

	
}
