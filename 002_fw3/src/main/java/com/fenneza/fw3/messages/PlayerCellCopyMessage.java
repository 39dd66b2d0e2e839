/*
 * Holds a row, a column and a player name, plus the inherited message fields, and can be built as
 * a copy of a PlayerCellMessage. Both constructors leave the object ready to send. The copy
 * constructor reads every value through the source's getters, so later changes to the source do
 * not reach the copy.
 */
package com.fenneza.fw3.messages;

public class PlayerCellCopyMessage extends NetMessage {


    private static final long serialVersionUID = 2958812532731770617L;
    private int row;
    private int column;
    private String playerName;

    /**
     * Copies row, column and player name, and also the inherited messageType, timestamp and
     * messageName. The inherited referenceId is not copied, so it keeps its default.
     */
    public PlayerCellCopyMessage(final PlayerCellMessage originalPlayerCellMessage) {
        this.row = originalPlayerCellMessage.getRow();
        this.column = originalPlayerCellMessage.getColumn();
        this.messageType = originalPlayerCellMessage.getMessageType();
        this.playerName = originalPlayerCellMessage.getPlayerName();

        this.timestamp = originalPlayerCellMessage.getTimestamp();
        this.messageName = originalPlayerCellMessage.getMessageName();
    }


    /**
     * Appends the cell fields to the NetMessage text, so the inherited fields print first.
     */
    @Override
    public String toString() {
        return  super.toString() +" row : " + row
                + " column : " + column + " playerName : "
                +  playerName;
    }


    /**
     * Leaves row and column at 0 and playerName null until the setters fill them.
     */
    public PlayerCellCopyMessage() {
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
