/*
 * Carries one slice of scenario data as a byte array.
 */
package com.fenneza.fw3.messages;

import java.util.Arrays;

public class ScenarioChunkMessage extends NetMessage {

    private static final long serialVersionUID = 1109786772638008710L;

    /**
     * The no-arg constructor keeps this fresh 256-byte array.
     */
    byte[] buffer = new byte[256];

    public ScenarioChunkMessage() {
    }

    public ScenarioChunkMessage(final byte[] buffer) {
        // Stores the caller's array itself, not a copy, so later writes to it show up in the
        // message.
        this.buffer= buffer;
    }

    public String toString() {
        return "ScenarioChunkNetMessage ["
            + ("buffer=" + Arrays.toString(buffer)) + "]";
    }

    public byte[] getBuffer() {
        // Returns the same array instance, not a copy.
        return buffer;
    }
}
