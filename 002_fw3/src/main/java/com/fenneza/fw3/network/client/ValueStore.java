/*
 * Keeps the latest ping value for each server-assigned id in one static map shared by the whole
 * process. loadFrom merges a PingListNetMessage into the map, and saveTo writes the map back out
 * as PingObjects.
 */
package com.fenneza.fw3.network.client;

import com.fenneza.fw3.messages.PingListNetMessage;
import com.fenneza.fw3.messages.PingObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ValueStore {

    /**
     * Static, so every caller shares it, and entries are never removed.
     */
    private static HashMap valueMap = new HashMap();

    public ValueStore() {
    }

    public static void loadFrom(PingListNetMessage netMessage){
        Vector vPingObjects = netMessage.getPings();
        for(Iterator i = vPingObjects.iterator(); i.hasNext(); ){
            PingObject pingObject = (PingObject)i.next();
            // A repeated id overwrites the older ping. For example, loading (3,40) and (5,70) and
            // then (3,55) leaves {3=55, 5=70}.
            valueMap.put(pingObject.getServerAssignedId(),pingObject.getPing());
        }
    }
    public static void saveTo(PingListNetMessage netMessage){
        int value;
        Integer serverAssignedId;
        for(Iterator i = valueMap.keySet().iterator(); i.hasNext(); ){
            serverAssignedId = (Integer)i.next();
            // Keys and values are cast to Integer, so the map must hold only Integer keys and
            // values, as loadFrom puts them in. Entries are added in the map's iteration order.
            value = (Integer)valueMap.get(serverAssignedId );
            netMessage.addPing(new PingObject(serverAssignedId.intValue(),value));
        }
    }

    public static HashMap getValueMap() {
        return valueMap;
    }
}
