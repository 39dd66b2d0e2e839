/*
 * Pairs one Ship with a short operation code that tells the receiver what to do with it. The Ship
 * reference is stored as given.
 */
package com.fenneza.fw3.messages;

import com.fenneza.fw3.scenario.Ship;

public class ScenarioObjectMessage extends NetMessage {

    private static final long serialVersionUID = 165736415367416L;


    /**
     * The four allowed operation codes; setOperation accepts any short without checking it.
     */
    public static final short OPERATION_0 = 0;
    public static final short OPERATION_1 = 1;
    public static final short OPERATION_2 = 2;
    public static final short OPERATION_3 = 3;

    private Ship scenarioObject;
    /**
     * Defaults to 0, the same as OPERATION_0, when it is never set.
     */
    private short operation;

    public ScenarioObjectMessage() {}


    public ScenarioObjectMessage(final Ship scenarioObject) {
        this.scenarioObject = scenarioObject;
    }

    @Override
    public String toString() {
        // Prints the operation as a number and then the ship through its own toString.
        return "ScenarioObjectNetMessage ["
                + ("operation : " + operation)
                + (" scenarioObject=" + scenarioObject)
                + "]";
    }


    public Ship getScenarioObject() {
        return scenarioObject;
    }

    public void setScenarioObject(final Ship scenarioObject) {
        this.scenarioObject = scenarioObject;
    }

    public short getOperation() {
        return operation;
    }

    public void setOperation(short operation) {
        this.operation = operation;
    }
}
