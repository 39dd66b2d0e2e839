/*
 * Builds and owns the KryoNet client. The constructor sets the log level, creates and starts the
 * client, registers message classes, adds ClientListener and then starts ConnectThread.
 * Constructing a GameClient is enough to start connecting.
 */
package com.fenneza.fw3.network.client;

import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.minlog.Log;
import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.network.NetworkRegistry;

public class GameClient {

    Client client;

    public GameClient() {
        // Sets the global minlog level, which covers all KryoNet logging in the process.
        Log.set( FW3GameContainer.kryonetLogLevel );
        client = new Client(FW3GameContainer.writeBufferSize, FW3GameContainer.objectBufferSize);
        client.start();
        // Class registration must match the server's for objects to serialize correctly.
        NetworkRegistry.registerClasses(client);

        client.addListener(new ClientListener());

        // Starts connecting only after the listener is added, so no reply is missed. Concatenating
        // with "" turns a null playerName into the text "null".
        new ConnectThread(this,"Connect",FW3GameContainer.serverHost,""+FW3GameContainer.playerName).start();
    }

    public Client getClient() {
        return client;
    }

    /**
     * Stops the update thread and then closes the connection; ConnectThread calls this when
     * connect fails.
     */
    public void disconnect(){
        client.stop();
        client.close();

    }

    public void send(NetMessage message) {
        // Sends over TCP on the existing connection.
        client.sendTCP(message);
    }
}
