/*
 * Describes one subsystem's state as five ints: ssoHashCode, subsystemType, id, subId and status.
 * It is Serializable rather than a NetMessage, so it travels only inside a
 * SubsystemStatusListMessage. Each wider constructor sets more fields, and any field a constructor
 * leaves out stays 0. The setters can change every field later.
 */
package com.fenneza.fw3.messages;

import java.io.Serializable;

public class SubsystemStatus implements Serializable {

    private static final long serialVersionUID = 78765410644046340L;

    private int ssoHashCode;
    private int subsystemType;
    private int id;
    private int subId;
    private int status;

    public SubsystemStatus() {
    }

    /**
     * Sets only ssoHashCode; type, id, subId and status stay 0.
     */
    public SubsystemStatus(final int ssoHashCode) {
        this.ssoHashCode = ssoHashCode;
    }

    /**
     * Sets the type and status but leaves id and subId at 0.
     */
    public SubsystemStatus(final int ssoHashCode, final int subsystemType, final int status) {
        this.ssoHashCode = ssoHashCode;
        this.subsystemType = subsystemType;
        this.status = status;
    }

    public SubsystemStatus(final int ssoHashCode, final int subsystemType, final int id, final int status) {
        this.ssoHashCode = ssoHashCode;
        this.subsystemType = subsystemType;
        this.id = id;
        this.status = status;
    }

    /**
     * The only constructor that sets all five fields.
     */
    public SubsystemStatus(final int ssoHashCode, final int subsystemType, final int id, final int subId, final int status) {
        this.ssoHashCode = ssoHashCode;
        this.subsystemType = subsystemType;
        this.id = id;
        this.subId = subId;
        this.status = status;
    }

    @Override
    public String toString() {
        // Starts with a line break, so when a list message joins entries each one starts on its
        // own line.
        return "\r\n" +
                "SSSO hashCode : " + ssoHashCode +
                ", subsystemType : " + subsystemType +
                ", id : " + id +
                ", subId : " + subId +
                ", status : " + status ;
    }


    public int getSsoHashCode() {
        return ssoHashCode;
    }

    public void setSsoHashCode(final int objectHashCode) {
        this.ssoHashCode = objectHashCode;
    }

    public int getSubsystemType() {
        return subsystemType;
    }

    public void setSubsystemType(int subsystemType) {
        this.subsystemType = subsystemType;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(final int subId) {
        this.subId = subId;
    }
}
