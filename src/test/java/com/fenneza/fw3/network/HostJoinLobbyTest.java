/*
 * Drives the whole game through Harness.game, whose per-frame callback returns true once the
 * expected state is reached. settings() makes the game skip the intro, stay off IRC and log in
 * automatically with a fresh profile. One test hosts automatically and checks that the game lobby
 * lists only its own player. The join test starts a second JVM that runs main() as the host, waits
 * for that process to print "hosting", then joins with a wrong password and then the right one.
 * step records how far each callback has got.
 */
package com.fenneza.fw3.network;

import static com.fenneza.fw3.lobby.FrontScreensTest.click;
import static com.fenneza.fw3.lobby.FrontScreensTest.get;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.Harness;
import com.fenneza.fw3.irc.IrcClient;
import com.fenneza.fw3.messages.PlayerInfo;
import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.ships.PlayerTableModel;
import com.fenneza.fw3.utility.statistics.PilotStats;
import com.fenneza.fw3.utility.statistics.StatisticsManager;

import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.Widget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.newdawn.slick.state.StateBasedGame;

/** HOST and JOIN in the lobby (state 30) up to the game lobby (state 40) */
public class HostJoinLobbyTest {

	/**
	 * The nanoTime suffix gives each run its own profile names, whose files cleanUp() deletes.
	 */
	private final String name = "nettest" + System.nanoTime();
	private final String hostName = "nethost" + System.nanoTime();
	/**
	 * 0 before the first click, 1 after the first host or join click, 2 once that stage is done.
	 */
	private int step;

	/** a host in its own process: the game, hosting with the given password on the given port, as a player of five battles */
	public static void main(String[] args) throws Exception {
		// The arguments are the port, the password to host with and the profile name.
		FileStorage.createUserFile(args[2], "pw");
		StatisticsManager.currentProfile = FileStorage.loadUserProfile(args[2]);
		PilotStats pilot = new PilotStats("Star Trek");
		pilot.setBattleCount(5);
		StatisticsManager.currentProfile.addPilot(pilot);
		FileStorage.saveUserProfile();
		// An instance exists only to hold step for the static main's callback.
		HostJoinLobbyTest host = new HostJoinLobbyTest();
		FW3GameContainer.userConfig.setProperty("irc.enabled", "false");
		FW3GameContainer.userConfig.setProperty("auto.skip.intro", "true");
		FW3GameContainer.userConfig.setProperty("auto.login.user", args[2]);
		FW3GameContainer.userConfig.setProperty("auto.login.pass", "pw");
		FW3GameContainer.userConfig.setProperty("default.port", args[0]);
		Harness.game(60000, (game, container) -> {
			// State 30 is the lobby and state 40 the game lobby; the password is typed before HOST
			// is clicked.
			if (host.step == 0 && game.getCurrentStateID() == 30) {
				((EditField) get(game.getCurrentState(), "passwordField")).setText(args[1]);
				click(game, get(game.getCurrentState(), "hostButton"));
				host.step = 1;
			} else if (host.step == 1 && game.getCurrentStateID() == 40) {
				// The joining test waits for this word in the redirected output.
				System.out.println("hosting");
				host.step = 2;
			}
			// Always false, so the host keeps running until the harness time limit ends it or the
			// test destroys the process.
			return false;
		});
	}

	@BeforeEach
	public void settings() {
		FW3GameContainer.userConfig.setProperty("irc.enabled", "false");
		FW3GameContainer.userConfig.setProperty("auto.skip.intro", "true");
		FW3GameContainer.userConfig.setProperty("auto.login.user", name);
		FW3GameContainer.userConfig.setProperty("auto.login.pass", "pw");
	}

	@AfterEach
	public void cleanUp() {
		if (FW3GameContainer.gameData != null) {
			FW3GameContainer.gameData.disconnect();
		}
		if (FW3GameContainer.gameSession != null) {
			FW3GameContainer.gameSession.stop();
		}
		new File("data/config/" + name + ".dat").delete();
		new File("data/config/" + hostName + ".dat").delete();
	}

	static Set<String> players() {
		Set<String> names = new HashSet<String>();
		for (Object p : PlayerRegistry.players) {
			names.add(((PlayerInfo) p).getPlayerName());
		}
		return names;
	}

	@Test
	public void autoHostEntersTheGameLobbyAsItsOnlyPlayer() throws Exception {
		FW3GameContainer.userConfig.setProperty("default.port", "55113");
		FW3GameContainer.userConfig.setProperty("auto.host", "true");
		// Done only in state 40, after initialization, with the local profile as the sole
		// registered player.
		Harness.game(20000, (game, container) -> game.getCurrentStateID() == 40 && FW3GameContainer.initialized
				&& players().equals(Set.of(name)));
	}

	/** the statistics the player table of the game lobby shows for a player */
	static String tooltip(StateBasedGame game, String player) throws Exception {
		// The model is read from the lobby's shipSlots widget, and the loop walks the rows until
		// column 0 holds the player's name.
		PlayerTableModel model = get(get(game.getState(40), "shipSlots"), "model");
		int row = 0;
		while (!player.equals(model.getCell(row, 0))) {
			row++;
		}
		return model.getTooltipContent(row, 0).toString();
	}

	/** joins with a profile of three battles fought: the game lobbies of both show them and the host's five, sent through the server */
	@Test
	public void joinIsDeniedForAWrongPasswordThenGranted(@TempDir Path dir) throws Exception {
		FileStorage.createUserFile(name, "pw");
		StatisticsManager.currentProfile = FileStorage.loadUserProfile(name);
		PilotStats pilot = new PilotStats("Star Trek");
		pilot.setBattleCount(3);
		StatisticsManager.currentProfile.addPilot(pilot);
		FileStorage.saveUserProfile();
		FW3GameContainer.userConfig.setProperty("default.port", "55114");
		FW3GameContainer.userConfig.setProperty("auto.host", "false");
		Path out = dir.resolve("host.out");
		// The child reuses this JVM's java binary, library path and class path and runs main with
		// "55114", "secret" and hostName, with stdout and stderr going to one file.
		Process host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.library.path=" + System.getProperty("java.library.path"), "-cp",
				System.getProperty("java.class.path"), HostJoinLobbyTest.class.getName(), "55114", "secret", hostName)
				.redirectErrorStream(true).redirectOutput(out.toFile()).start();
		try {
			// Polls about 10 seconds (100 tries, 100 ms apart) for the host's "hosting" line, then
			// goes on either way.
			for (int i = 0; i < 100 && !new String(Files.readAllBytes(out)).contains("hosting"); i++) {
				Thread.sleep(100);
			}
			Harness.game(30000, (game, container) -> {
				if (game.getCurrentStateID() == 30) {
					Object lobby = game.getCurrentState();
					Widget hostButton = get(lobby, "hostButton");
					// Step 0 joins at once with the wrong password. Step 1 waits until the lobby
					// is back, with the host button visible and the server's denial in the chat
					// lines, then joins with the right one.
					if (step == 0 || step == 1 && hostButton.isVisible()
							&& String.join("\n", IrcClient.chatLines).contains("SERVER RESPONSE Invalid password for the hosted game")) {
						((EditField) get(lobby, "ipField")).setText("127.0.0.1");
						((EditField) get(lobby, "passwordField")).setText(step == 0 ? "wrong" : "secret");
						click(game, get(lobby, "joinButton"));
						// Clicking JOIN hides the host button straight away.
						assertFalse(hostButton.isVisible());
						step++;
					}
				}
				// Passes once both names are registered and each player's tooltip shows its own
				// battle count, 3 for this profile and 5 for the host's.
				return step == 2 && game.getCurrentStateID() == 40 && players().equals(Set.of(hostName, name))
						&& tooltip(game, name).contains("Battles : 3") && tooltip(game, hostName).contains("Battles : 5");
			});
		} finally {
			// Destroyed in finally so the host JVM never outlives the test.
			host.destroy();
		}
	}
}
