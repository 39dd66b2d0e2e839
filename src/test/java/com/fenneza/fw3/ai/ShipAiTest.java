/*
 * Checks the decisions of AI ship 2 on an AiHost, whose run advances battle frames and records
 * every message the ships send. Each test hands a Check to battle, which builds a fresh AiHost
 * from within a harness step and ends that step after one call. Helpers measure heading error,
 * strip shields, hold the hull at a percentage across one-second runs and count kamikaze script
 * orders. Results are read from the recorded messages and from the ships' own state.
 */
package com.fenneza.fw3.ai;

import static com.fenneza.fw3.battle.BattleLoadingTest.logged;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.Harness;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.messages.LobbyNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.RectNetMessage;
import com.fenneza.fw3.messages.ScriptStateNetMessage;
import com.fenneza.fw3.messages.ShipOrderMessage;
import com.fenneza.fw3.messages.SubsystemListNetMessage;
import com.fenneza.fw3.scenario.ScenarioModification;
import com.fenneza.fw3.utility.CommandStrings;
import com.fenneza.fw3.utility.MathUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

/** decisions of an AI ship (a cruiser of team 2, id 2) against a frigate of team 1 (id 1), on the host */
public class ShipAiTest {

	interface Check {
		void run(AiHost host) throws Exception;
	}

	/**
	 * The AiHost constructor overwrites FW3GameContainer statics, so each test builds its own
	 * host; returning true ends the step on its first call.
	 */
	private static void battle(Check check) throws Exception {
		Harness.game(60000, (game, container) -> {
			check.run(new AiHost());
			return true;
		});
	}

	/**
	 * Absolute angle between the ship's heading and its bearing to the target; 0 means it points
	 * straight at it.
	 */
	private static float offCourse(SpaceShip ship, SpaceShip target) {
		return Math.abs(MathUtil.angleDifference(ship.getHeading(),
				MathUtil.bearing(ship.getCenterX(), ship.getCenterY(), target.getCenterX(), target.getCenterY())));
	}

	/**
	 * Zeroes the shields of slots 1 to 4; slot 0 is left as it is.
	 */
	private static void lowerShields(SpaceShip ship) {
		for (int i = 1; i < 5; i++) {
			((Turret) ship.getStatistics().getSlots().get(i)).setShields(0);
		}
	}

	/** keeps the hull at the given percent (and the shields down if asked), as steady fire would, for ms milliseconds */
	private static void holdHull(AiHost host, SpaceShip ship, int percent, boolean shieldsDown, int ms) {
		// Values are reapplied only once per second, and ms rounds up to whole seconds: 30000
		// gives 30 steps of 20 frames of 50 ms.
		for (int t = 0; t < ms; t += 1000) {
			ship.setHull(ship.getCategory().getMaxHull() * percent / 100f);
			if (shieldsDown) {
				lowerShields(ship);
			}
			host.run(1000, 50);
		}
	}

	/**
	 * Counts only the script orders of ship 2 whose state is the kamikaze script.
	 */
	private static long kamikazeOrders(AiHost host) {
		return host.sentBy(2, ScriptStateNetMessage.class).stream().filter(m -> m.getScriptState() == ScriptController.SCRIPT_KAMIKAZE).count();
	}

	@Test
	public void picksAnEnemyAsItsTarget() throws Exception {
		battle(host -> {
			SpaceShip frigate = host.player("Frigate", 1, 1, 1500, 0, 0);
			SpaceShip ai = host.ship("Cruiser", 2, 2, 0, 0, 0);
			host.ship("Cruiser", 3, 2, 0, 1500, 0);
			// 8000 ms at the default 20 ms frame is 400 frames.
			host.run(8000);
			// The first target message ship 2 sends must be the most-priority request, and it must
			// end on the frigate, not on cruiser 3 of its own team.
			assertEquals(CommandStrings.mostPrioTarget, host.sentBy(2, ChangeTargetNetMessage.class).get(0).getMessageName());
			assertEquals(frigate.getSpawnIndex(), ai.getTargetId());
		});
	}

	@Test
	public void aMapShipTakesAnotherShipNotItselfWhenItsTargetIsDestroyed() throws Exception {
		battle(host -> {
			host.player("Frigate", 1, 1, 1500, 0, 0);
			SpaceShip beta = host.ship("Cruiser", 2, 2, 0, 1500, 0);
			// a map ship (team 3) is offered every combatant: Beta, itself, then the frigate
			SpaceShip mapShip = host.ship("Cruiser", 3, 3, 0, 0, 0);
			host.run(8000);
			// Beta (id 2) is taken first; once it is destroyed, the next pick is the frigate (1),
			// not the map ship's own id 3.
			assertEquals(2, mapShip.getTargetId());
			beta.destroy();
			host.run(8000);
			assertEquals(1, mapShip.getTargetId());
		});
	}

	@Test
	public void turnsTowardsItsTargetOnEitherSide() throws Exception {
		battle(host -> {
			SpaceShip frigate = host.player("Frigate", 1, 1, 0, 0, 0);
			SpaceShip right = host.ship("Cruiser", 2, 2, 0, -2000, 0);
			SpaceShip left = host.ship("Cruiser", 3, 2, 0, 2000, 0);
			for (SpaceShip ai : new SpaceShip[] {right, left}) {
				// The target and the attack script are set directly, so the turn starts at once
				// instead of after a target pick.
				ai.setTarget(1, -1);
				ai.getParent().applyScriptState(new ScriptStateNetMessage(ScriptController.SCRIPT_ATTACK, ai.getSpawnIndex()));
			}
			// The frigate sits between the two cruisers (y -2000 and 2000, both heading 0), so
			// they must turn opposite ways.
			host.run(5000);
			assertTrue(offCourse(right, frigate) < 20, "off course by " + offCourse(right, frigate));
			assertTrue(offCourse(left, frigate) < 20, "off course by " + offCourse(left, frigate));
			// The right cruiser started 2000 away, so under 1900 means it closed in by at least
			// 100.
			assertTrue(MathUtil.centerDistance(right, frigate) < 1900);
		});
	}

	@Test
	public void firesOnlyAtATargetInSightAndInArc() throws Exception {
		battle(host -> {
			SpaceShip frigate = host.player("Frigate", 1, 1, 600, 0, 0);
			SpaceShip ai = host.ship("Cruiser", 2, 2, 0, 0, 180);
			ai.setTarget(1, -1);
			// Single 20 ms frames, at most 150 of them, until ship 2 sends its first fire order.
			for (int t = 0; t < 3000 && host.sentBy(2, LobbyNetMessage.class).isEmpty(); t += 20) {
				host.run(20);
			}
			// One more frame, so the echoed order is processed before the shots are checked.
			host.run(20);
			assertEquals(CommandStrings.fireEverything, host.sentBy(2, LobbyNetMessage.class).get(0).getLobbyName());
			assertTrue(host.sentBy(2, SubsystemListNetMessage.class).isEmpty(), "fired at a target behind it");
			// 6000 ms for the cruiser, headed away from the frigate at x 600, to bring it into its
			// arc.
			host.run(6000);
			assertFalse(host.sentBy(2, SubsystemListNetMessage.class).isEmpty(), "no shots at a target ahead");
			// At 60000 the frigate is out of sight; the log is cleared after one more second, so
			// only orders sent from then on count.
			frigate.setX(60000);
			frigate.setCenterX(60000);
			host.run(1000);
			host.sent.clear();
			host.run(4000);
			assertTrue(host.sentBy(2, LobbyNetMessage.class).isEmpty(), "fired at a target it cannot see");
		});
	}

	@Test
	public void retreatsBelowTheFactionHullThreshold() throws Exception {
		battle(host -> {
			SpaceShip frigate = host.player("Frigate", 1, 1, 1000, 0, 0);
			SpaceShip ai = host.ship("Cruiser", 2, 2, 0, 0, 0);
			// every retreat roll succeeds, so that the order is repeated on each check while the hull is held
			ai.getCategory().getFaction().setRetreatProbability(1f);
			ai.setTarget(1, -1);
			// 25 percent stays above the faction's 0.2 threshold and 15 falls below it.
			holdHull(host, ai, 25, true, 30000);
			assertTrue(host.sentBy(2, ShipOrderMessage.class).isEmpty(), "retreated above the threshold of 0.2");
			holdHull(host, ai, 15, true, 30000);
			ShipOrderMessage order = host.sentBy(2, ShipOrderMessage.class).get(0);
			assertEquals(9, order.getOrderType());
			assertEquals(2, order.getListOfOrderedShips().get(0));
			assertEquals(9, ai.getParent().getActiveMode());
			host.run(5000);
			// The last formation order sent; its two parameters are the point the ship flies to.
			ScriptStateNetMessage away = host.sentBy(2, ScriptStateNetMessage.class).stream()
					.filter(m -> m.getScriptState() == ScriptController.SCRIPT_FORMATION).reduce((first, last) -> last).get();
			long distance = MathUtil.distance(ai.getCenterX(), ai.getCenterY(), away.getParamOne(), away.getParamTwo());
			host.run(25000);
			// After 25 more seconds the ship must be at least 1500 nearer that point than before.
			assertTrue(MathUtil.distance(ai.getCenterX(), ai.getCenterY(), away.getParamOne(), away.getParamTwo()) < distance - 1500, "did not leave");
			// the HUD announces the retreat once, though the order is repeated
			assertTrue(host.sentBy(2, ShipOrderMessage.class).size() > 1);
			// Cruiser2 is the name AiHost.ship gives type Cruiser with id 2.
			assertEquals(List.of("Ship Cruiser2 Cruiser 2 retreating"), logged(host.world.getMapData()));
		});
	}

	@Test
	public void ramsBelowTheKamikazeThreshold() throws Exception {
		battle(host -> {
			SpaceShip frigate = host.player("Frigate", 1, 1, 1500, 0, 0);
			SpaceShip ai = host.ship("Cruiser", 2, 2, 0, 0, 0);
			// Both categories get a cost before the hull drops; the kamikaze check runs with the
			// frigate costing more.
			ai.getCategory().setCost(20000);
			frigate.getCategory().setCost(30000);
			// every kamikaze roll succeeds, so that the first script pick below the threshold is the kamikaze
			ai.getCategory().getFaction().setKamikazeProbability(1f);
			ai.setTarget(1, -1);
			// 300000 ms at half hull, shields left up, must bring no kamikaze order.
			holdHull(host, ai, 50, false, 300000);
			assertEquals(0, kamikazeOrders(host));
			// frame by frame, so that the order is applied in the next frame, before the ship can drift into the
			// distance where the script controller sends it back to idle
			for (int t = 0; t < 1200000 && kamikazeOrders(host) == 0; t += 50) {
				ai.setHull(ai.getCategory().getMaxHull() * 5 / 100f);
				host.run(50, 50);
			}
			// Exactly one, as the loop stops in the frame the first order appears.
			assertEquals(1, kamikazeOrders(host));
			// The order waits in the outbox until the next frame, so one 20 ms frame applies it
			// before the script is read.
			host.run(20);
			assertEquals(ScriptController.SCRIPT_KAMIKAZE, ai.getParent().getTargeting().getScript());
			assertEquals(List.of("Ship 2 on collision course !!"), logged(host.world.getMapData()));
		});
	}

	@Test
	public void raisesItsShieldsAndMovesEnergy() throws Exception {
		battle(host -> {
			host.player("Frigate", 1, 1, 1500, 0, 0);
			SpaceShip ai = host.ship("Cruiser", 2, 2, 0, 0, 0);
			ai.disableShields();
			// 4000 ms is 200 frames; one or two raise orders are allowed.
			host.run(4000);
			// checked once an interval, also while the ship is still slow
			long raised = host.sentBy(2, NetMessage.class).stream().filter(m -> CommandStrings.raiseShields.equals(m.getMessageName())).count();
			assertTrue(raised > 0 && raised <= 2, raised + " shield orders");
			RectNetMessage energy = host.sentBy(2, RectNetMessage.class).get(0);
			// Three fields of the first energy message joined into one string, so a mismatch shows
			// all three at once.
			assertEquals("1 3 5", energy.getLeft() + " " + energy.getTop() + " " + energy.getRight());
			host.run(8000);
			assertTrue(ai.getStatistics().isActive(), "shields stay down");
		});
	}

	@Test
	public void scenarioOrdersAndSettingsReachTheAi() throws Exception {
		battle(host -> {
			host.player("Frigate", 1, 1, 3000, 0, 0);
			SpaceShip ai = host.ship("Cruiser", 2, 2, 0, 0, 0);
			ai.setTarget(1, -1);
			host.run(3000);
			assertTrue(ai.getPrimaryPart().getSpeed() > 0.1f);
			ScenarioModification hold = new ScenarioModification();
			hold.setName("Cruiser2");
			hold.setOrder(2);
			// The modification finds the ship by the name AiHost gave it; with order 2 its speed
			// must fall to about 0 within 3000 ms.
			host.world.applyUnitModification(hold);
			// a team the ship already has keeps it on its side; another team moves it over
			ScenarioModification side = new ScenarioModification();
			side.setName("Cruiser2");
			side.setTeam(2);
			host.world.applyUnitModification(side);
			// Team 2 leaves it among the enemies, team 1 moves it to the allies, and team 2 moves
			// it back.
			assertTrue(host.world.getEnemyObjects().contains(ai) && !host.world.getAlliedObjects().contains(ai));
			side.setTeam(1);
			host.world.applyUnitModification(side);
			assertTrue(host.world.getAlliedObjects().contains(ai) && !host.world.getEnemyObjects().contains(ai));
			side.setTeam(2);
			host.world.applyUnitModification(side);
			host.run(3000);
			assertEquals(0f, ai.getPrimaryPart().getSpeed(), 0.01f);
			ScenarioModification off = new ScenarioModification();
			off.setName("Cruiser2");
			// AI turned off by modification; the log is cleared so that only messages sent
			// afterwards count.
			off.setAiEnabled(0);
			host.world.applyUnitModification(off);
			host.sent.clear();
			host.run(5000);
			assertTrue(host.sentBy(2, NetMessage.class).isEmpty(), "AI still at work");
			// Global AI off while the ship itself is enabled again: it must still send nothing.
			FW3GameContainer.aiEnabled = false;
			ai.setEnabled(true);
			host.run(5000);
			assertTrue(host.sentBy(2, NetMessage.class).isEmpty(), "AI at work with ai.enabled=false");
		});
	}
}
