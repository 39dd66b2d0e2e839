/*
 * Runs an IRC connection on its own thread: run opens the socket, registers with USER and NICK,
 * waits for the 001 welcome reply while answering PING and retrying with a random nick on 433,
 * then joins the queued channels and reads lines until an error or a disconnect. Each received
 * line is stored in the static lastLine and handed to processLine, which parses it, adds chat text
 * to the bounded chatLines list unless the sender matches the ignore list, and notifies game
 * states 30 and 40 if they implement IrcListener. Socket, streams and flags are static, so a newly
 * constructed client takes over through current, and an older thread leaves its loops once current
 * no longer points at it. Registration sends currentNick, so setNick or useRandomNick has to run
 * before start. After a dropped connection the thread waits 50 seconds and reconnects, unless
 * disconnect cleared running.
 */
package com.fenneza.fw3.irc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import com.fenneza.fw3.parser.FileStorage;
import org.newdawn.slick.state.GameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.util.Log;

/**
 * IRC client for simple chat
 *
 */
public class IrcClient extends Thread {
	/**
	 * addChatLine drops the oldest entry as soon as the list grows past this size.
	 */
	protected static int maxChatLines = 50;

	/** Set from the irc.server, irc.port and irc.channel settings. */
	public static String server = "irc.freenode.net";
	public static int port = 6667;
	public static String channel = "#fw3";

	/**
	 * Written by run and read by processLine, both on the client thread.
	 */
	public static String lastLine = new String("0");
	private static String pingToken;
	private static Socket socket;
	private static BufferedReader reader;
	private static BufferedWriter writer;
	private String baseNick;
	private String currentNick;
	/**
	 * connected ends the inner read loop in run; running ends the reconnect loop; the constructor
	 * sets both again.
	 */
	private static boolean connected = true;
	private static boolean running = true;
	/**
	 * A thread whose instance is no longer current stops at its next loop check.
	 */
	private static volatile IrcClient current;
	private static ArrayList joinChannels = new ArrayList();
	public static List chatLines = new ArrayList();
	public static List ignoreList = new ArrayList();
	private IrcLogger logger;

	private StateBasedGame game;

	public IrcClient(StateBasedGame game) {
		this.game = game;
		connected = true;
		running = true;
		current = this;
		// Reset so channels queued by an earlier client are not joined again.
		joinChannels = new ArrayList();
		
		ignoreList = FileStorage.loadIrcIgnoreList();
		
		Log.info("Loaded IRC ignore list : " + ignoreList);
	}

	/**
	 * Callers include the trailing newline themselves; nothing is sent until run has opened the
	 * writer, and write failures are logged, not rethrown.
	 */
	public void send(String message) {
		if (writer == null)
			return;

		try {
			writer.write(message);
			writer.flush();
			logger.writeLine(message);

		} catch (IOException e) {
			logger.writeError(e);
		}
	}

	public void processLine() {
		String recentLine = lastLine;
		logger.writeLine(recentLine);
		IrcMessage currentLine = IrcParser.parse(recentLine);

		if ("PRIVMSG".equals(currentLine.getCommand()))
			handleMessage(currentLine, currentNick);

		GameState state = game.getState(30);
		if (state instanceof IrcListener) {
			if ("PRIVMSG".equals(currentLine.getCommand())) {
				((IrcListener) state).onMessage();
			}

			if ("353".equals(currentLine.getCommand())) {
				((IrcListener) state).updateUsers(currentLine.getTrailing());
			}

			// The server answers NAMES with a 353 reply, which reaches updateUsers above and
			// refreshes the user list.
			if ("JOIN".equals(currentLine.getCommand()) || "PART".equals(currentLine.getCommand()) || "NICK".equals(currentLine.getCommand())) {
				requestNames();
			}
		}

		state = game.getState(40);
		if (state instanceof IrcListener) {
			if ("PRIVMSG".equals(currentLine.getCommand())) {
				((IrcListener) state).onMessage();
				((IrcListener) state).onUsersChanged();
			}

			if ("353".equals(currentLine.getCommand())) {
				((IrcListener) state).updateUsers(currentLine.getTrailing());
			}
		}
	}

	/**
	 * Parameters hold only the first middle parameter, the message target, so a target beginning
	 * with currentNick marks a whisper: for "PRIVMSG bob :hi" from alice with currentNick "bob"
	 * the line becomes "alice WHISPERS hi".
	 */
	public void handleMessage(IrcMessage message, String currentNick) {
		if (!isIgnored(message)) {
			// handling for private messages (uses specified target, which may carry the -L / -G
			// suffix of changeNick)
			if (message.getParameters().startsWith(currentNick))
				addChatLine(message.getUserNick() + " WHISPERS " + message.getTrailing());
			else
				addChatLine(message.getUserNick() + " " + message.getTrailing());
		} else {
			Log.info("message sender in ignore list - message ignored " + message);
		}
	}

	/**
	 * Prefixes local time, e.g. "14:05:09 alice hi"; adding the 51st line removes index 0, so the
	 * list stays at 50.
	 */
	public static void addChatLine(String message) {
		Date today = new Date();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		chatLines.add(df.format(today) + " " + message);
		if (chatLines.size() > maxChatLines) {
			chatLines.remove(0);
		}
	}

	private boolean isIgnored(IrcMessage message) {
		if (message == null || message.getPrefix() == null)
			return false;
		
		for (Object item : ignoreList) {
			// Substring match over the whole nick!user@host prefix, so an entry "bob" also ignores
			// "bobby!x@y".
			if (message.getPrefix().contains((String) item))
				return true;		
		}
		return false;
	}

	@Override
	public void run() {
		// Created before any socket exists, so every send, which logs, finds it.
		logger = new IrcLogger();
		joinChannels.add(channel);
		// hlavni smycka threadu
		try {
			while (running && current == this) {
				// cyklus pro pripojeni
				try {
					socket = new Socket(server, port);
					reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

					send("USER bot 0 * :" + currentNick + "\n");
					send("NICK " + currentNick + "\n");
					lastLine = reader.readLine();
					logger.writeLine(lastLine);
					// Any line containing 001 ends the wait; an ERROR line breaks out with
					// connected false, which skips the read loop and goes straight to the
					// reconnect wait.
					while (!lastLine.contains("001")) {
						if ((lastLine != null) && (lastLine.startsWith("ERROR"))) {
							connected = false;
							break;
						}
						if (lastLine.contains(" 433 ")) {
							logger.writeLine("Nickname is already in use");
							// Keeps baseNick and appends a fresh random number before sending NICK
							// again.
							useRandomNick(baseNick);
							send("NICK " + currentNick + "\n");
						}
						lastLine = reader.readLine();
						// Answering PING during registration keeps the server from dropping the
						// connection before the welcome arrives.
						if (lastLine.indexOf("PING :") > -1) // ne zcela korektne, crlf
						{
							pingToken = lastLine.substring(6);
							send("PONG :" + pingToken + "\n");
						}
						logger.writeLine(lastLine);
					}
					// Runs after every successful registration, so channels are rejoined after a
					// reconnect.
					for (String channel : (ArrayList<String>) joinChannels) {
						send("JOIN " + channel + "\n");
						requestNames();
					}
					writer.flush();
				} catch (Exception e) {
					logger.writeError(e);
					connected = false;
				}

				// hlavni cyklus bezi pokud je spojen
				while (connected && current == this) {
					try {
						lastLine = reader.readLine();
						// An ERROR line still goes through processLine before the loop ends.
						if ((lastLine != null) && (lastLine.startsWith("ERROR"))) {
							connected = false;
						}
						if (lastLine.indexOf("PING :") > -1) {
							pingToken = lastLine.substring(6);
							send("PONG :" + pingToken + "\n");
						}
						processLine();
					} catch (Exception e) {
						logger.writeError(e);
						connected = false;
					}
				}
				// ceka pred dalsim opakovanym pripojenim
				if (running && current == this) {
					// Interruption here lands in the outer catch, which ends the thread.
					Thread.sleep(50 * 1000);
					connected = true;
				}
			}
			logger.writeLine("EXIT normalni konec programu");
		} catch (Exception e) {
			logger.writeLine("EXIT chyba v run()");
		} finally {
			// Closes the log on every way out of run.
			logger.close();
		}
	}

	/**
	 * "Big Player Name" becomes "BigPlayerNa" after removing spaces and cutting to 11 characters,
	 * then a number from 0 to 999 is appended, e.g. "BigPlayerNa427", at most 14 characters like
	 * setNick.
	 */
	public void useRandomNick(String baseNick) {
		this.baseNick = baseNick;
		String replaced = baseNick.replaceAll(" ", "");
		if (replaced.length() > 11)
			replaced = replaced.substring(0, 11);

		Random r = new Random();
		currentNick = replaced + r.nextInt(1000);
	}

	/**
	 * Only stores the nick; the server sees it at the next registration.
	 */
	public void setNick(String baseNick) {
		this.baseNick = baseNick;
		String replaced = baseNick.replaceAll(" ", "");
		if (replaced.length() > 14)
			replaced = replaced.substring(0, 14);

		currentNick = replaced;
	}

	/**
	 * currentNick itself is left unchanged, so a reconnect registers the nick without the suffix.
	 */
	public void changeNick(String type) {
		send("NICK " + currentNick + type + "\n");
	}

	public void sendChatMessage(String message) {
		send("PRIVMSG " + channel + " :" + message + "\n");
	}

	public void sendPrivateMessage(String message, String user) {
		send("PRIVMSG " + user + " :" + message + "\n");
	}

	public void requestNames() {
		send("NAMES " + channel + "\n");
	}

	/**
	 * The reader thread leaves its loops only after its blocking readLine returns.
	 */
	public void disconnect() {
		send("QUIT \n");
		connected = false;
		running = false;
	}

}
