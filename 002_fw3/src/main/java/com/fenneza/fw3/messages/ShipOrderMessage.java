/*
 * Describes an order given to ships: a fleet number, order type, order level, the ids of the
 * ordered ships and a target kept in the inherited referenceId. The two constructors set these
 * fields differently, and there are no setters for the target or for the ship list.
 */
package com.fenneza.fw3.messages;

import java.util.Vector;

public class ShipOrderMessage extends NetMessage {

    private static final long serialVersionUID = -34671454547542000L;

    private int fleet;
    private int orderLevel;
    private int orderType;
    private Vector listOfOrderedShips = new Vector();

    /**
     * Sets fleet, type and level to -1 and replaces the Vector made by the field initializer with
     * a fresh one.
     */
    public ShipOrderMessage() {
        fleet = -1;
        orderType = -1;
        orderLevel = -1;
        listOfOrderedShips = new Vector();

    }

    /**
     * The target ship value goes into referenceId. Each entry of the given list is cast to Integer
     * and copied, so a non-Integer entry throws ClassCastException and a null list throws
     * NullPointerException. Changes the caller makes to its list later do not reach this message.
     */
    public ShipOrderMessage(final int fleet, final int orderType, final int orderLevel, final int targetShipHashCode, final Vector listOfOrderedShips) {
        this.fleet = fleet;
        this.orderType = orderType;
        this.orderLevel = orderLevel;
        this.referenceId = targetShipHashCode;
        for (Object object : listOfOrderedShips) {
            Integer intObject = (Integer) object;
            this.listOfOrderedShips.add(intObject);
        }
    }



    /**
     * Leaves out referenceId, so the target does not appear in log output.
     */
    public String toString() {
        return "ShipOrderNetMessage ["
            + ("fleet=" + fleet) + ", "
            + ("listOfOrderedShips=" + listOfOrderedShips) + ", "
            + ("orderLevel=" + orderLevel) + ", "
            + ("orderType=" + orderType) + "]";
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getFleet() {
        return fleet;
    }

    public void setFleet(int fleet) {
        this.fleet = fleet;
    }

    public int getOrderLevel() {
        return orderLevel;
    }

    public void setOrderLevel(int orderLevel) {
        this.orderLevel = orderLevel;
    }

    /**
     * Returns the internal Vector itself, so callers can change it in place.
     */
    public Vector getListOfOrderedShips() {
        return listOfOrderedShips;
    }

}
