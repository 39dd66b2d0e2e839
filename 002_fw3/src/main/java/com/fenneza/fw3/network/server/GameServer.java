/*
 * Runs the game's TCP server: the constructor builds and starts a TcpServer with a ServerListener,
 * and the other methods send to, close or ban its connections. Each send goes through Kryonet's
 * sendTCP, and the returned byte counts are summed and passed to NetworkStats.recordBytes. The ban
 * list is the same list object handed to ServerListener, so a host added by banConnection is
 * refused at its next login there.
 */
package com.fenneza.fw3.network.server;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Server;
import com.esotericsoftware.minlog.Log;
import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.network.ClientConnection;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.network.NetworkRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameServer {
    Server server;
    List banList = new ArrayList();

    public GameServer() throws IOException
    {
        Log.set(FW3GameContainer.kryonetLogLevel);
        // Buffer sizes come from FW3GameContainer; TcpServer makes every connection a
        // ClientConnection, which the casts below rely on.
        server = new TcpServer(this, FW3GameContainer.writeBufferSize, FW3GameContainer.objectBufferSize);
        banList = new ArrayList();
        // Classes are registered before bind and start so the serializer knows each message type
        // before any client can connect; both ends must register the same classes.
        NetworkRegistry.registerClasses(server);
        // The listener is added before bind and start, so no early connection or message arrives
        // without a handler.
        server.addListener(new ServerListener(server, banList));
        server.bind(FW3GameContainer.serverPort);
        server.start();
    }

    public void stop()
    {
        server.stop();
        server.close();
    }

    public void broadcast(NetMessage netMessage)
    {
        int bytes = 0;
        // Only logged-in connections (playerName set by ServerListener.handleLogin) get
        // broadcasts; the byte counts sendTCP returns are summed, e.g. 3 clients at 40 bytes each
        // record 120.
        for (Connection c : server.getConnections()) if (((ClientConnection)c).playerName != null) bytes += c.sendTCP(netMessage);
        NetworkStats.recordBytes(bytes);
    }

    public void sendToConnection(int connID, NetMessage message)
    {
        int bytes = 0;
        // Matches by Kryonet connection id; an unknown id sends nothing and records 0 bytes.
        for (Connection c : server.getConnections()) if (c.getID() == connID) bytes += c.sendTCP(message);
        NetworkStats.recordBytes(bytes);
    }

    public void closeConnection(int connID)
    {
        Connection[] cons = server.getConnections();
        for (int i = cons.length - 1; i >= 0; i--)
        {
            ClientConnection c = (ClientConnection)cons[i];
            // An id that matches no connection closes nothing.
            if (c.getID() == connID)
            {
                org.newdawn.slick.util.Log.info("Closing connection with id : " + connID);
                c.close();
            }
        }

    }

    public void banConnection(int serverID)
    {
        Connection[] cons = server.getConnections();
        for (int i = cons.length - 1; i >= 0; i--)
        {
            ClientConnection c = (ClientConnection)cons[i];
            if (c.getID() == serverID)
            {
                org.newdawn.slick.util.Log.info("IP address will be added to current session ban list : " + c.getRemoteAddressTCP());
                // The ban keys on the host name, the same form handleLogin compares; the
                // connection itself stays open, only later logins from that host are refused.
                String ip = c.getRemoteAddressTCP().getHostName();
                banList.add(ip);
                org.newdawn.slick.util.Log.info("current session ban list : " + banList);
            }
        }
    }
}
