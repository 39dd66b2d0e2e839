/*
 * Tracks one scenario objective of type protect, destroy or waypoint against a BattleState. The
 * checks read the countdown and the waypoint distance, and only update changes these, so update
 * should come before isComplete, isFailed or buildBriefing on each tick. Protect succeeds once the
 * timer runs out with no named target destroyed, and fails as soon as one is. Destroy succeeds
 * when every found target is destroyed, and fails if time runs out first. Waypoint succeeds inside
 * the radius and fails on timeout. The action lists and the status are only stored here for
 * callers to act on.
 */
package com.fenneza.fw3.scenario;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.messages.ScenarioMissionGoalMessage;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.hud.ObjectivePanel;

import java.util.ArrayList;
import java.util.List;

public class MissionGoal {

	/**
	 * Types are matched with equals. Any other type string, or null, is never complete or failed.
	 */
	public final static String TYPE_PROTECT  = "protect";
	public final static String TYPE_DESTROY  = "destroy";
	public final static String TYPE_WAYPOINT = "waypoint";

	
	private int id;
	
	private String type;
	
	private int waypointX;
	
	private int waypointY;
	
	/**
	 * Applies only to the no-argument constructor; the message constructor overwrites it.
	 */
	private int waypointRadius = 2000 ; 

	/**
	 * Zero or below means there is no limit. update does not count down, and every timer-based
	 * check needs timer > 0, so a protect goal without a timer never completes.
	 */
	private int timer;
	
	private List targets;
	
	private List successActions;
	
	private List failActions;

	/**
	 * Starts at 0 with the no-argument constructor until setTimer or reset runs. It keeps dropping
	 * below zero after expiry.
	 */
	private int remainingTimer = 0; 
	
	// distance au point de passage
	private long distanceToWaypoint = Long.MAX_VALUE;
	/**
	 * Scratch value for the nearest-target loop. Long.MAX_VALUE means no living target was found,
	 * so the waypoint stays unreached.
	 */
	private long nearestDistance = Long.MAX_VALUE;
	
	/**
	 * None of the checks here change it. Only setStatus and reset do.
	 */
	private MissionGoalStatus status = MissionGoalStatus.WAITING; // défaut, en attentes
	
	private String briefing = "";
	
	private String description = "";
	
	// objectif caché
	private boolean hidden = false ;

	
	@Override
	public String toString() {
		return "\r\nMissionGoal id=" + id +
				"\r\n\tdescription=" + description + 
				"\r\n\ttype=" + type + 
				"\r\n\tmissionGoalStatus=" + status + 
				"\r\n\thidden=" + hidden + 
				"\r\n\tlistOfFailActions=" + failActions + 
				"\r\n\tlistOfSuccessActions=" + successActions + 
				"\r\n\tlistOfTargets=" + targets + 
				"\r\n\ttimer=" + timer + 
				"\r\n\twaypointX=" + waypointX + 
				"\r\n\twaypointY=" + waypointY + 
				"]\r\n\twaypointRadius=" + waypointRadius + "]\r\n";
	}

	/**
	 * type stays null, so every check returns false until setType is called.
	 */
	public MissionGoal(){
		targets = new ArrayList();
		successActions = new ArrayList();
		failActions = new ArrayList();
		status = MissionGoalStatus.WAITING;
	}
	
	public MissionGoal(ScenarioMissionGoalMessage missionGoal){
		this.id = missionGoal.getGoalId();
		this.type = missionGoal.getGoalType() ;
		this.waypointX = missionGoal.getWaypointX() ;
		this.waypointY = missionGoal.getWaypointY() ;
		this.waypointRadius = missionGoal.getWaypointRadius() ;
		this.timer = missionGoal.getTimer() ;
		// The countdown starts full, so the goal gets its whole time from creation.
		this.remainingTimer = timer ;
		
		this.successActions = new ArrayList();
		this.failActions = new ArrayList();
		this.targets = new ArrayList();
		// The targets go into a new list, so later changes to the message's list do not reach this
		// goal.
		for (String target : (List<String>) missionGoal.getListOfTargets()){
			targets.add( target );
		}
		this.status = missionGoal.getObjective() ;
		
		this.description = missionGoal.getDescription(); 
		
		this.hidden = missionGoal.isRequired() ;
	}
	

	public void addTarget(String target) {
		targets.add(target);
	}

	public void addSuccessAction(MissionAction missionAction) {
		successActions.add(missionAction);
	}

	public void addFailAction(MissionAction missionAction) {
		failActions.add(missionAction);
	}

	/**
	 * Counts down for every goal type. Example: timer 30000 and delta 16 lower remainingTimer by
	 * 16 per call, and it expires after 1875 calls.
	 */
	public void update(BattleState battleState, int delta) {
		
		if( timer > 0 ) { 
			remainingTimer = remainingTimer - delta ;
		}
		
		// check waypoint distance
		if( MissionGoal.TYPE_WAYPOINT.equals(this.type) ) {
			
			// Objectif via des cibles. 
			if( this.targets != null &&	!this.targets.isEmpty() ) {
			 
				// Reset on each update so a target destroyed since the last tick no longer counts.
				// If every target is gone or missing, the distance becomes Long.MAX_VALUE.
				nearestDistance = Long.MAX_VALUE ;
				
				for( Object target : targets ) {
					String targetName = (String) target ;
					SpaceShip spaceShip = battleState.getNamedObject(targetName) ;
					
					// skip destroyed ship
					if( spaceShip == null || spaceShip.isDestroyed()) continue ; 
					
					// Measured from each ship's centre to the waypoint. The smallest value across
					// living targets wins.
					long tmpDistance = MathUtil.distance(spaceShip.getCenterX(), spaceShip.getCenterY(), waypointX, waypointY) ; 
					if( tmpDistance < nearestDistance ) {
						nearestDistance = tmpDistance ;
					}
				}
				
				distanceToWaypoint = nearestDistance ;
			}
			// Objectif sans cible. 
			else {
				// Without targets, the player's ship is looked up through its session slot. If it
				// is absent, the previous distance is kept.
				SpaceShip userObject = (SpaceShip) battleState.getObjectsByName().get( PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
				
				if (userObject != null){
					distanceToWaypoint = MathUtil.distance(
						userObject.getCenterX(), 
						userObject.getCenterY(),
						waypointX, waypointY
					); 
				}
			}
		}
	}
	
	/**
	 * Checks by type, and only the branch for this goal's type can return true.
	 */
	public boolean isComplete(BattleState battleState) {
		
		// 1 - protect
		if( MissionGoal.TYPE_PROTECT.equals(this.type) && timer > 0 && remainingTimer <= 0 && allTargetsAlive(battleState) ){
			return true;
		}
		
		// 2 - destroy
		if( MissionGoal.TYPE_DESTROY.equals(this.type) && allTargetsDead(battleState) ) {
			return true;
		}
		
		// 3 - waypoint
		if( MissionGoal.TYPE_WAYPOINT.equals(this.type) && isWaypointReached(battleState) ) {
			return true;
		}
					
		return false;
	}

	/**
	 * The test is strictly less than, so a distance equal to the radius does not count. With
	 * radius 2000, 1999 is reached and 2000 is not.
	 */
	private boolean isWaypointReached(BattleState battleState) {

		if( this.distanceToWaypoint < waypointRadius ){
			return true;
		}

		return false;
	}

	/**
	 * Ships that cannot be found count as alive, and an empty target list gives true.
	 */
	private boolean allTargetsAlive(BattleState battleState) {
		for( Object target : targets ) {
			String targetName = (String) target;
			SpaceShip spaceShip = battleState.getNamedObject(targetName);

			if( spaceShip != null && spaceShip.isDestroyed() ) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Ships that cannot be found count as dead. With no targets this returns true, so a destroy
	 * goal without targets completes at once.
	 */
	private boolean allTargetsDead(BattleState battleState) {
		for( Object target : targets ) {
			String targetName = (String) target;
			SpaceShip spaceShip = battleState.getNamedObject(targetName);

			if( spaceShip != null && ! spaceShip.isDestroyed() ){
				return false;
			}
		}

		return true;
	}

	/**
	 * A protect goal fails even without a timer. A waypoint reached on the same tick its timer
	 * runs out is both complete and failed, so the caller's order of checks decides the outcome.
	 */
	public boolean isFailed(BattleState battleState) {

		// 1 - protect
		if( MissionGoal.TYPE_PROTECT.equals(this.type) && anyTargetDead(battleState) ){
			return true;
		}
		
		// 2 - destroy
		if( MissionGoal.TYPE_DESTROY.equals(this.type) ) {
			
			if ( timer > 0 && remainingTimer <= 0 && this.anyTargetAlive(battleState) ) return true ;
		}
		
		// 3 - waypoint
		if( MissionGoal.TYPE_WAYPOINT.equals(this.type) ) {
		
			if ( timer > 0 && remainingTimer <= 0 ) return true ; 
		}

		return false;
	}

	/**
	 * Only a found, destroyed ship counts. Missing names are ignored.
	 */
	private boolean anyTargetDead(BattleState battleState) {
		for( Object target : targets ) {
			String targetName = (String) target;
			SpaceShip spaceShip = battleState.getNamedObject(targetName);

			if( spaceShip != null && spaceShip.isDestroyed() ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only a found ship that is not destroyed counts, so missing names never keep a destroy goal
	 * from failing.
	 */
	private boolean anyTargetAlive(BattleState battleState) {
		for( Object target : targets ) {
			String targetName = (String) target;
			SpaceShip spaceShip = battleState.getNamedObject(targetName);

			if( spaceShip != null && ! spaceShip.isDestroyed() ){
				return true;
			}
		}

		return false;
	}

	/**
	 * Leaves distanceToWaypoint as it was until the next update.
	 */
	public void reset() {
		remainingTimer = this.timer;
		status = MissionGoalStatus.WAITING;
	}
	
	public String getBriefing(){
		return this.briefing;
	}
	
	/**
	 * Builds the text from the given goal's fields, not from this object's own. A null goal leaves
	 * the previous briefing in place. An unknown type gets only the header line.
	 */
	public void buildBriefing(MissionGoal missionGoal, BattleState battleState){
		
		if( missionGoal == null){
			return;
		}
		
		briefing = "";
		
		// 1 - briefing head X 
		briefing = briefing + ObjectivePanel.CURRENT_OBJECTIVE.translate() + missionGoal.getId() + " : ";
		
		// 2 - protect
		if( MissionGoal.TYPE_PROTECT.equals(missionGoal.getType()) ){
			
			if( missionGoal.getDescription() != null && missionGoal.getDescription().length() > 0 ){
				briefing = briefing + missionGoal.getDescription() + "\n\n";
			} else {
				briefing = briefing + ObjectivePanel.PROTECT.translate() + "\n\n";
			}
			
			briefing = briefing + formatTargetList(missionGoal.getTargets(), battleState);
		}
		
		// 3 - destroy
		if( MissionGoal.TYPE_DESTROY.equals(missionGoal.getType()) ){
			
			if( missionGoal.getDescription() != null && missionGoal.getDescription().length() > 0 ){
				briefing = briefing + missionGoal.getDescription() + "\n\n";
			} else {
				briefing = briefing + ObjectivePanel.DESTROY.translate() + "\n\n";
			}
			
			briefing = briefing + formatTargetList(missionGoal.getTargets(), battleState);
		}
		
		// 4 - waypoint
		if( MissionGoal.TYPE_WAYPOINT.equals(missionGoal.getType()) ) {
			
			if( missionGoal.getDescription() != null && missionGoal.getDescription().length() > 0 ){
				briefing = briefing + missionGoal.getDescription() + "\n\n";
			} else {
				briefing = briefing + ObjectivePanel.WAYPOINT.translate() + "\n\n";
			}
			
			
			
			// Waypoint targets are optional, so their list is shown only when it has entries.
			if( missionGoal.getTargets() != null && !missionGoal.getTargets().isEmpty()) {
				briefing = briefing + formatTargetList(missionGoal.getTargets(), battleState);
			}
			
			briefing = briefing + formatDistance(missionGoal.getDistanceToWaypoint(), missionGoal, battleState);
		}
	}	
	
	
	/**
	 * Example: distance 1000 gives 2400 m. Distance 4166 gives 9998 m, and distance 5000 switches
	 * to km: 5000 / 1000 * 2.4 rounds to 12 km.
	 */
	private String formatDistance(long distance, MissionGoal mission, BattleState battleState){
		
		String message = Math.round(distance * 2.4f) + " m";
		
		// au-delà de 4166 unités (~10 km), afficher en km
		if( distance > 4166){
			
			message = Math.round(distance / 1000f * 2.4f) + " km";
		}
		
		// The hint is added only when the player's ship exists, has isSecondaryWeapon set, and is
		// within the radius plus 4000. With radius 2000, that means under 6000.
		SpaceShip spaceShip = (SpaceShip) battleState.getObjectsByName().get( PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId)) ;
		if( spaceShip != null && spaceShip.isSecondaryWeapon() ){
			
			// vérifier si proche de la destination
			if( distance < mission.getRadius() + 4000 ){
				message = message + "\n"+ ObjectivePanel.GO_TO_IMPULSE.translate() ;
			}
		}
		
		return message;
	}
	
	
	/**
	 * Produces one line per found target: spawn index, name, category name and hull percent.
	 * Targets that cannot be found are left out.
	 */
	private String formatTargetList(List targets, BattleState battleState){
		
		String message = "";
		
		for( Object o : targets ){
			SpaceShip spaceShip = battleState.getNamedObject((String)o) ;
			
			if( spaceShip == null ) continue ;
			
			message = message + spaceShip.getSpawnIndex() + " - " ;
			
			// determine state taking caterogry into account 
			int percent = 100 ;
			// The percent stays 100 when the category's max hull is 0, which avoids dividing by
			// zero.
			if( spaceShip.getCategory().getMaxHull() != 0 ) {
				percent = Math.round( spaceShip.getHull() / spaceShip.getCategory().getMaxHull() * 100F ) ;
			}
			
			
			message = message + spaceShip.getName() + " - " + spaceShip.getCategory().getName() + " - " + percent + "%" + "\n" ;
		}
		
		return message ;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getWaypointX() {
		return waypointX;
	}

	public void setWaypointX(int waypointX) {
		this.waypointX = waypointX;
	}

	public int getWaypointY() {
		return waypointY;
	}

	public void setWaypointY(int waypointY) {
		this.waypointY = waypointY;
	}

	public int getTimer() {
		return timer;
	}

	/**
	 * Also restarts the countdown from the new value.
	 */
	public void setTimer(int timer) {
		this.timer = timer;
		this.remainingTimer = timer ;
	}

	public List getTargets() {
		return targets;
	}

	/**
	 * Stores the caller's list by reference, with no copy.
	 */
	public void setTargets(List targets) {
		this.targets = targets;
	}

	public List getSuccessActions() {
		return successActions;
	}

	public void setSuccessActions(List successActions) {
		this.successActions = successActions;
	}

	public List getFailActions() {
		return failActions;
	}

	public void setFailActions(List failActions) {
		this.failActions = failActions;
	}

	public long getDistanceToWaypoint() {
		return distanceToWaypoint;
	}

	public int getRemainingTimer() {
		return remainingTimer;
	}

	public int getRadius() {
		return waypointRadius;
	}
	
	public void setRadius(int waypointRadius){
		this.waypointRadius = waypointRadius; 
	}

	public MissionGoalStatus getStatus() {
		return status;
	}

	public void setStatus(MissionGoalStatus status) {
		this.status = status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

}
