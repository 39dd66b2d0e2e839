/*
 * Bundles the data for one scenario action: a numeric type, text, an image path, a team, a ship
 * name, an effect value, and up to two modification objects. Every field is set and read through
 * plain accessors; none of them is checked. A receiver reads type, which is expected to be one of
 * the ACTION_TYPE constants, and then uses the fields it needs.
 */
package com.fenneza.fw3.messages;

import com.fenneza.fw3.scenario.ScenarioModification;
import com.fenneza.fw3.scenario.ScenarioSystemModification;

public class ScenarioActionMessage extends NetMessage {

    private static final long serialVersionUID = -3044234558957535690L;
    /**
     * The four int values that type is compared against; this class does not check that type is
     * one of them.
     */
    public static final int ACTION_TYPE_0 = 0;
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;


    /**
     * Holds the action kind. It defaults to 0, which equals ACTION_TYPE_0 when nothing is set.
     */
    private int type;
    private String actionMessage;
    private String imagePath;
    private int team;
    private String shipName;
    private int addingEffect;

    /**
     * Both modification objects stay null unless a setter fills them, so readers must allow for
     * null.
     */
    private ScenarioModification scenarioModificationObject = null;

    private ScenarioSystemModification scenarioModificationObjectSystem = null;

    public ScenarioActionMessage() {
    }

    @Override
    public String toString() {
        // Lists all of the action's own fields, including both modification objects through their
        // toString, but none of the inherited NetMessage fields.
        return "ScenarioActionNetMessage ["
            + ("actionMessage=" + actionMessage) + ", "
            + ("addingEffect=" + addingEffect) + ", "
            + ("imagePath=" + imagePath) + ", "
            + ("scenarioModificationObject=" + scenarioModificationObject) + ", "
            + ("scenarioModificationObjectSystem=" + scenarioModificationObjectSystem) + ", "
            + ("shipName=" + shipName) + ", "
            + ("team=" + team) + ", "
            + ("type=" + type) + "]";
    }

    public String getActionMessage() {
        return actionMessage;
    }

    public void setActionMessage(final String actionMessage) {
        this.actionMessage = actionMessage;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(final String imagePath) {
        this.imagePath = imagePath;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(final int team) {
        this.team = team;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public String getShipName() {
        return shipName;
    }

    /**
     * Whatever string is passed, including one named shipHashCode by callers, is stored as
     * shipName.
     */
    public void setShipName(final String shipHashCode) {
        this.shipName = shipHashCode;
    }

    public ScenarioModification getScenarioModificationObject() {
        return scenarioModificationObject;
    }

    public void setScenarioModificationObject(final ScenarioModification scenarioModificationObject) {
        this.scenarioModificationObject = scenarioModificationObject;
    }

    public ScenarioSystemModification getScenarioModificationObjectSystem() {
        return scenarioModificationObjectSystem;
    }

    public void setScenarioModificationObjectSystem(final ScenarioSystemModification scenarioModificationObjectSystem) {
        this.scenarioModificationObjectSystem = scenarioModificationObjectSystem;
    }

    public int getAddingEffect() {
        return addingEffect;
    }

    public void setAddingEffect(final int addingEffect) {
        this.addingEffect = addingEffect;
    }
}
