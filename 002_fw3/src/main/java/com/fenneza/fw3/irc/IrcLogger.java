/*
 * Writes each client run's IRC traffic and errors to a file under log/ircLogs named by creation
 * time, flushing after every write so the file stays current. Every method catches its own
 * exceptions and reports them through Log, so logging never interrupts the client.
 */
package com.fenneza.fw3.irc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.newdawn.slick.util.Log;

/**
 * Logger for IRCclient
 */
public class IrcLogger 
{
	private BufferedWriter writer;
	
	public IrcLogger()
	{
		try 
		{
			File logDir = new File("log/ircLogs/");
			if (!logDir.exists())
			{
				// mkdir creates only the last directory, so without an existing log directory the
				// FileWriter fails and writer stays null.
				logDir.mkdir();
			}
			
			Date today = new Date();
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");			
			FileWriter fileWriter = new FileWriter("log/ircLogs/" + df.format(today) + ".log");			
			writer = new BufferedWriter(fileWriter);			
			
		} catch (Exception e) 
		{
			Log.error("Problem while creating IRC log", e);
		}
	}
	
	public void writeLine(String line)
	{
		try 
		{
			// When the constructor failed, writer is null and every call ends in the catch.
			writer.write(line + "\r\n");
			writer.flush();
			
		} catch (Exception e) 
		{
			Log.error("Problem while writing IRC log", e);
		}
	}
	
	public void writeError(Throwable throwable)
	{
		try 
		{
			// The message, then one CRLF-terminated line per stack frame.
			writer.write(throwable.getMessage() + "\r\n");			
			for (int i = 0; i < throwable.getStackTrace().length; i++)
			{
				writer.write(throwable.getStackTrace()[i] + "\r\n");				
			}
			
			writer.flush();
			
		} catch (Exception e) 
		{
			Log.error("Problem while writing IRC log", e);
		}
	}
	
	public void close()
	{
		try 
		{
			writer.close();
			
		} catch (Exception e) 
		{
			Log.error("Problem while closing IRC log", e);
		}
	}
}
