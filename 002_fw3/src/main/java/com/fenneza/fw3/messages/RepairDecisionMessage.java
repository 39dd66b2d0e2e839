/*
 * Carries one int, repairLocationHashCode, beside the inherited NetMessage fields.
 */
package com.fenneza.fw3.messages;

public class RepairDecisionMessage extends NetMessage {

    private static final long serialVersionUID = 249489522246131L;
    int repairLocationHashCode;


    public RepairDecisionMessage() {

    }

    /**
     * Passes name and type to the NetMessage constructor, then stores the location value.
     */
    public RepairDecisionMessage( String messageName, int messageType, int repairLocationHashCode ) {
        super(messageName, messageType);
        this.repairLocationHashCode = repairLocationHashCode;
    }

    public String toString() {
        // Prints the inherited fields under their own labels: messageType appears as
        // serverAssignedId and referenceId appears as shipHashCode.
        return "RepairDecissionNetMessage ["
            + ("repairLocationHashCode=" + repairLocationHashCode) + ", "
            + ("message=" + messageName) + ", "
            + ("serverAssignedId=" + messageType) + ", "
            + ("shipHashCode=" + referenceId) + ", "
            + ("timestamp=" + timestamp) + "]";
    }

    public int getRepairLocationHashCode() {
        return repairLocationHashCode;
    }
    public void setRepairLocationHashCode(int repairLocationHashCode) {
        this.repairLocationHashCode = repairLocationHashCode;
    }

}
