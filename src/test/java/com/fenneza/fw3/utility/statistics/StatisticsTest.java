/*
 * One test hosts a Skirmish through BattleLoadingTest's helpers, destroys the ship tagged Beta and
 * leaves the won battle. It then reads the profile file and checks the counters and the recorded
 * battle line. The other test writes a profile holding sixteen battles through FileStorage and
 * reads it back. It then checks the counters, the fifteen-battle limit and the overall statistics.
 * The profile file is deleted after each test.
 */
package com.fenneza.fw3.utility.statistics;

import static com.fenneza.fw3.battle.BattleLoadingTest.hostSettings;
import static com.fenneza.fw3.battle.BattleLoadingTest.ship;
import static com.fenneza.fw3.battle.BattleLoadingTest.throughLobby;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.Harness;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.parser.FileStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** a user's battles per mod in data/config/NAME.dat: counted when a battle is left, saved, read back at login */
public class StatisticsTest {

	private static final String NAME = "stattest";

	@AfterEach
	public void removeProfile() {
		new File("data/config/" + NAME + ".dat").delete();
	}

	@Test
	public void leavingAWonBattleAddsItsLineAndCountsItFoughtSurvivedAndWon() throws Exception {
		hostSettings(NAME, "55161");
		// A one-element array, so the lambda can advance the step.
		int[] step = { 0 };
		Harness.Step battle = throughLobby("Skirmish.xml", new ArrayList<>(), (game, container) -> {
			if (step[0] == 0) {
				ship("Beta").destroy();
				step[0] = 1;
			} else if (step[0] == 1 && MainGameState.world.getWinningTeam() == 1) {
				// Esc opens the quit dialog, Q leaves for the game lobby
				game.keyPressed(1, (char) 27);
				game.keyReleased(1, (char) 27);
				game.keyPressed(16, 'q');
				game.keyReleased(16, 'q');
				step[0] = 2;
			}
			return false;
		});
		// Finishes either once the quit has led back to state 40 after step 2, or when the battle
		// step itself reports done.
		Harness.game(90000, (game, container) -> step[0] == 2 && game.getCurrentState() == game.getState(40)
				|| battle.done(game, container));

		List<String> lines = Files.readAllLines(new File("data/config/" + NAME + ".dat").toPath());
		assertTrue(lines.containsAll(List.of("modBegin:Star Trek", "numberOfBattles:1", "numberOfBattlesSurvived:1",
				"numberOfBattlesWon:1", "modEnd:Star Trek")), lines.toString());
		// Exactly one battle line must name the Alliance Frigate and contain ";true;true;".
		assertEquals(1, lines.stream().filter(l -> l.startsWith("battle:Alliance;Frigate;") && l.contains(";true;true;")).count(), lines.toString());
	}

	@Test
	public void eachCounterIsReadBackUnderItsOwnNameAndOnlyTheLastFifteenBattlesAreKept() {
		UserProfile profile = new UserProfile();
		profile.setUserName(NAME);
		PilotStats pilot = new PilotStats("Star Trek");
		pilot.setBattleCount(3);
		pilot.setSurvived(2);
		pilot.setWon(1);
		for (int i = 0; i < 16; i++) {
			// Records 0 to 8 are Frigate and 9 to 15 Cruiser. Keeping the last fifteen drops
			// record 0, leaving eight Frigates (1 to 8) against seven Cruisers, so Frigate is the
			// most common ship and the first kept record is i = 1.
			pilot.addBattle(new BattleRecord("Alliance;" + (i < 9 ? "Frigate" : "Cruiser") + ";" + i + ";0;0;true;false;0;" + i));
		}
		profile.addPilot(pilot);
		StatisticsManager.currentProfile = profile;
		FileStorage.saveUserProfile();

		StatisticsManager.currentProfile = FileStorage.loadUserProfile(NAME);
		List<BattleRecord> battles = StatisticsManager.currentProfile.findPilot("Star Trek").getBattles();
		assertEquals(15, battles.size());
		assertEquals(1, battles.get(0).getPointsEarned());
		// computeOverall is expected to read the pilot matching themeName.
		FW3GameContainer.themeName = "Star Trek";
		OverallStatistics overall = StatisticsManager.computeOverall();
		// The expected counts are the stored values 3, 2 and 1, not the number of saved battle
		// records.
		assertEquals(3, overall.getNumberOfBattles());
		assertEquals(2, overall.getSurvived());
		assertEquals(1, overall.getWon());
		assertEquals("Frigate", overall.getMostCommonShip());
	}
}
