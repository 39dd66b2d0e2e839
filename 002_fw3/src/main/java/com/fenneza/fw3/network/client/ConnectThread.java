/*
 * Opens the client connection on its own thread, so the blocking connect does not hold up the
 * thread that created GameClient. On success it sends one ClientInfoNetMessage. On failure it
 * queues two status texts for display and shuts the owner's client down.
 */
package com.fenneza.fw3.network.client;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.ClientInfoNetMessage;

import java.io.IOException;

import org.newdawn.slick.util.Log;

class ConnectThread extends Thread {

    /**
     * Gives run access to the owner's KryoNet client and to its disconnect method.
     */
    final GameClient owner;
    private final String host;
    private final String nickname;

    ConnectThread(final GameClient owner, final String name,final String host, final String nickname) {
        super(name);
        this.owner = owner;
        this.host= host;
        this.nickname= nickname;
    }

    public void run() {
        try {
            // Waits up to 5000 ms to connect to host on FW3GameContainer.serverPort, and throws
            // IOException on timeout or refusal.
            owner.client.connect(5000, host,
                    FW3GameContainer.serverPort);
        } catch (final IOException e) {
            // Logs the failure, queues two texts in outgoingMessages, stops and closes the client
            // through owner.disconnect, and returns before any info message is built.
            Log.info("Klient se nemohl pripojit " + e.getMessage());
            FW3GameContainer.outgoingMessages.add("Client could not connect");
            FW3GameContainer.outgoingMessages.add("Activate HOST button");
            owner.disconnect();
            return;
        }

        final ClientInfoNetMessage clientInfoNetMessage = new ClientInfoNetMessage();
        clientInfoNetMessage.setName(nickname);
        // The password is set only when serverPassword is not empty; otherwise the message keeps
        // whatever default it has.
        if(FW3GameContainer.serverPassword.length()>0) clientInfoNetMessage.setPassword(FW3GameContainer.serverPassword);
        clientInfoNetMessage.setSelectedUniverse(FW3GameContainer.themeName);
        clientInfoNetMessage.setVersion(FW3GameContainer.version);

        clientInfoNetMessage.setMessageName("client info");
        // Sent by TCP right after connect returns, as the first message this client sends.
        owner.client.sendTCP( clientInfoNetMessage);
    }
}
