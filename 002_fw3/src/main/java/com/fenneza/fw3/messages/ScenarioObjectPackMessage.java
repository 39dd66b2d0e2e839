/*
 * Sends a batch of Ship objects in one message, with a flag that marks the batch. The array is
 * stored by reference, and the flag starts false.
 */
package com.fenneza.fw3.messages;

import com.fenneza.fw3.scenario.Ship;

import java.util.Arrays;

public class ScenarioObjectPackMessage extends NetMessage {

    private static final long serialVersionUID = 857516746813455L;

    private boolean missionGoalFlag = false;

    private Ship[] scenarioObjects;


    public ScenarioObjectPackMessage() {

    }

    /**
     * Keeps the caller's array itself, so later changes to its slots show up in the message.
     */
    public ScenarioObjectPackMessage(final Ship[] scenarioObjects) {
        this.scenarioObjects = scenarioObjects;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no array has been set, and each ship through its
        // toString otherwise.
        return "ScenarioObjectPackNetMessage ["
                + ("missionGoalFlag=" + missionGoalFlag)
                + ", scenarioObject=" +  Arrays.toString(scenarioObjects)
                + "]";
    }


    public Ship[] getScenarioObjects() {
        return scenarioObjects;
    }

    public void setScenarioObjects(final Ship[] scenarioObjects) {
        this.scenarioObjects = scenarioObjects;
    }

    public boolean isMissionGoalFlag() {
        return missionGoalFlag;
    }

    public void setMissionGoalFlag(final boolean missionGoalFlag) {
        this.missionGoalFlag = missionGoalFlag;
    }
}
