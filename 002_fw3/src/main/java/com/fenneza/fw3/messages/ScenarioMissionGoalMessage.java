/*
 * Holds a snapshot of one mission goal for sending: id, type, waypoint position and radius, timer,
 * target names, status, description and a flag. The MissionGoal constructor copies these values
 * once; after that the message is independent of the goal apart from the shared status object and
 * the target strings. A null goal yields a message whose goalId is -1.
 */
package com.fenneza.fw3.messages;

import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.scenario.MissionGoalStatus;

import java.util.List;
import java.util.Vector;

public class ScenarioMissionGoalMessage extends NetMessage {

    private static final long serialVersionUID = -2564592568323719036L;

    private int goalId;
    private String goalType;
    private int waypointX;
    private int waypointY;
    private int waypointRadius;
    private int timer;
    /**
     * Starts as an empty string, not null, so it stays "" when no goal is given.
     */
    private String description ="";
    private boolean required = false;
    private MissionGoalStatus objective ;
    /**
     * A fresh Vector per message; the goal constructor copies targets into it instead of sharing
     * the goal's list.
     */
    private Vector listOfTargets = new Vector();


    public ScenarioMissionGoalMessage() {


    }
    /**
     * With a goal, each scalar is read through its getter. Each target is cast to String and
     * appended, so a target of another type throws ClassCastException partway through the copy.
     */
    public ScenarioMissionGoalMessage(final MissionGoal goal) {

        if (goal != null) {
            this.goalId = goal.getId();
            this.goalType = goal.getType();
            this.waypointX = goal.getWaypointX();
            this.waypointY = goal.getWaypointY();
            this.waypointRadius = goal.getRadius();
            this.timer = goal.getTimer();
            for (final Object object2 : goal.getTargets()) {
                final String objectHashCode2 = (String) object2;
                listOfTargets .add(objectHashCode2);
            }
            this.objective = goal.getStatus();
            this.description = goal.getDescription();
            // The required flag is taken from goal.isHidden().
            this.required = goal.isHidden();
        } else {
            // With a null goal, only goalId is set, to -1. The other fields keep their defaults: 0
            // for ints, null for type and objective, "" for description, false for required and an
            // empty target list.
            this.goalId = -1;
        }
    }


    /**
     * Omits description, required and objective, so a log line will not show them.
     */
    public String toString() {
        return "ScenarioMissionGoalNetMessage ["
            + ("id=" + goalId) + ", "
            + ("listOfTargets=" + listOfTargets) + ", "
            + ("timer=" + timer) + ", "
            + ("type=" + goalType) + ", "
            + ("waypointRadius=" + waypointRadius) + ", "
            + ("waypointX=" + waypointX) + ", "
            + ("waypointY=" + waypointY) + "]";
    }

    public int getGoalId() {
        return goalId;
    }

    public void setGoalId(int id) {
        this.goalId = id;
    }

    public String getGoalType() {
        return goalType;
    }

    public void setGoalType(String type) {
        this.goalType = type;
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

    public void setTimer(int timer) {
        this.timer = timer;
    }

    /**
     * Returns the live Vector, typed as List, so changes made through it alter this message.
     */
    public List getListOfTargets() {
        return listOfTargets;
    }

    /**
     * Replaces the list reference outright; nothing is copied or checked.
     */
    public void setListOfTargets(Vector listOfTargets) {
        this.listOfTargets = listOfTargets;
    }



    public int getWaypointRadius() {
        return waypointRadius;
    }

    public void setWaypointRadius(int waypointRadius) {
        this.waypointRadius = waypointRadius;
    }

    public MissionGoalStatus getObjective() {
        return objective;
    }

    public void setObjective(MissionGoalStatus objective) {
        this.objective = objective;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
