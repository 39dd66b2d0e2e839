/*
 * Kryo gives each registered class the next id in call order, and only those ids are written on
 * the wire, so registerClasses must run on each endpoint before it connects. Because of this,
 * adding a class in the middle shifts the id of every class registered after it, and both ends
 * must run code with the same list. The list covers array and collection types, the payload and
 * message classes in the messages package, and the scenario and statistics types that the messages
 * carry.
 */
package com.fenneza.fw3.network;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;
import com.fenneza.fw3.messages.*;
import com.fenneza.fw3.scenario.MissionGoalStatus;
import com.fenneza.fw3.scenario.ScenarioModification;
import com.fenneza.fw3.scenario.ScenarioSystemModification;
import com.fenneza.fw3.scenario.Ship;
import com.fenneza.fw3.utility.statistics.OverallStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Registers every class sent over the wire. Server and client call it alike, so the order
 * (and with it each class id) is the same on both ends.
 */
public class NetworkRegistry {

	public static void registerClasses(EndPoint endPoint) {
		// Each EndPoint owns its own Kryo instance, so a server and a client in one process each
		// need their own call.
		Kryo kryo = endPoint.getKryo();
		// An array type is a class of its own in Kryo, apart from its element type, so String[],
		// int[] and byte[] each need a line.
		kryo.register(String[].class);
		kryo.register(int[].class);
		kryo.register(byte[].class);
		// These collections are registered by their concrete class; Kryo writes each element with
		// its own runtime class, so those classes also need to be in this list.
		kryo.register(Vector.class);
		kryo.register(ArrayList.class);
		kryo.register(HashMap.class);
		kryo.register(StringArrayPayload.class);
		kryo.register(NetMessage.class);
		kryo.register(AccessResultNetMessage.class);
		kryo.register(ChangeTargetNetMessage.class);
		kryo.register(ClientInfoNetMessage.class);
		kryo.register(ControlPointNetMessage.class);
		kryo.register(DamageSourceNetMessage.class);
		kryo.register(DestructionNetMessage.class);
		kryo.register(EmptyMessage.class);
		kryo.register(EmptyNetMessage.class);
		kryo.register(EntityIdNetMessage.class);
		kryo.register(FlaggedPair.class);
		kryo.register(LobbyNetMessage.class);
		kryo.register(ModeNetMessage.class);
		kryo.register(ObjectStatus.class);
		kryo.register(ObjectStatusListNetMessage.class);
		kryo.register(PingListNetMessage.class);
		kryo.register(PingObject.class);
		kryo.register(PlayerCellCopyMessage.class);
		kryo.register(PlayerCellMessage.class);
		kryo.register(PlayerInfo.class);
		kryo.register(PlayerListNetMessage.class);
		kryo.register(PlayerStatisticMessage.class);
		kryo.register(PositionMessage.class);
		kryo.register(RectNetMessage.class);
		kryo.register(RepairDecisionMessage.class);
		kryo.register(RepairSubsystemNetMessage.class);
		kryo.register(ScenarioActionMessage.class);
		kryo.register(ScenarioChunkMessage.class);
		kryo.register(ScenarioInfoMessage.class);
		kryo.register(ScenarioMissionGoalMessage.class);
		kryo.register(ScenarioObjectMessage.class);
		kryo.register(ScenarioObjectPackMessage.class);
		kryo.register(ScriptNetMessage.class);
		kryo.register(ScriptStateNetMessage.class);
		kryo.register(SetTargetNetMessage.class);
		kryo.register(ShipOrderMessage.class);
		kryo.register(ShipSnapshotNetMessage.class);
		kryo.register(StatusNetMessage.class);
		kryo.register(SubsystemListNetMessage.class);
		kryo.register(SubsystemStatus.class);
		kryo.register(SubsystemStatusListMessage.class);
		kryo.register(TargetedSubsystemNetMessage.class);
		kryo.register(WeaponGroupSettingNetMessage.class);
		kryo.register(WinningTeamMessage.class);
		// Ship and Ship[] are separate registrations for the same reason as the arrays above.
		kryo.register(Ship.class);
		kryo.register(Ship[].class);
		kryo.register(ScenarioModification.class);
		kryo.register(ScenarioSystemModification.class);
		kryo.register(MissionGoalStatus.class);
		// New classes go after this line so that every id already in use stays the same.
		kryo.register(OverallStatistics.class);
	}
}
