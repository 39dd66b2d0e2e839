package com.fenneza.fw3.irc;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenneza.fw3.Harness;

import de.matthiasmann.twl.Event;

import org.junit.jupiter.api.Test;

/** "/w nick text" reaches only that nick; a whisper to the user shows marked WHISPERS */
public class IrcWhisperTest {

	@Test
	public void whisperReachesOnlyItsNick() throws Exception {
		LocalIrc.lobbySettings("ircwsp", "#fw3wsp");
		try (LocalIrc to = new LocalIrc("wspto", "#fw3wsp"); LocalIrc other = new LocalIrc("wspother", "#fw3wsp")) {
			boolean[] typed = {false};
			Harness.game(30000, (game, container) -> {
				if (!typed[0] && LocalIrc.inLobbyWith(game, "ircwsp", "wspto", "wspother")) {
					LocalIrc.type(game, "/w wspto psst there", Event.KEY_RETURN);
					LocalIrc.type(game, "public", Event.KEY_RETURN);
					// A whisper to the user, addressed to its nick rather than the channel.
					to.send("PRIVMSG ircwsp :back at you");
					typed[0] = true;
				}
				// The whisper must come from ircwsp and go to wspto, not to the channel.
				return typed[0] && to.got("^:ircwsp!.* PRIVMSG wspto :psst there")
						&& other.got("PRIVMSG #fw3wsp :public") && LocalIrc.shows("wspto WHISPERS back at you");
			});
			// the public line was sent after the whisper, so the whisper would have come first
			assertFalse(other.got("psst"));
			// Nor was the whisper text posted to the channel.
			assertFalse(to.got("PRIVMSG #fw3wsp :psst"));
		} finally {
			LocalIrc.end("ircwsp");
		}
	}
}
