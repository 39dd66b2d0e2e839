/*
 * Receives objects from the KryoNet client and routes them. Most game NetMessage types go into the
 * shared static FW3GameContainer.pendingMessages collection, where other code picks them up. A few
 * types are only logged, and the last branch catches any remaining NetMessage. KryoNet calls
 * received and disconnected on its own network thread, so this class does no game work itself. It
 * only queues messages, or hands the disconnect notice to the AWT event thread. Logging of
 * received messages depends on FW3GameContainer.logServerStats.
 */
package com.fenneza.fw3.network.client;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.ControlPointNetMessage;
import com.fenneza.fw3.messages.DamageSourceNetMessage;
import com.fenneza.fw3.messages.DestructionNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.ObjectStatusListNetMessage;
import com.fenneza.fw3.messages.PingListNetMessage;
import com.fenneza.fw3.messages.PlayerCellMessage;
import com.fenneza.fw3.messages.PlayerListNetMessage;
import com.fenneza.fw3.messages.PlayerStatisticMessage;
import com.fenneza.fw3.messages.PositionMessage;
import com.fenneza.fw3.messages.RepairSubsystemNetMessage;
import com.fenneza.fw3.messages.ScenarioActionMessage;
import com.fenneza.fw3.messages.ScenarioChunkMessage;
import com.fenneza.fw3.messages.ScenarioInfoMessage;
import com.fenneza.fw3.messages.ScenarioObjectMessage;
import com.fenneza.fw3.messages.ScenarioObjectPackMessage;
import com.fenneza.fw3.messages.ScriptNetMessage;
import com.fenneza.fw3.messages.ScriptStateNetMessage;
import com.fenneza.fw3.messages.ShipOrderMessage;
import com.fenneza.fw3.messages.ShipSnapshotNetMessage;
import com.fenneza.fw3.messages.SubsystemListNetMessage;
import com.fenneza.fw3.messages.SubsystemStatusListMessage;
import com.fenneza.fw3.messages.TargetedSubsystemNetMessage;
import com.fenneza.fw3.messages.WeaponGroupSettingNetMessage;
import com.fenneza.fw3.network.StringArrayPayload;

import java.awt.EventQueue;

import org.newdawn.slick.util.Log;

/**
 * Registered on the client by GameClient before the connection is opened, so it sees every object
 * from the first one on.
 */
public class ClientListener extends Listener {

    public ClientListener() {

    }

    /**
     * Tests types in order and acts on the first match only. A subclass placed after its
     * superclass would never reach its own branch, which is why NetMessage is tested last. Objects
     * that match no branch, such as a non-NetMessage type not listed here, are dropped without any
     * effect.
     */
    @Override
    public void received(final Connection connection, final Object object) {

        // A StringArrayPayload is only logged: each name is written to the log, and nothing is
        // queued.
        if (object instanceof StringArrayPayload) {
            logReceivedMessage( object );
            StringArrayPayload sap = (StringArrayPayload) object;
            for (final String name : sap.values) {
                Log.info("names : " + name);
            }
        } else if (object instanceof PlayerCellMessage) {
            logReceivedMessage( object );
        } else if (object instanceof ShipSnapshotNetMessage) {
            ShipSnapshotNetMessage shipSnapshotNetMessage = (ShipSnapshotNetMessage) object;
            FW3GameContainer.pendingMessages.add(shipSnapshotNetMessage);
        } else if (object instanceof ObjectStatusListNetMessage) {
            ObjectStatusListNetMessage objectStatusListNetMessage = (ObjectStatusListNetMessage) object;
            FW3GameContainer.pendingMessages.add(objectStatusListNetMessage);
        } else if (object instanceof DestructionNetMessage) {
            DestructionNetMessage destructionNetMessage = (DestructionNetMessage) object;
            FW3GameContainer.pendingMessages.add(destructionNetMessage);
        } else if (object instanceof WeaponGroupSettingNetMessage){
            WeaponGroupSettingNetMessage weaponGroupSettingNetMessage = (WeaponGroupSettingNetMessage) object;
            FW3GameContainer.pendingMessages.add(weaponGroupSettingNetMessage);
        } else if(object instanceof PlayerListNetMessage){
            PlayerListNetMessage playerListNetMessage = (PlayerListNetMessage) object;
            FW3GameContainer.pendingMessages.add(playerListNetMessage);
        } else if(object instanceof SubsystemListNetMessage){
            SubsystemListNetMessage subsystemListNetMessage = (SubsystemListNetMessage) object;
            FW3GameContainer.pendingMessages.add(subsystemListNetMessage);
        } else if(object instanceof ScenarioObjectMessage){
            ScenarioObjectMessage scenarioObjectMessage = (ScenarioObjectMessage) object;
            FW3GameContainer.pendingMessages.add(scenarioObjectMessage);
        } else if(object instanceof ScenarioObjectPackMessage){
            ScenarioObjectPackMessage scenarioObjectPackMessage = (ScenarioObjectPackMessage) object;
            FW3GameContainer.pendingMessages.add(scenarioObjectPackMessage);
        } else if(object instanceof ScenarioInfoMessage){
            ScenarioInfoMessage scenarioInfoMessage = (ScenarioInfoMessage) object;
            FW3GameContainer.pendingMessages.add(scenarioInfoMessage);
        } else if(object instanceof ScenarioChunkMessage){
            ScenarioChunkMessage scenarioChunkMessage = (ScenarioChunkMessage) object;
            FW3GameContainer.pendingMessages.add(scenarioChunkMessage);
        } else if(object instanceof ScenarioActionMessage){
            ScenarioActionMessage scenarioActionMessage = (ScenarioActionMessage) object;
            FW3GameContainer.pendingMessages.add(scenarioActionMessage);
        } else if(object instanceof PlayerStatisticMessage){
            PlayerStatisticMessage scenarioChunkMessage = (PlayerStatisticMessage) object;
            FW3GameContainer.pendingMessages.add(scenarioChunkMessage);
        } else if(object instanceof ScriptStateNetMessage){
            ScriptStateNetMessage scriptStateNetMessage = (ScriptStateNetMessage) object;
            FW3GameContainer.pendingMessages.add(scriptStateNetMessage);
        } else if(object instanceof ScriptNetMessage){
            ScriptNetMessage scriptNetMessage = (ScriptNetMessage) object;
            FW3GameContainer.pendingMessages.add(scriptNetMessage);
        } else if(object instanceof ShipOrderMessage){
            ShipOrderMessage scriptShipOrderMessage = (ShipOrderMessage) object;
            FW3GameContainer.pendingMessages.add(scriptShipOrderMessage);
        } else if(object instanceof SubsystemStatusListMessage){
            SubsystemStatusListMessage subsystemStatusListMessage = (SubsystemStatusListMessage) object;
            FW3GameContainer.pendingMessages.add(subsystemStatusListMessage);
        } else if(object instanceof TargetedSubsystemNetMessage){
            TargetedSubsystemNetMessage targetedSubsystemNetMessage = (TargetedSubsystemNetMessage) object;
            FW3GameContainer.pendingMessages.add(targetedSubsystemNetMessage);
        } else if(object instanceof RepairSubsystemNetMessage){
            RepairSubsystemNetMessage repairSubsystemNetMessage = (RepairSubsystemNetMessage) object;
            FW3GameContainer.pendingMessages.add(repairSubsystemNetMessage);
        } else if(object instanceof DamageSourceNetMessage){
            DamageSourceNetMessage damageSourceNetMessage = (DamageSourceNetMessage) object;
            FW3GameContainer.pendingMessages.add(damageSourceNetMessage);
        } else if(object instanceof ControlPointNetMessage){
            ControlPointNetMessage controlPointNetMessage = (ControlPointNetMessage) object;
            FW3GameContainer.pendingMessages.add(controlPointNetMessage);
        } else if(object instanceof PositionMessage){
            PositionMessage positionMessage = (PositionMessage) object;
            FW3GameContainer.pendingMessages.add(positionMessage);
        } else if(object instanceof PingListNetMessage){
            PingListNetMessage pingListNetMessage = (PingListNetMessage) object;
            FW3GameContainer.pendingMessages.add(pingListNetMessage);
        } else if(object instanceof NetMessage) {        // message must be lasst one
            NetMessage netMessage = (NetMessage) object;

            // Skips logging for messages whose name contains "sync" but still queues them.
            // getMessageName must not return null here, or contains throws.
            if(!netMessage.getMessageName().contains("sync"))  logReceivedMessage(object);

            FW3GameContainer.pendingMessages.add(netMessage);

        }
    }

    @Override
    public void disconnected(final Connection connection) {

        // Hands the disconnect notice to the AWT event thread with invokeLater instead of running
        // it on the network thread. DisconnectTask only logs.
        EventQueue.invokeLater(new DisconnectTask(this));

    }

    /**
     * Writes nothing unless logServerStats is above 1, and nothing for objects that are not
     * NetMessage.
     */
    public void logReceivedMessage(Object object){

        if(FW3GameContainer.logServerStats>1){     // detailed level


                if(object instanceof NetMessage){
                    NetMessage netMessage = (NetMessage) object;
                    Log.info("Client recieved message : " + netMessage.toString());


                    // Logs a round-trip time only when the message's type equals this client's
                    // sessionId. For example, a timestamp of 1000 read at currentTimeMillis 1040
                    // logs ping 40.
                    if(netMessage.getMessageType() == FW3GameContainer.sessionId){
                        long currentTime = System.currentTimeMillis();
                        Log.info("ping : " + (currentTime - netMessage.getTimestamp() ) + "  currentTime : " + currentTime  );
                    }

                }
            }
    }
}
