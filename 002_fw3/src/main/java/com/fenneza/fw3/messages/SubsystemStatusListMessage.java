/*
 * Collects SubsystemStatus entries into one NetMessage. Callers add entries one by one, and the
 * whole list is sent together.
 */
package com.fenneza.fw3.messages;

import java.util.Vector;

public class SubsystemStatusListMessage extends NetMessage {

    private static final long serialVersionUID = 7214523699854507124L;
    private Vector subsystemStatuses = new Vector();

    /**
     * Appends without checking for duplicates or null.
     */
    public void addSubsystemStatus(SubsystemStatus objectStatus) {
        subsystemStatuses.add(objectStatus);
    }

    public SubsystemStatusListMessage() {
        // Replaces the Vector from the field initializer with a new empty one.
        subsystemStatuses = new Vector();
    }


    /**
     * Casts each entry to SubsystemStatus, so anything else placed in the Vector through
     * getSubsystemStatuses makes this throw ClassCastException.
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Object object : subsystemStatuses) {
            SubsystemStatus objectStatus = (SubsystemStatus) object;
            stringBuffer.append(objectStatus.toString());
        }
        return super.toString() + stringBuffer.toString();
    }

    /**
     * Returns the live Vector, not a copy.
     */
    public Vector getSubsystemStatuses() {
        return subsystemStatuses;
    }
}
