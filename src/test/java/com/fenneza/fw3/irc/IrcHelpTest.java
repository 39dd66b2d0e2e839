/*
 * Drives the game into the lobby with a plain IRC peer in the channel, types "/help" and then an
 * ordinary line, and checks that each help line was shown locally while only the ordinary line
 * reached the peer.
 */
package com.fenneza.fw3.irc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.Harness;
import com.fenneza.fw3.lobby.ChatState;
import com.fenneza.fw3.utility.text.LocalizedText;

import de.matthiasmann.twl.Event;

import org.junit.jupiter.api.Test;

/** "/help" shows the help lines and is not sent to the channel */
public class IrcHelpTest {

	@Test
	public void helpShowsTheHelpLines() throws Exception {
		LocalIrc.lobbySettings("irchelp", "#fw3help");
		try (LocalIrc peer = new LocalIrc("helppeer", "#fw3help")) {
			// A one-element array, so the lambda can change it, and later calls do not type the
			// two lines again.
			boolean[] typed = {false};
			Harness.game(30000, (game, container) -> {
				if (!typed[0] && LocalIrc.inLobbyWith(game, "irchelp", "helppeer")) {
					LocalIrc.type(game, "/help", Event.KEY_RETURN);
					LocalIrc.type(game, "after", Event.KEY_RETURN);
					typed[0] = true;
				}
				// The peer getting "after" shows that everything typed before it has already gone
				// through, so the later check for "/help" is not a race.
				return typed[0] && peer.got("PRIVMSG #fw3help :after");
			});
			for (LocalizedText line : new LocalizedText[] {ChatState.helpHeader, ChatState.helpNickTip,
					ChatState.helpWhisperTip, ChatState.helpWhispersTip, ChatState.helpIgnoreAddTip,
					ChatState.helpIgnoreListTip}) {
				assertTrue(LocalIrc.shows(line.translate()), line.translate());
			}
			assertFalse(peer.got("PRIVMSG #fw3help :/help"));
		} finally {
			// Runs even on failure, disconnecting IRC and deleting the profile the login made.
			LocalIrc.end("irchelp");
		}
	}
}
