package com.fenneza.fw3.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.parser.FileStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class IrcClientTest {

	/** a taken nick gets a number suffix, and the client still joins the channel from the settings */
	@Test
	public void takenNickGetsASuffix() throws Exception {
		// loadGameSettings reads the IRC keys from serverConfig, so they are set before it runs.
		FW3GameContainer.serverConfig = new Properties();
		FW3GameContainer.serverConfig.setProperty("irc.server", "127.0.0.1");
		FW3GameContainer.serverConfig.setProperty("irc.port", "6667");
		FW3GameContainer.serverConfig.setProperty("irc.channel", "#fw3clash");
		FileStorage.loadGameSettings();
		// The holder takes the nick "clash" first, so the client has to pick another.
		try (LocalIrc holder = new LocalIrc("clash", "#fw3clash")) {
			IrcClient client = new IrcClient(new FW3GameContainer());
			client.setNick("clash");
			client.start();
			String joined = "^:clash[0-9]+!.* JOIN :#fw3clash$";
			// Waits up to 100 times 100 ms, 10 seconds, for the join.
			for (int i = 0; i < 100 && !holder.got(joined); i++) {
				Thread.sleep(100);
			}
			// Disconnecting before the assertion keeps a failed assertion from leaving the client
			// connected.
			client.disconnect();
			assertTrue(holder.got(joined));
		}
	}

	/** in the game lobby the nick carries changeNick's -L, and a whisper to it is still marked */
	@Test
	public void whisperToTheLobbyNickIsMarked() {
		IrcClient client = new IrcClient(null);
		// chatLines is static and shared between tests, so it is emptied first.
		IrcClient.chatLines.clear();
		// The second argument is the user's nick; the whisper is addressed to it with -L appended.
		client.handleMessage(IrcParser.parse(":amy!u@h PRIVMSG me-L :psst"), "me");
		client.handleMessage(IrcParser.parse(":amy!u@h PRIVMSG #fw3 :hi all"), "me");
		ArrayList<String> shown = new ArrayList<String>(IrcClient.chatLines);
		// The first 9 characters of each shown line are cut before comparing.
		shown.replaceAll(l -> l.substring(9));
		assertEquals(Arrays.asList("amy WHISPERS psst", "amy hi all"), shown);
	}
}
