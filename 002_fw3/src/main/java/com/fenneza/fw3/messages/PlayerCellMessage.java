/*
 * Carries a grid position, as row and column, and a player name on top of the inherited NetMessage
 * fields. PlayerCellCopyMessage reads these values through the getters to build its copy.
 */
package com.fenneza.fw3.messages;

public class PlayerCellMessage extends NetMessage {


    private static final long serialVersionUID = 6866437275737262138L;
    private int row;
    private int column;
    private String playerName;



    /**
     * Prefixes the NetMessage text, so a log line shows the inherited fields followed by row,
     * column and playerName.
     */
    public String toString() {
        return  super.toString() +" row : " + row
                + " column : " + column + " playerName : "
                +  playerName;
    }

    public int getRow() {
        return row;
    }

    public void setRow(final int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(final int column) {
        this.column = column;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(final String playerName) {
        this.playerName = playerName;
    }
}
