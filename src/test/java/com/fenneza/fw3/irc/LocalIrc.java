package com.fenneza.fw3.irc;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.ships.NickTableModel;

import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.BasicTWLGameState;

/**
 * The tests' IRC server (ngircd on 127.0.0.1:6667, started by .ci/run), a plain IRC client on it, and a user typing
 * into the lobby chat of the game.
 */
class LocalIrc implements AutoCloseable {

	private final Socket socket;
	private final Writer out;
	/**
	 * Synchronized because the reader thread adds lines while tests search them.
	 */
	private final List<String> lines = Collections.synchronizedList(new ArrayList<>());

	/** a plain client that registers as nick and joins the channel; returns once it is in */
	LocalIrc(String nick, String channel) throws Exception {
		socket = new Socket("127.0.0.1", 6667);
		out = new OutputStreamWriter(socket.getOutputStream());
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		// Answers PING with PONG and the same rest of line, so the server keeps the connection
		// open.
		Thread reader = new Thread(() -> {
			try {
				for (String l; (l = in.readLine()) != null;) {
					if (l.startsWith("PING")) {
						send("PONG" + l.substring(4));
					}
					// PING lines are kept too, like every other line.
					lines.add(l);
				}
			} catch (Exception e) {
				// closed
			}
		});
		// A daemon thread, so a reader still blocked on the socket does not keep the test JVM
		// running.
		reader.setDaemon(true);
		reader.start();
		send("NICK " + nick);
		send("USER " + nick + " 0 * :" + nick);
		send("JOIN " + channel);
		// 366 ends the name list an IRC server sends after a JOIN; waits up to 10 seconds for it.
		for (int i = 0; i < 100 && !got(" 366 "); i++) {
			Thread.sleep(100);
		}
		if (!got(" 366 ")) {
			throw new AssertionError("no IRC server on 127.0.0.1:6667: " + lines);
		}
	}

	void send(String line) throws Exception {
		// The reader thread's PONG and a test's send share this writer, so each line is written
		// whole.
		synchronized (out) {
			out.write(line + "\r\n");
			out.flush();
		}
	}

	/** true once a line came in in which the pattern is found */
	boolean got(String regex) {
		// find, not matches: unanchored patterns hit anywhere in a line, so callers use ^ and $
		// for exact lines.
		Pattern p = Pattern.compile(regex);
		// A stream over a synchronized list must hold its lock while it runs.
		synchronized (lines) {
			return lines.stream().anyMatch(l -> p.matcher(l).find());
		}
	}

	@Override
	public void close() throws Exception {
		// QUIT first so the server sees the client leave before the socket closes.
		send("QUIT");
		socket.close();
	}

	/** settings for a user who logs in and lands in the lobby (state 30), with IRC on the local server */
	static void lobbySettings(String user, String channel) {
		// Written into the shared userConfig, where they stay for whatever runs next.
		Properties p = FW3GameContainer.userConfig;
		p.setProperty("auto.skip.intro", "true");
		p.setProperty("auto.select.mod", "Star Trek");
		p.setProperty("auto.login.user", user);
		p.setProperty("auto.login.pass", "pw");
		p.setProperty("irc.server", "127.0.0.1");
		p.setProperty("irc.port", "6667");
		p.setProperty("irc.channel", channel);
	}

	/** in the lobby, connected, with these nicks in the nick list */
	static boolean inLobbyWith(StateBasedGame game, String... nicks) {
		// nicks is null until the client is connected.
		return game.getCurrentStateID() == 30 && NickTableModel.nicks != null
				&& NickTableModel.nicks.containsAll(Arrays.asList(nicks));
	}

	/** clicks into the lobby's chat input, types the text and presses the key (RETURN or TAB) */
	static void type(StateBasedGame game, String text, int key) {
		GUI gui = ((BasicTWLGameState) game.getCurrentState()).getRootPane().getGUI();
		// The chat input is expected at x 100, 85 pixels above the bottom of the display; a lobby
		// layout change must move this too.
		gui.handleMouse(Event.Type.MOUSE_BTNDOWN, 100, FW3GameContainer.displayHeight - 85, Event.MOUSE_LBUTTON);
		gui.handleMouse(Event.Type.MOUSE_BTNUP, 100, FW3GameContainer.displayHeight - 85, Event.MOUSE_LBUTTON);
		for (char c : text.toCharArray()) {
			// Each character goes in as a typed character with no key code.
			gui.handleKey(Event.KEY_NONE, c, true);
		}
		gui.handleKey(key, '\0', true);
		gui.handleKey(key, '\0', false);
	}

	/** a chat line the lobby shows contains the text */
	static boolean shows(String text) {
		// Searches a copy so lines the client adds meanwhile do not disturb the search.
		return new ArrayList<String>(IrcClient.chatLines).stream().anyMatch(l -> l.contains(text));
	}

	/** leaves IRC and removes the profile the login made */
	static void end(String user) {
		if (FW3GameContainer.engine != null) {
			FW3GameContainer.engine.disconnect();
		}
		// Deleting a missing file does nothing, so this also runs after a failed login.
		new File("data/config/" + user + ".dat").delete();
	}
}
