/*
 * Slick log system that prefixes every error, warning, info and debug line with an HH:mm:ss time
 * and writes it to the inherited out stream. The constructor decides that stream. With toFile set,
 * it first reroutes standard output and error through java.util.logging into a rotating file, then
 * opens a new file under log/ named by the start date and time. Otherwise it uses System.out as it
 * stands at construction.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.utility.debug.LoggingOutputStream;
import com.fenneza.fw3.utility.debug.StreamLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.newdawn.slick.util.DefaultLogSystem;

public class TimestampedLogSystem extends DefaultLogSystem {

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public TimestampedLogSystem(boolean toFile) {
        File logDirectory = null;

        try {
            logDirectory = new File("log/");
            // mkdir creates only the last directory level, relative to the working directory, and
            // its result is not checked.
            if (!logDirectory.exists()){
                logDirectory.mkdir();
            }

            if (toFile) {

                // out is then pointed at its own dated file, so this class's lines go there rather
                // than through the rerouted System.out.
                redirectStdStreams();

                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
                out = new PrintStream(new FileOutputStream("log/" + dateFormat.format(date) + ".log"));

            } else {
                out = System.out;
            }
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, out keeps whatever the parent class had set.
            e.printStackTrace();
        }

    }

    private static void redirectStdStreams() {
        try {
            // Stop log from going to console
            LogManager manager = LogManager.getLogManager();
            // reset removes the handlers of every logger, which is what stops console output
            // before the file handler is added.
            manager.reset();
            // Send log to a file for safe keeping

            Handler fh = new FileHandler(
                    "log/log rerouted", 10000, 3, true);
            // The handler above rotates across 3 files of at most 10000 bytes each and appends
            // rather than truncates. It is attached to the root logger, so the stdout and stderr
            // loggers below reach it.
            fh.setFormatter(new SimpleFormatter());
            Logger.getLogger("").addHandler(fh);
            // Create a logger for stdout
            Logger outlogger = Logger.getLogger("stdout");
            LoggingOutputStream los = new LoggingOutputStream(outlogger, StreamLevel.STDOUT_LEVEL);
            System.setOut(new PrintStream(los, true));

            // Create a logger for stderr
            Logger errlogger = Logger.getLogger("stderr");
            los = new LoggingOutputStream(errlogger, StreamLevel.STDERR_LEVEL);
            System.setErr(new PrintStream(los, true));

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void error(Throwable e) {
        out.println(timeFormat.format(new Date()) + " ERROR:" + e.getMessage());
        // The stack trace goes to the same stream as the message line, not to System.err.
        e.printStackTrace(out);
    }

    public void error(String message) {
        out.println(timeFormat.format(new Date()) + " ERROR:" + message);
    }

    public void warn(String message) {
        out.println(timeFormat.format(new Date()) + " WARN:" + message);
    }

    public void info(String message) {
        out.println(timeFormat.format(new Date()) + " INFO:" + message);
    }

    public void debug(String message) {
        out.println(timeFormat.format(new Date()) + " DEBUG:" + message);
    }
}
