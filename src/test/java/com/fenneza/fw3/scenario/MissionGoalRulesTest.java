/*
 * Checks when MissionGoal counts a goal as complete or failed, from its type, its named targets in
 * a BattleState and its timer. named adds a Cruiser ship under a name to the test's world, so that
 * goals can find their targets by that name. goal builds a goal from a type, a timer and targets,
 * then resets it. update advances the goal by the given milliseconds, and isComplete and isFailed
 * are then asked against the world. The last test checks that a timer of 0 sets no deadline.
 */
package com.fenneza.fw3.scenario;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.entity.SpaceShip;

import org.junit.jupiter.api.Test;

/** when the host counts a goal as met or failed, by its type, targets and timer */
public class MissionGoalRulesTest {

	/**
	 * Each test instance has its own world, so the names registered in one test do not reach
	 * another.
	 */
	private final BattleState world = new BattleState();

	private SpaceShip named(String name) {
		SpaceShip ship = new SpaceShip("data/mods/Star Trek/sets/Alliance/Cruiser/Cruiser.xml");
		ship.setName(name);
		world.registerNamedObject(ship);
		return ship;
	}

	private static MissionGoal goal(String type, int timer, String... targets) {
		MissionGoal goal = new MissionGoal();
		goal.setType(type);
		goal.setTimer(timer);
		for (String target : targets) {
			goal.addTarget(target);
		}
		goal.reset();
		return goal;
	}

	@Test
	public void aDestroyGoalIsMetWhenEveryTargetIsDownAndFailsWhenTimeRunsOutBefore() {
		SpaceShip beta = named("Beta"), gamma = named("Gamma");
		MissionGoal goal = goal(MissionGoal.TYPE_DESTROY, 1000, "Beta", "Gamma"), late = goal(MissionGoal.TYPE_DESTROY, 1000, "Beta", "Gamma");
		beta.destroy();
		goal.update(world, 500);
		assertFalse(goal.isComplete(world) || goal.isFailed(world));
		// late gets the full 1000 ms in one step while Gamma is still alive, so it fails; goal has
		// had only 500 ms.
		late.update(world, 1000);
		assertTrue(late.isFailed(world));
		gamma.destroy();
		assertTrue(goal.isComplete(world));
		assertFalse(goal.isFailed(world));
	}

	@Test
	public void aProtectGoalIsMetWhenTheTimerEndsWithItsTargetsAliveAndFailsAsSoonAsOneIsDown() {
		SpaceShip alpha = named("Alpha");
		MissionGoal goal = goal(MissionGoal.TYPE_PROTECT, 1000, "Alpha");
		goal.update(world, 600);
		assertFalse(goal.isComplete(world) || goal.isFailed(world));
		// 600 + 600 = 1200 ms passes the 1000 ms timer with Alpha alive, so the goal is met.
		goal.update(world, 600);
		assertTrue(goal.isComplete(world));
		assertFalse(goal.isFailed(world));
		// A loss after the timer has ended still turns the goal to failed and no longer complete.
		alpha.destroy();
		assertTrue(goal.isFailed(world));
		assertFalse(goal.isComplete(world));
	}

	@Test
	public void aWaypointGoalIsMetWhenATargetComesWithinTheRadiusAndFailsWhenTheTimerEnds() {
		SpaceShip alpha = named("Alpha");
		MissionGoal goal = goal(MissionGoal.TYPE_WAYPOINT, 1000, "Alpha");
		goal.setWaypointX(1000);
		goal.setRadius(200);
		goal.update(world, 100);
		assertFalse(goal.isComplete(world) || goal.isFailed(world));
		// A centre x of 900 is 100 from the waypoint's x of 1000, which is within the radius of
		// 200.
		alpha.setCenterX(900);
		goal.update(world, 100);
		assertTrue(goal.isComplete(world));
		// 100 + 100 + 800 = 1000 ms reaches the timer, and the goal then reads as failed even
		// though it was met earlier.
		goal.update(world, 800);
		assertTrue(goal.isFailed(world));
	}

	@Test
	public void goalsWithoutATimerDoNotEndOnTime() {
		named("Beta");
		MissionGoal destroy = goal(MissionGoal.TYPE_DESTROY, 0, "Beta"), waypoint = goal(MissionGoal.TYPE_WAYPOINT, 0, "Beta");
		MissionGoal protect = goal(MissionGoal.TYPE_PROTECT, 0, "Beta");
		// At 5000 Beta is well outside the radius, so the waypoint goal is not met and could only
		// end on time.
		waypoint.setWaypointX(5000);
		waypoint.setRadius(200);
		destroy.update(world, 1000);
		waypoint.update(world, 1000);
		protect.update(world, 1000);
		assertFalse(destroy.isFailed(world) || waypoint.isFailed(world));
		assertFalse(protect.isComplete(world));
	}
}
