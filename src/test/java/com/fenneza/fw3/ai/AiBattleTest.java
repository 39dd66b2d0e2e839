/*
 * Drives a hosted Skirmish battle through a step that the harness calls each frame, moving through
 * phases kept in a one-element array. Phase 0 sets the container's static server, client and fleet
 * manager. After a pause, phase 1 loads the scenario, seats the player on Alpha and enters state
 * 45. Once the battle state runs, phase 2 moves Beta. Phases 3 and 4 then watch Beta's AI until it
 * has turned, closed in and hit Alpha, and then pulled back once its hull is held low.
 */
package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.Harness;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.network.server.GameServer;
import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.scenario.FleetManager;
import com.fenneza.fw3.scenario.Ship;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.statistics.StatisticsManager;
import com.fenneza.fw3.utility.statistics.UserProfile;

import org.junit.jupiter.api.Test;

/**
 * A hosted battle of the shipped Skirmish scenario: the player flies Alpha (team 1), Beta (team 2) has nobody in it. Every
 * decision of its AI goes through the game's own server and client on 127.0.0.1.
 */
public class AiBattleTest {

	@Test
	public void aiShipTurnsClosesInFiresAndRetreatsWhenItsHullIsLow() throws Exception {
		// The lambda can only capture effectively final locals, so each value it changes lives in
		// a one-element array.
		final int[] phase = {0};
		final long[] since = {0};
		// Indexed by team minus one: slot 0 is Alpha (team 1), slot 1 is Beta (team 2).
		final SpaceShip[] ships = new SpaceShip[2];
		final long[] start = {0};
		Harness.game(120000, (game, container) -> {
			if (phase[0] == 0) {
				FW3GameContainer.serverPort = 55150;
				FW3GameContainer.playerName = "aitest";
				FW3GameContainer.gameSession = new GameServer();
				FW3GameContainer.gameData = new GameClient();
				FW3GameContainer.initialized = true;
				FW3GameContainer.gameManager = new FleetManager();
				FW3GameContainer.gameManager.loadFactions();
				since[0] = System.currentTimeMillis();
				phase[0] = 1;
			} else if (phase[0] == 1 && System.currentTimeMillis() - since[0] > 1500) {
				FileStorage.loadScenarioOrXml("data/mods/Star Trek/scenario/Skirmish.xml", FW3GameContainer.gameManager);
				// Seat 1 takes the first team-one ship's hash, and the session id 1 makes that
				// seat local, so Beta has no player.
				PlayerRegistry.registerPlayer(1, ((Ship) FW3GameContainer.gameManager.getTeamOne().get(0)).getHash(), "aitest");
				FW3GameContainer.sessionId = 1;
				StatisticsManager.currentProfile = new UserProfile();
				game.enterState(45);
				phase[0] = 2;
			} else if (phase[0] == 2 && game.getCurrentStateID() == MainGameState.GAME_STATE_ID) {
				for (Object o : MainGameState.world.getObjectsByName().values()) {
					ships[((SpaceShip) o).getFacing() - 1] = (SpaceShip) o;
				}
				// Beta 1500 away, broadside to Alpha
				ships[1].setX(1000);
				ships[1].setCenterX(1000);
				ships[1].setY(1200);
				ships[1].setCenterY(1200);
				ships[1].setHeading(90);
				ships[1].setAngle(90);
				// every retreat roll succeeds
				ships[1].getCategory().getFaction().setRetreatProbability(1f);
				// Baseline for the closing-in check, taken after Beta has been moved.
				start[0] = MathUtil.centerDistance(ships[0], ships[1]);
				phase[0] = 3;
			} else if (phase[0] >= 3) {
				SpaceShip alpha = ships[0], beta = ships[1];
				// Absolute angle between Beta's heading and its bearing to Alpha; 0 means Beta
				// points straight at it.
				float offCourse = Math.abs(MathUtil.angleDifference(beta.getHeading(),
						MathUtil.bearing(beta.getCenterX(), beta.getCenterY(), alpha.getCenterX(), alpha.getCenterY())));
				// Only the hull and the slot 1 turret's shields are compared with their maxima;
				// damage to any other facing goes unseen here.
				boolean hit = alpha.getHull() < alpha.getCategory().getMaxHull()
						|| ((Turret) alpha.getStatistics().getSlots().get(1)).getShields() < ((Turret) alpha.getStatistics().getSlots().get(1)).getMaxShields();
				// All three must hold in the same frame: within 25 degrees, at least 500 closer
				// than at the start (a start of 1900 needs under 1400), and Alpha damaged.
				if (phase[0] == 3 && offCourse < 25 && MathUtil.centerDistance(alpha, beta) < start[0] - 500 && hit) {
					phase[0] = 4;
				}
				if (phase[0] == 4) {
					// Beta's hull kept at 10 percent (its faction retreats at 20), shields down
					beta.setHull(beta.getCategory().getMaxHull() / 10f);
					for (int i = 1; i < 5; i++) {
						((Turret) beta.getStatistics().getSlots().get(i)).setShields(0);
					}
					// Done once Beta's parent shows mode 9 with the formation script, the pair
					// ShipAiTest sees after a retreat order.
					return beta.getParent().getActiveMode() == 9 && beta.getParent().getTargeting().getScript() == ScriptController.SCRIPT_FORMATION;
				}
			}
			// Any other frame returns false so that the harness keeps stepping.
			return false;
		});
	}
}
