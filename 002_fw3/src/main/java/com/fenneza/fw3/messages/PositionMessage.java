/*
 * Holds two plain int values, both starting at 0, on top of the inherited NetMessage fields.
 * Nothing in the class checks or limits them.
 */
package com.fenneza.fw3.messages;

public class PositionMessage extends NetMessage {

    private static final long serialVersionUID = -8484212156276856788L;
    private int valueOne =0;
    private int valueTwo =0;

    public int getValueOne() {
        return valueOne;
    }

    public void setValueOne(int valueOne) {
        this.valueOne = valueOne;
    }

    public int getValueTwo() {
        return valueTwo;
    }

    public void setValueTwo(int valueTwo) {
        this.valueTwo = valueTwo;
    }
}
