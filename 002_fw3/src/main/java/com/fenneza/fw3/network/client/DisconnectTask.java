/*
 * Runnable that the listener posts to the AWT event thread when the connection drops; it only logs
 * the disconnect, and the stored listener is not used.
 */
package com.fenneza.fw3.network.client;

import org.newdawn.slick.util.Log;

class DisconnectTask implements Runnable {

        final ClientListener listener;

        DisconnectTask(final ClientListener listener) {
            this.listener= listener;
        }

        public void run() {
            Log.info("Disconnected !");
        }
}
