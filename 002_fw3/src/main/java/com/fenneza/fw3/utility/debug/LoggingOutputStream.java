package com.fenneza.fw3.utility.debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Buffers bytes written to it and sends them to a java.util.logging Logger as one record each time
 * it is flushed.
 */
public class LoggingOutputStream extends ByteArrayOutputStream
{

    /**
     * The Logger to write to.
     */
    private Logger logger;

    /**
     * The logging level.
     */
    private Level level;

    /**
     * The line separator for this host.
     */
    private String lineSeparator;


    /**
     * Constructs a new <code>LoggingOutputStream</code> writing to the
     * given logger with the given level.
     */
    public LoggingOutputStream(Logger log, Level lvl)
    {
        // Remember the Logger to write to.
        this.logger = log;

        // Remember the logging level.
        this.level = lvl;

        // Determine the line separator for this host.
        this.lineSeparator = System.getProperty("line.separator");
    }


    /**
     * Flushes this output stream writing any buffered content to the
     * destination.
     */
    @Override
    public void flush() throws IOException
    {
        // Reading and resetting the buffer must happen together, so that concurrent writers cannot
        // lose or duplicate output.
        synchronized (this)
        {
            // Allow the super class to update its internal state.
            super.flush();

            // Get the contents of the buffer as a String.
            String output = this.toString();

            // Reset the underlying buffer.
            super.reset();

            // Do not write empty or whitespace spamming Strings
            if (output.length() == 0 || output.equals(this.lineSeparator))
            {
                return;
            }

            // Write out to the destination.
            this.logger.logp(this.level, "", "", output);

        }  // end synchronized
    }




}
