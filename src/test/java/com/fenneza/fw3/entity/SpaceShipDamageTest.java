package com.fenneza.fw3.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.EnergyCell;
import com.fenneza.fw3.battle.Profile;
import com.fenneza.fw3.battle.TargetData;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.utility.PlayerRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** hits on a ship: shield facing by arc, then armour, then hull; shields lowered, raised, reinforced */
public class SpaceShipDamageTest {

	@BeforeAll
	static void localPlayer() {
		// The tests run with player id 99 registered for this session.
		PlayerRegistry.slotToPlayerId.put(FW3GameContainer.sessionId, 99);
	}

	/** a ship at (0, 0) set up as the ship XML parser sets it: hull, armour and four shield facings */
	static SpaceShip ship(int hull, int armor, int shield) {
		SpaceShip s = new SpaceShip("test");
		TargetData hullStructure = new TargetData();
		hullStructure.setIndex(hull);
		// The category's structures get the same numbers as the current hull and armour.
		s.getCategory().setHullStructure(hullStructure);
		s.setHull(hull);
		Profile armorStructure = new Profile();
		armorStructure.setPriority(armor);
		s.getCategory().setArmorStructure(armorStructure);
		s.setArmor(armor);
		Vessel vessel = new Vessel(s);
		for (int id = 1; id <= 4; id++) {
			Turret facing = new Turret(s, vessel);
			// Tiers 1 to 4 are the fore, starboard, aft and port facings, as the arc test shows.
			facing.setTier(id);
			facing.setShields(shield);
			facing.setMaxShields(shield);
			// Slots are keyed by the tier, which is what shields(s, facing) reads by.
			vessel.setSlot(id, facing);
		}
		s.setStatistics(vessel);
		return s;
	}

	static float shields(SpaceShip s, int facing) {
		return s.getStatistics().getSlots().get(facing).getShields();
	}

	@Test
	public void hitsWearTheFacingShieldThenArmourThenHullAndZeroHullDestroys() {
		SpaceShip s = ship(300, 100, 800);
		// the facing's own armour (800 / 8) takes a small hit whole: nothing reaches the ship
		s.takeHit(50, 100, 0, null, null, -1);
		assertEquals(750f, shields(s, 1));
		assertEquals(800f, shields(s, 2));
		assertEquals(100f, s.getArmor());
		assertEquals(300f, s.getHull());
		// what the shield cannot hold spills into the armour
		s.takeHit(800, 100, 0, null, null, -1);
		assertEquals(0f, shields(s, 1));
		assertEquals(50f, s.getArmor());
		assertEquals(300f, s.getHull());
		// past the armour, the hull
		s.takeHit(150, 100, 0, null, null, -1);
		assertEquals(0f, s.getArmor());
		assertEquals(200f, s.getHull());
		assertFalse(s.isDestroyed());
		// 500 against 200 hull ends at 0, not below.
		s.takeHit(500, 100, 0, null, null, -1);
		assertEquals(0f, s.getHull());
		assertTrue(s.isDestroyed());
		assertTrue(s.isCriticalHull());
	}

	@Test
	public void theFacingHitIsTheOneWhoseArcHoldsTheShooterRelativeToTheHeading() {
		SpaceShip s = ship(300, 100, 800);
		s.setHeading(90);
		s.setAngle(90);
		Vessel v = s.getStatistics();
		// pointing down the screen: below is fore, left starboard, above aft, right port
		assertSame(v.getSlots().get(1), v.getTargetSlot(0, 100));
		assertSame(v.getSlots().get(2), v.getTargetSlot(-100, 0));
		assertSame(v.getSlots().get(3), v.getTargetSlot(0, -100));
		assertSame(v.getSlots().get(4), v.getTargetSlot(100, 0));
		// arcs meet at 45 degrees off the heading
		assertSame(v.getSlots().get(1), v.getTargetSlot(-90, 100));
		assertSame(v.getSlots().get(2), v.getTargetSlot(-110, 100));
		// At (100, 1) the shooter is just off due right, which is the port side here.
		s.takeHit(50, 100, 1, null, null, -1);
		assertEquals(750f, shields(s, 4));
		assertEquals(800f, shields(s, 1));
	}

	@Test
	public void loweredShieldsLetHitsThroughUntilRaisedAgainAndAReinforcedFacingRefillsFromTheBattery() {
		SpaceShip s = ship(300, 100, 800);
		s.disableShields();
		// With shields lowered no facing is picked, so the hit goes straight to the armour: 100
		// less 60 is 40.
		assertNull(s.getStatistics().getTargetSlot(100, 0));
		s.takeHit(60, 100, 0, null, null, -1);
		assertEquals(800f, shields(s, 1));
		assertEquals(40f, s.getArmor());
		// raising takes the stun time (3000 at 1.5 times the clock) before the shields hold again
		s.enableShields();
		s.getStatistics().update(1900);
		assertNull(s.getStatistics().getTargetSlot(100, 0));
		// 1900 plus 200 is 2100 ms, just past the 2000.
		s.getStatistics().update(200);
		assertSame(s.getStatistics().getSlots().get(1), s.getStatistics().getTargetSlot(100, 0));

		// A battery of 100 energy for the reinforcement to draw on.
		s.addEnergyCell(new EnergyCell(100, s));
		s.getStatistics().getSlots().get(2).setShields(500);
		// Facing 2 is the one reinforced.
		s.setRepairPriority(2);
		for (int i = 0; i < 10; i++) {
			s.updateShip(20);
		}
		// 200 ms of reinforcement moved 10 energy into 10 shield points.
		assertEquals(510f, shields(s, 2));
		assertEquals(90f, s.getEnergy(), 0.1f);
		// firing ends the reinforcement
		s.stopShieldBoost();
		s.updateShip(20);
		assertEquals(510f, shields(s, 2));
	}

	@Test
	public void aShipBlownUpDirectlyAsByFireworksLowersItsTeamStrengthOnceOnly() {
		BattleState world = new BattleState();
		world.initObjectLists();
		SpaceShip s = ship(300, 100, 800);
		s.getCategory().setCost(200);
		s.setFacing(BattleState.TEAM_TWO);
		world.addObject(s);
		s.setBattleState(world);
		s.destroy();
		assertEquals(0, world.getTeamTwoStrength());
		// the destruction reported afterwards does not count it again
		s.onDestroyed("");
		assertEquals(0, world.getTeamTwoStrength());
		// The maximum keeps the 200 cost; only the current strength drops.
		assertEquals(200, world.getTeamTwoMaxStrength());
	}
}
