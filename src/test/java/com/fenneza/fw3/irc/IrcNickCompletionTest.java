package com.fenneza.fw3.irc;

import com.fenneza.fw3.Harness;

import de.matthiasmann.twl.Event;

import org.junit.jupiter.api.Test;

/** TAB completes the last word of the chat input to a nick of the nick list, ignoring case */
public class IrcNickCompletionTest {

	@Test
	public void tabCompletesANick() throws Exception {
		LocalIrc.lobbySettings("irctab", "#fw3tab");
		try (LocalIrc peer = new LocalIrc("tabpeer", "#fw3tab")) {
			boolean[] typed = {false};
			Harness.game(30000, (game, container) -> {
				if (!typed[0] && LocalIrc.inLobbyWith(game, "irctab", "tabpeer")) {
					// "TaB" must complete to "tabpeer" despite case, and the completion leaves a
					// space before "yo".
					LocalIrc.type(game, "hi TaB", Event.KEY_TAB);
					LocalIrc.type(game, "yo", Event.KEY_RETURN);
					typed[0] = true;
				}
				// The $ makes sure nothing follows "yo" on the sent line.
				return typed[0] && peer.got("PRIVMSG #fw3tab :hi tabpeer yo$");
			});
		} finally {
			LocalIrc.end("irctab");
		}
	}
}
