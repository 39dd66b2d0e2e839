/*
 * Sets aside any existing ignore list file, then puts two plain clients in the channel with the
 * lobby user. Once all three are in, the user ignores the pest and lists the ignores, and the pest
 * speaks. When the friend has seen the pest's line, the friend speaks; the friend's line showing
 * means the pest's line was handled before it. Then the file holds only the pest's nick, and the
 * list line has shown twice. The old file is put back at the end.
 */
package com.fenneza.fw3.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenneza.fw3.Harness;

import de.matthiasmann.twl.Event;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** "/i nick" saves the nick to the ignore list file, "/i" shows the list, and the nick's lines stop showing */
public class IrcIgnoreTest {

	@Test
	public void ignoredNickIsSavedAndNoLongerShown() throws Exception {
		Path file = Paths.get("data/config/irc-ignore-list.dat");
		// kept is null when no file existed, and then the finally block only deletes.
		byte[] kept = Files.exists(file) ? Files.readAllBytes(file) : null;
		Files.deleteIfExists(file);
		LocalIrc.lobbySettings("ircign", "#fw3ign");
		try (LocalIrc pest = new LocalIrc("ignpest", "#fw3ign"); LocalIrc friend = new LocalIrc("ignfriend", "#fw3ign")) {
			// 0 waits for the lobby, 1 waits for the noise to go round, 2 means the friend has
			// spoken.
			int[] phase = {0};
			Harness.game(30000, (game, container) -> {
				if (phase[0] == 0 && LocalIrc.inLobbyWith(game, "ircign", "ignpest", "ignfriend")) {
					LocalIrc.type(game, "/i ignpest", Event.KEY_RETURN);
					LocalIrc.type(game, "/i", Event.KEY_RETURN);
					pest.send("PRIVMSG #fw3ign :noise");
					phase[0] = 1;
				}
				// once the channel has passed the pest's line on, the friend's line comes after it
				if (phase[0] == 1 && friend.got("PRIVMSG #fw3ign :noise")) {
					friend.send("PRIVMSG #fw3ign :signal");
					phase[0] = 2;
				}
				return phase[0] == 2 && LocalIrc.shows("ignfriend signal");
			});
			assertFalse(LocalIrc.shows("noise"));
			assertEquals(Arrays.asList("ignpest"), Files.readAllLines(file));
			List<String> listShown = new ArrayList<String>(IrcClient.chatLines);
			listShown.removeIf(l -> !l.endsWith("[ignpest]"));
			assertEquals(2, listShown.size(), "the list after adding and after /i");
		} finally {
			LocalIrc.end("ircign");
			// Deleting first keeps a file made by the test from outliving it when none existed
			// before.
			Files.deleteIfExists(file);
			if (kept != null) {
				Files.write(file, kept);
			}
		}
	}
}
