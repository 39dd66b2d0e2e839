/*
 * Kryonet server whose newConnection creates a ClientConnection for every client, so GameServer
 * and ServerListener can cast each Connection to ClientConnection.
 */
package com.fenneza.fw3.network.server;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Server;
import com.fenneza.fw3.network.ClientConnection;

class TcpServer extends Server {
    final GameServer owner;

    TcpServer(GameServer server, int bufferSize, int objectBufferSize) {
        super(bufferSize, objectBufferSize);
        owner = server;
    }

    protected Connection newConnection() {
        ClientConnection connection = new ClientConnection();

        return connection;
    }
}
