/*
 * Keeps process-wide send statistics in static fields: tickMessages counts messages per one-second
 * window and recordBytes counts bytes sent per window. Each method closes its window once the
 * summed time between its own calls passes one second. ServerListener.broadcastMessage calls
 * tickMessages just before broadcasting, and the connection count stored there is what recordBytes
 * divides by, so recordBytes returns early until a tick has stored a non-zero count.
 * Per-connection byte values are kept in a separate map and copied into a PingListNetMessage by
 * sendStats.
 */
package com.fenneza.fw3.network.server;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.PingListNetMessage;
import com.fenneza.fw3.messages.PingObject;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.newdawn.slick.util.Log;

public class NetworkStats {

    /**
     * Start value for minMessages, so the first closed window with fewer than 10000 messages
     * replaces it.
     */
    public static final int DEFAULT_LIMIT = 10000;

    //messages per second statistics

    public static long totalMessages = 0;
    public static int messagesThisSecond = 0;
    public static int reserved = 0;
    public static int minMessages = DEFAULT_LIMIT;
    public static int peakMessages = 0;

    private static int connectionCount = 0;
    private static float messageWindowElapsed = 0f;
    private static double lastMessageNanos = 0;
    private static double nowMessageNanos = 0;

    //bytes per second statistics

    private static int bytesThisWindow = 0;
    private static int totalBytes = 0;
    /**
     * Comma-separated byte counts from each recordBytes call in the open window, e.g. "120,40,";
     * cleared when the window closes or on reset.
     */
    private static StringBuffer sentBytesLog = new StringBuffer();
    private static int peakBytes = 0;
    private static int peakBytesPerConnection = 0;

    private static float byteWindowElapsed = 0f;
    private static double lastByteNanos = 0;
    private static double nowByteNanos = 0;

    /**
     * Totals of the last nine closed byte windows, oldest at the head; ConcurrentLinkedQueue
     * iterators don't throw if a window is added while a reader walks it.
     */
    private static Queue byteHistory = new ConcurrentLinkedQueue();
    private static HashMap bytesByConnection = new HashMap();

    /**
     * Each call adds connCount messages, one per connection: with 3 connections, 100 calls in a
     * window add 300 to messagesThisSecond.
     */
    public static void tickMessages (int connCount)
    {
        connectionCount = connCount;
        totalMessages += connCount;
        messagesThisSecond += connCount;

        nowMessageNanos = System.nanoTime();
        double deltaNanos = nowMessageNanos - lastMessageNanos;

        messageWindowElapsed += deltaNanos;

        //log per-second statistics
        if (messageWindowElapsed > 1000000000f)
        {
            // The window has closed: logging is optional, but the peak and min updates and the
            // resets below always run.
            if (FW3GameContainer.logServerStats > 0)
            {
                Log.info("messages per second = " + messagesThisSecond);
                Log.info("connections = " + connCount);
            }
            if (messagesThisSecond > peakMessages)
            {
                peakMessages = messagesThisSecond;
            }
            if (messagesThisSecond < minMessages)
            {
                minMessages = messagesThisSecond;
            }
            messagesThisSecond = 0;
            // The timer restarts at zero, so any time past one second in the closed window is
            // dropped rather than carried over.
            messageWindowElapsed = 0;
        }

        // Stored on every call so the next delta covers only the gap since this call.
        lastMessageNanos = nowMessageNanos;
    }

    public static void recordBytes (int byteCount)
    {
        bytesThisWindow += byteCount;
        sentBytesLog.append(byteCount + ",");

        // With no connection count the call stops here: the bytes stay in bytesThisWindow and the
        // log, but lastByteNanos isn't updated, so the whole gap is counted by the next call that
        // gets past this check.
        if (connectionCount == 0){return;}

        // Integer division: 250 bytes over 3 connections gives 83.
        if (byteCount / connectionCount > peakBytesPerConnection)
        {
            peakBytesPerConnection = byteCount / connectionCount;
        }

        nowByteNanos = System.nanoTime();
        double deltaNanos = nowByteNanos - lastByteNanos;

        byteWindowElapsed += deltaNanos;

        //log per-second statistics
        if (byteWindowElapsed > 1000000000f)
        {
            GameLog.logIfPropertySet(0, "sent.bytes", "network server sent bytes : " + sentBytesLog.toString());
            GameLog.logIfPropertySet(0, "sent.bytes", "network server sent bytes total : " + bytesThisWindow);
            totalBytes += bytesThisWindow;

            byteHistory.add(bytesThisWindow);
            // Adding first and then dropping the head keeps at most nine windows.
            if (byteHistory.size() > 9){byteHistory.remove();}

            if (bytesThisWindow > peakBytes)
            {
                peakBytes = bytesThisWindow;
            }

            bytesThisWindow = 0;

            sentBytesLog.setLength(0);

            byteWindowElapsed = 0;
        }

        lastByteNanos = nowByteNanos;
    }

    /**
     * Clears the total, the open window, its log and both byte peaks; byteHistory, the byte window
     * timer and all message counters keep their values.
     */
    public static void resetByteStats()
    {
        GameLog.logIfPropertySet(0, "sent.bytes", "network server sent bytes total : " + totalBytes);

        totalBytes = 0;
        bytesThisWindow = 0;

        sentBytesLog.setLength(0);

        peakBytesPerConnection = 0;
        peakBytes = 0;
    }

    /**
     * Keeps only the latest value per id, narrowed from long to int.
     */
    public static void recordConnectionBytes(int id, long byteCount)
    {
        bytesByConnection.put(id, (int)byteCount);
    }

    /**
     * Adds one PingObject per stored id carrying its byte value; HashMap defines no iteration
     * order.
     */
    public static void sendStats(PingListNetMessage message)
    {
        Iterator i = bytesByConnection.keySet().iterator();
        while(i.hasNext())
        {
            int id = (Integer)i.next();

            int ping = (Integer)bytesByConnection.get(id);
            message.addPing(new PingObject(id, ping));
        }
    }

    public static Queue getByteHistory()
    {
        // The live queue is returned, so callers see later windows as they are added.
        return byteHistory;
    }

    public static int getPeakBytes()
    {
        return peakBytes;
    }

    public static int getPeakBytesPerConnection()
    {
        return peakBytesPerConnection;
    }

    public static long getTotalMessages()
    {
        return totalMessages;
    }

    /**
     * Returns the count of the window still open, not of the last closed one.
     */
    public static int getMessagesPerSecond()
    {
        return messagesThisSecond;
    }

    public static int getMinMessages() {
        return minMessages;
    }

    public static int getPeakMessages() {
        return peakMessages;
    }

    public static int getConnectionCount() {
        return connectionCount;
    }

    public static HashMap getBytesByConnection() {
        return bytesByConnection;
    }
    
}
