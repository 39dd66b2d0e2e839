/*
 * Carries the number of the winning team, which is 0 until it is set, and prints it after the
 * inherited NetMessage fields.
 */
package com.fenneza.fw3.messages;

public class WinningTeamMessage extends NetMessage {

    private static final long serialVersionUID = -2587162468414617465L;
    private int winningTeam;

    public WinningTeamMessage() {
    }

    @Override
    public String toString() {
        return super.toString() + " winningTeam : " + winningTeam;
    }

    public int getWinningTeam() {
        return winningTeam;
    }

    public void setWinningTeam(final int winningTeam) {
        this.winningTeam = winningTeam;
    }

}
