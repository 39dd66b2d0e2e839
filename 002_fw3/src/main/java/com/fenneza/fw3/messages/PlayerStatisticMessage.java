/*
 * Wraps one OverallStatistics object in a NetMessage. The reference is stored and returned as
 * given, with no copying.
 */
package com.fenneza.fw3.messages;

import com.fenneza.fw3.utility.statistics.OverallStatistics;

public class PlayerStatisticMessage extends NetMessage {
    private static final long serialVersionUID = -25524521440424210L;

    private OverallStatistics overallStatistics;

    public PlayerStatisticMessage() {
    }

    @Override
    public String toString() {
        // Prints only the statistics object, through its own toString, and none of the inherited
        // NetMessage fields; a null statistics object prints as "null".
        return "PlayerStatisticNetMessage ["
                + ("overallStatistics=" + overallStatistics)  
                + "]";
    }

    public OverallStatistics getOverallStatistics() {
        return overallStatistics;
    }

    public void setOverallStatistics(OverallStatistics overallStatistics) {
        this.overallStatistics = overallStatistics;
    }

}
