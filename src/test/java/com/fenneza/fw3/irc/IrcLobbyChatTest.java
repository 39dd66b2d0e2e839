package com.fenneza.fw3.irc;

import com.fenneza.fw3.Harness;

import de.matthiasmann.twl.Event;

import org.junit.jupiter.api.Test;

/** entering the lobby connects to IRC with the user's name as nick and joins the channel; lines go both ways */
public class IrcLobbyChatTest {

	@Test
	public void lobbyJoinsTheChannelAndExchangesLines() throws Exception {
		LocalIrc.lobbySettings("ircmsg", "#fw3msg");
		try (LocalIrc peer = new LocalIrc("msgpeer", "#fw3msg")) {
			boolean[] typed = {false};
			Harness.game(30000, (game, container) -> {
				if (!typed[0] && LocalIrc.inLobbyWith(game, "ircmsg", "msgpeer")) {
					// The peer sends before the user types; the test waits for both lines in
					// either order.
					peer.send("PRIVMSG #fw3msg :hello lobby");
					LocalIrc.type(game, "hello peer", Event.KEY_RETURN);
					typed[0] = true;
				}
				// The channel line must come from the nick ircmsg, the login name.
				return typed[0] && LocalIrc.shows("msgpeer hello lobby")
						&& peer.got("^:ircmsg!.* PRIVMSG #fw3msg :hello peer$");
			});
		} finally {
			LocalIrc.end("ircmsg");
		}
	}
}
