/*
 * Hosts a battle with the shipped Mission.xml using BattleLoadingTest's helpers, then advances a
 * small state machine once per frame. It captures the text that the HUD's waypoint and target
 * panels draw, destroys Beta when goal 1 appears, and dismisses the resulting message with Enter.
 * It then destroys Gamma once goal 2 appears and finishes when team 1 has won with no active goals
 * left.
 */
package com.fenneza.fw3.scenario;

import static com.fenneza.fw3.battle.BattleLoadingTest.drawnBy;
import static com.fenneza.fw3.battle.BattleLoadingTest.hostSettings;
import static com.fenneza.fw3.battle.BattleLoadingTest.ship;
import static com.fenneza.fw3.battle.BattleLoadingTest.throughLobby;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.Harness;
import com.fenneza.fw3.lobby.MainGameState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.Input;

/** the shipped mission, Mission.xml, played by a host: goal 1, its message and goal 2, then the victory */
public class MissionTest {

	@AfterEach
	public void removeProfile() {
		new File("data/config/missiontest.dat").delete();
	}

	/**
	 * Clears the captured lines after checking, so the next check only sees text drawn since this
	 * one.
	 */
	static boolean shows(List<String> lines, String text) {
		boolean shown = String.join("\n", lines).contains(text);
		lines.clear();
		return shown;
	}

	@Test
	public void goalOnesTargetDestroyedShowsTheMessageAndGoalTwoWhoseTargetWinsTheBattle() throws Exception {
		hostSettings("missiontest", "55171");
		List<List<String>> drawn = new ArrayList<>();
		// A one-element array so the lambda can change the step.
		int[] step = { 0 };
		Harness.game(90000, throughLobby("Mission.xml", new ArrayList<>(), (game, container) -> {
			if (step[0] == 0) {
				// hud is a private field of MainGameState, read by reflection from state 3.
				Field hud = MainGameState.class.getDeclaredField("hud");
				hud.setAccessible(true);
				// Index 0 collects what the waypoint panel draws and index 1 what the target panel
				// draws.
				drawn.add(drawnBy(hud.get(game.getState(3)), "waypointPanel"));
				drawn.add(drawnBy(hud.get(game.getState(3)), "targetPanel"));
				step[0] = 1;
			} else if (step[0] == 1 && shows(drawn.get(0), "Destroy the cruiser Beta")) {
				// Gamma waits outside the battle until goal 1's actions bring it in
				assertFalse(MainGameState.world.getEnemyObjects().contains(ship("Gamma")));
				ship("Beta").destroy();
				step[0] = 2;
			} else if (step[0] == 2 && shows(drawn.get(1), "Beta is down")) {
				assertTrue(MainGameState.world.getEnemyObjects().contains(ship("Gamma")));
				// the message holds the battle until Enter dismisses it
				game.keyPressed(Input.KEY_ENTER, '\n');
				game.keyReleased(Input.KEY_ENTER, '\n');
				step[0] = 3;
			} else if (step[0] == 3 && shows(drawn.get(0), "Destroy the cruiser Gamma")) {
				// A negative winning team means no side has won yet.
				assertTrue(MainGameState.world.getWinningTeam() < 0);
				ship("Gamma").destroy();
				step[0] = 4;
			}
			// Team 1 must win and no mission goal may remain active.
			return step[0] == 4 && MainGameState.world.getWinningTeam() == 1 && MainGameState.world.getActiveMissionGoals().isEmpty();
		}));
	}
}
