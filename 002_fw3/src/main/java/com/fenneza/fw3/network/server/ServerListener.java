/*
 * Handles events from the Kryonet server: a client must first send a ClientInfoNetMessage that
 * passes name, password, mode, version and ban checks before anything else it sends is acted on.
 * Accepted messages are either rebroadcast to every logged-in client through
 * FW3GameContainer.gameSession or added to FW3GameContainer.pendingMessages. Each broadcast first
 * ticks NetworkStats with the current connection count. Login and disconnect both resend the
 * player list, and login answers with an AccessResultNetMessage named "granted" or "denied",
 * closing the connection on denial.
 */
package com.fenneza.fw3.network.server;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;
import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.network.ClientConnection;
import com.fenneza.fw3.network.StringArrayPayload;
import com.fenneza.fw3.messages.AccessResultNetMessage;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.messages.ClientInfoNetMessage;
import com.fenneza.fw3.messages.ControlPointNetMessage;
import com.fenneza.fw3.messages.DamageSourceNetMessage;
import com.fenneza.fw3.messages.EntityIdNetMessage;
import com.fenneza.fw3.messages.LobbyNetMessage;
import com.fenneza.fw3.messages.ModeNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.ObjectStatusListNetMessage;
import com.fenneza.fw3.messages.PingListNetMessage;
import com.fenneza.fw3.messages.PlayerCellCopyMessage;
import com.fenneza.fw3.messages.PlayerCellMessage;
import com.fenneza.fw3.messages.PlayerInfo;
import com.fenneza.fw3.messages.PlayerListNetMessage;
import com.fenneza.fw3.messages.PlayerStatisticMessage;
import com.fenneza.fw3.messages.PositionMessage;
import com.fenneza.fw3.messages.RectNetMessage;
import com.fenneza.fw3.messages.RepairSubsystemNetMessage;
import com.fenneza.fw3.messages.ScenarioActionMessage;
import com.fenneza.fw3.messages.ScenarioChunkMessage;
import com.fenneza.fw3.messages.ScenarioInfoMessage;
import com.fenneza.fw3.messages.ScenarioMissionGoalMessage;
import com.fenneza.fw3.messages.ScenarioObjectMessage;
import com.fenneza.fw3.messages.ScenarioObjectPackMessage;
import com.fenneza.fw3.messages.ScriptNetMessage;
import com.fenneza.fw3.messages.ScriptStateNetMessage;
import com.fenneza.fw3.messages.SetTargetNetMessage;
import com.fenneza.fw3.messages.ShipOrderMessage;
import com.fenneza.fw3.messages.ShipSnapshotNetMessage;
import com.fenneza.fw3.messages.StatusNetMessage;
import com.fenneza.fw3.messages.SubsystemListNetMessage;
import com.fenneza.fw3.messages.SubsystemStatusListMessage;
import com.fenneza.fw3.messages.TargetedSubsystemNetMessage;
import com.fenneza.fw3.messages.WeaponGroupSettingNetMessage;
import com.fenneza.fw3.messages.WinningTeamMessage;
import com.fenneza.fw3.utility.text.LocalizedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.newdawn.slick.util.Log;

public class ServerListener extends Listener {
    /**
     * Fragments joined with values into the denial text: the server text, the server's value, the
     * client text, then the client's value.
     */
    public static final LocalizedText REASON_WRONG_VERSION_SERVER = new LocalizedText("validate.connection.reason.wrong.version.1", "Server version is : ");
    public static final LocalizedText REASON_WRONG_VERSION_CLIENT = new LocalizedText("validate.connection.reason.wrong.version.2", " your is : ");
    public static final LocalizedText REASON_WRONG_MODE_SERVER = new LocalizedText("validate.connection.reason.wrong.mode.1", "Server selected mode is : ");
    public static final LocalizedText REASON_WRONG_MODE_CLIENT = new LocalizedText("validate.connection.reason.wrong.mode.2", " your is : ");
    public static final LocalizedText REASON_BANNED = new LocalizedText("validate.connection.reason.banned", "You were kicked from the server you are currently banned");
    public static final LocalizedText REASON_GAME_STARTED = new LocalizedText("validate.connection.reason.game.started", "Game was already started on server");
    
    private Server server;
    private int count;
    /**
     * The constructor replaces this initial list with the one GameServer passes, so hosts added by
     * GameServer.banConnection are seen in handleLogin.
     */
    private List banList = new java.util.ArrayList();

    public ServerListener(Server server, List banList)
    {
        this.server = server;

        this.banList = banList;
        count = 1;
    }

    public void received (Connection c, Object object)
    {
        ClientConnection connection = (ClientConnection)c;

        // Logging runs before the login gate, so messages from clients not yet logged in can still
        // be logged.
        logReceived(object);

        if (object instanceof ClientInfoNetMessage)
        {
            // A logged-in client can't log in again or rename itself; a repeated
            // ClientInfoNetMessage is ignored.
            if (connection.playerName != null)
            {
                return;
            }

            handleLogin(connection, object);
            Log.info("Number of connections : " + server.getConnections().length);
            return;
        }

        // playerName stays null until handleLogin accepts the client, so everything else from that
        // client is dropped without reply.
        if (connection.playerName == null)
        {
            return;
        }
        // Branches are tested in order and the first match wins, so a message is handled by the
        // earliest type it matches and the final NetMessage branch only takes types not listed
        // above.
        if (object instanceof StatusNetMessage)
        {
            handleChat(connection, object);
        } else if (object instanceof WinningTeamMessage) {
            broadcastMessage((WinningTeamMessage)object);
        } else if (object instanceof ScenarioActionMessage) {
            broadcastMessage((ScenarioActionMessage)object);
        } else if (object instanceof ScenarioMissionGoalMessage) {
            broadcastMessage((ScenarioMissionGoalMessage)object);
        } else if (object instanceof ScriptStateNetMessage) {
            broadcastMessage((ScriptStateNetMessage)object);
        } else if (object instanceof ScriptNetMessage) {
            broadcastMessage((ScriptNetMessage)object);
        } else if (object instanceof ShipOrderMessage) {
            broadcastMessage((ShipOrderMessage)object);
        } else if (object instanceof ModeNetMessage) {
            broadcastMessage((ModeNetMessage)object);
            // Byte statistics are reset after the mode broadcast, so the new mode's totals start
            // empty.
            NetworkStats.resetByteStats();
        } else if (object instanceof PlayerCellCopyMessage) {
            // ignored on the server
        } else if (object instanceof PlayerCellMessage) {
            // Not rebroadcast; the message is only added to FW3GameContainer.pendingMessages, as
            // for the other queued types below.
            PlayerCellMessage mes = (PlayerCellMessage)object;
            FW3GameContainer.pendingMessages.add(mes);
        } else if (object instanceof LobbyNetMessage) {
            LobbyNetMessage mes = (LobbyNetMessage)object;
            FW3GameContainer.pendingMessages.add(mes);
        } else if (object instanceof SubsystemListNetMessage) {
            broadcastMessage((SubsystemListNetMessage)object);
        } else if (object instanceof RectNetMessage) {
            broadcastMessage((RectNetMessage)object);
        } else if (object instanceof ChangeTargetNetMessage) {
            ChangeTargetNetMessage mes = (ChangeTargetNetMessage)object;
            FW3GameContainer.pendingMessages.add(mes);
        } else if (object instanceof SetTargetNetMessage) {
            broadcastMessage((SetTargetNetMessage)object);
        } else if (object instanceof ShipSnapshotNetMessage) {
            broadcastMessage((ShipSnapshotNetMessage)object);
        } else if (object instanceof ObjectStatusListNetMessage) {
            broadcastMessage((ObjectStatusListNetMessage)object);
        } else if (object instanceof WeaponGroupSettingNetMessage) {
            broadcastMessage((WeaponGroupSettingNetMessage)object);
        } else if (object instanceof PlayerListNetMessage) {
            broadcastMessage((PlayerListNetMessage)object);
        } else if (object instanceof ScenarioObjectMessage) {
            broadcastMessage((ScenarioObjectMessage)object);
        } else if (object instanceof ScenarioInfoMessage) {
            broadcastMessage((ScenarioInfoMessage)object);
        } else if (object instanceof ScenarioObjectPackMessage) {
            broadcastMessage((ScenarioObjectPackMessage)object);
        } else if (object instanceof ScenarioChunkMessage) {
            broadcastMessage((ScenarioChunkMessage)object);
        } else if (object instanceof PlayerStatisticMessage) {
            broadcastMessage((PlayerStatisticMessage)object);
        } else if (object instanceof SubsystemStatusListMessage) {
            broadcastMessage((SubsystemStatusListMessage)object);
        } else if (object instanceof TargetedSubsystemNetMessage) {
            broadcastMessage((TargetedSubsystemNetMessage)object);
        } else if (object instanceof RepairSubsystemNetMessage) {
            broadcastMessage((RepairSubsystemNetMessage)object);
        } else if (object instanceof DamageSourceNetMessage) {
            broadcastMessage((DamageSourceNetMessage)object);
        } else if (object instanceof ControlPointNetMessage) {
            broadcastMessage((ControlPointNetMessage)object);
        } else if (object instanceof PositionMessage) {
            broadcastMessage((PositionMessage)object);
        } else if (object instanceof PingListNetMessage) {
            PingListNetMessage mes = (PingListNetMessage)object;
            FW3GameContainer.pendingMessages.add(mes);
        } else if (object instanceof NetMessage) {
            NetMessage mes = (NetMessage)object;
            String text = mes.getMessageName();
            // Unlisted types are rebroadcast only when their name is non-blank after trimming; a
            // null or whitespace-only name drops the message.
            if (text == null)
            {
                return;
            }
            text = text.trim();
            if (text.length() == 0)
            {
                return;
            }
            broadcastMessage(mes);
        }
    }

    public void disconnected(Connection c)
    {
        ClientConnection connection = (ClientConnection)c;
        // Only a logged-in client triggers the notice and the refreshed player list; the
        // connection count is logged in every case.
        if (connection.playerName != null)
        {
            StatusNetMessage message = new StatusNetMessage();
            message.setMessageName(connection.playerName + " disconnected.");
            message.setText(connection.playerName);
            broadcastMessage(message);

            broadcastConnectionList();
        }

        Log.info("Number of connections : " + server.getConnections().length);
    }

    void broadcastConnectionList() {
        // Build a list of all player's names and send to all clients.
        Connection[] connections = server.getConnections();
        ArrayList names = new ArrayList(connections.length);
        // The roster is built from the last connection to the first; clients not yet logged in
        // appear as null names, and sendToAllTCP sends it to every connection without a
        // NetworkStats tick.
        for (int i = connections.length - 1; i >= 0; i--) {
            ClientConnection connection = (ClientConnection)connections[i];
            names.add(connection.playerName);
        }
        StringArrayPayload payload = new StringArrayPayload();
        payload.values = (String[])names.toArray(new String[names.size()]);
        server.sendToAllTCP(payload);

        Vector<PlayerInfo> vector = new Vector(connections.length);
        // The id and name pairs go through broadcastMessage, so they reach only logged-in clients
        // and count in NetworkStats.
        for (int i = connections.length - 1; i >= 0; i--) {
            ClientConnection connection = (ClientConnection)connections[i];
            vector.add(new PlayerInfo(connection.getID(), connection.playerName));
        }

        PlayerListNetMessage message = new PlayerListNetMessage(vector);
        broadcastMessage(message);
    }

    private void handleLogin(ClientConnection connection, Object object)
    {
        ClientInfoNetMessage message = (ClientInfoNetMessage)object;
        String name = message.getName();
        if (name == null)
        {
            return;
        }
        name = name.trim();
        if (name.length() == 0)
        {
            return;
        }
        String password = message.getPassword();
        // A password is checked only when the server password is non-empty; the client's must then
        // equal it exactly, and a null client password fails.
        if (FW3GameContainer.serverPassword.length() > 0 && !FW3GameContainer.serverPassword.equals(password))
        {
            sendDenied(connection, "Invalid password for the hosted game", "Client sent wrong password. Connection denied.");
            return;
        } else if (!FW3GameContainer.themeName.equals(message.getSelectedUniverse())) {
            // Mode compares the client's selected universe with themeName; the reply shows both
            // values.
            sendDenied(connection, REASON_WRONG_MODE_SERVER.translate() + FW3GameContainer.themeName + REASON_WRONG_MODE_CLIENT.translate() + message.getSelectedUniverse(), "Client has wrong mode " + message.getSelectedUniverse() + ". Connection denied.");
            return;
        } else if (!FW3GameContainer.version.equals(message.getVersion())) {
            sendDenied(connection, REASON_WRONG_VERSION_SERVER.translate() + FW3GameContainer.version + REASON_WRONG_VERSION_CLIENT.translate() + message.getVersion(), "Client has wrong version " + message.getVersion() + ". Connection denied.");
            return;
        } else {
            // The host name form of the remote address is the same form GameServer.banConnection
            // stores, so list entries match.
            String IP = connection.getRemoteAddressTCP().getHostName();
            Log.info("client IP : " + IP);
            Log.info("current session ban list : " + banList);
            if (banList.contains(IP))
            {
                sendDenied(connection, REASON_BANNED.translate(), "Client is on banlist");
                return;
            }
            // playerName is set before the sends below because GameServer.broadcast skips
            // connections without it; setting it first lets the new client receive the
            // PlayerListNetMessage from broadcastConnectionList.
            connection.playerName = name;
            // Add status message.
            StatusNetMessage statusMessage = new StatusNetMessage();
            statusMessage.setMessageName(name + " connected.");
            statusMessage.setText(name);
            // The notice goes straight through Kryonet to every other connection, logged in or
            // not, so it isn't ticked in NetworkStats.
            server.sendToAllExceptTCP(connection.getID(), statusMessage);
            // Add session id message.
            EntityIdNetMessage entityMessage = new EntityIdNetMessage();
            // The client's Kryonet connection id is sent as its entity id.
            entityMessage.setEntityId(connection.getID());
            entityMessage.setMessageName("Server assigned ID");
            server.sendToTCP(connection.getID(), entityMessage);
            broadcastConnectionList();
            // "granted" is sent last, after the id and roster sends for this client.
            sendGranted(connection);
        }
    }

    private void sendGranted(ClientConnection connection) {
        AccessResultNetMessage message = new AccessResultNetMessage();
        message.setMessageName("granted");

        FW3GameContainer.gameSession.sendToConnection(connection.getID(), message);
    }

    private void sendDenied(ClientConnection connection, String description, String reason)
    {
        AccessResultNetMessage message = new AccessResultNetMessage();
        // description is sent to the client as the reason; reason only goes to the server log.
        message.setReason(description);
        message.setMessageName("denied");

        // The reply is sent before the close, so it is queued on the connection before the
        // connection shuts.
        FW3GameContainer.gameSession.sendToConnection(connection.getID(), message);
        FW3GameContainer.gameSession.closeConnection(connection.getID());
        Log.info(reason);
    }

    private void handleChat(ClientConnection connection, Object object)
    {
        StatusNetMessage message = (StatusNetMessage)object;
        String msg = message.getMessageName();
        if (msg == null)
        {
            return;
        }
        msg = msg.trim();
        if (msg.length() == 0)
        {
            return;
        }

        // The author field is always replaced with the sender's login name, whatever the client
        // put there, and the name goes out trimmed, so "  hi " is sent as "hi".
        message.setText(connection.playerName);
        message.setMessageName(msg);
        broadcastMessage(message);
    }

    public void logReceived(Object object)
    {
        // Logs received NetMessages only when logServerStats is above 1, skipping names that
        // contain "sync" and every ObjectStatusListNetMessage and ShipSnapshotNetMessage.
        if (FW3GameContainer.logServerStats > 1)
        {
            if (object instanceof NetMessage)
            {
                NetMessage netMessage = (NetMessage)object;
                if (!netMessage.getMessageName().contains("sync") &&
                    !(netMessage instanceof ObjectStatusListNetMessage) &&
                    !(netMessage instanceof ShipSnapshotNetMessage))
                {
                    Log.info("Server recieved message : " + ((NetMessage)object).toString());
                }
            }
        }
    }

    public void broadcastMessage(NetMessage message)
    {
        // Ticking first stores the connection count in NetworkStats before the send, where
        // recordBytes divides by it; the count includes connections not yet logged in.
        NetworkStats.tickMessages(server.getConnections().length);
        FW3GameContainer.gameSession.broadcast(message);
    }
}
