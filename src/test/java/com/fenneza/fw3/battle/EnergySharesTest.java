package com.fenneza.fw3.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.utility.PlayerRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** the weapons, shields and engines shares of a ship's power and what each of them drives */
public class EnergySharesTest {

	@BeforeAll
	static void offline() {
		// Player id 99 is put in the registry for this session before any ship is built in the
		// tests below.
		PlayerRegistry.slotToPlayerId.put(FW3GameContainer.sessionId, 99);
		// share changes are sent to the other players; here the client has no server to reach
		FW3GameContainer.serverHost = "127.0.0.1";
		FW3GameContainer.serverPort = 55139;
		FW3GameContainer.gameData = new GameClient();
	}

	/**
	 * The order is weapons, shields, engines, then the reserve, matching what the tests below
	 * drive.
	 */
	static String shares(PowerDistribution p) {
		return p.getPrimary() + " " + p.getSecondary() + " " + p.getTertiary() + " " + p.getReserve();
	}

	@Test
	public void raisingAShareTakesTheReserveFirstThenTheOtherShares() {
		PowerDistribution p = new SpaceShip("test").getBodyShape();
		// A new ship starts at 3 3 3 with 1 in reserve; every step shown keeps the four at a total
		// of 10.
		assertEquals("3 3 3 1", shares(p));
		p.increaseTertiary();
		assertEquals("3 3 4 0", shares(p));
		// with no reserve one of the other shares gives the point
		p.increasePrimary();
		assertEquals("4 2 4 0", shares(p));
		p.releaseSecondary();
		p.releaseSecondary();
		p.releaseSecondary();
		// Only two points left the secondary share: a release at 0 changes nothing, and each
		// released point goes to the reserve.
		assertEquals("4 0 4 2", shares(p));
	}

	@Test
	public void theEnginesShareScalesHowFarTheShipFlies() {
		float[] travelled = new float[3];
		for (int k = 0; k < 3; k++) {
			SpaceShip s = new SpaceShip("test");
			s.getPrimaryPart().setMaxSpeed(1f);
			s.getPrimaryPart().setSpeed(1f);
			if (k == 1) {
				s.getBodyShape().increaseTertiary();
			}
			if (k == 2) {
				s.getBodyShape().releaseTertiary();
				s.getBodyShape().releaseTertiary();
			}
			// One 20 ms update at speed 1 moves 2 at share 3; share 4 moves 1.25 times that (2.5)
			// and share 1 0.33 times (0.66).
			s.updateShip(20);
			travelled[k] = s.getX();
		}
		assertEquals(2f, travelled[0], 0.001f);
		assertEquals(2.5f, travelled[1], 0.001f);
		assertEquals(0.66f, travelled[2], 0.001f);
	}

	@Test
	public void theShieldsShareScalesTheShieldRecharge() {
		float[] regained = new float[2];
		for (int k = 0; k < 2; k++) {
			SpaceShip s = new SpaceShip("test");
			Turret facing = new Turret(s, s.getStatistics());
			facing.setMaxShields(4000);
			facing.setShields(1000);
			if (k == 1) {
				// Two releases take the shields share from 3 to 1.
				s.getBodyShape().releaseSecondary();
				s.getBodyShape().releaseSecondary();
			}
			facing.update(1700);
			regained[k] = facing.getShields() - 1000;
		}
		// 4000 / 400 per recharge step at 100 percent, 33 percent at share 1
		assertEquals(10f, regained[0]);
		// 10 at 33 percent is 3.3, yet exactly 3 is expected, so the regained amount comes out
		// whole.
		assertEquals(3f, regained[1]);
	}

	@Test
	public void theWeaponsShareScalesTheBeamRecharge() {
		int[] updates = new int[2];
		for (int k = 0; k < 2; k++) {
			SpaceShip s = new SpaceShip("test");
			WeaponSystem group = new WeaponSystem(s);
			LevelConfig warhead = new LevelConfig();
			warhead.setTimeLimit(1000);
			// The group's setting 1 carries the 1000 ms time limit the beam charges against.
			group.addSetting(1, warhead);
			BeamWeapon beam = new BeamWeapon(s, group);
			if (k == 1) {
				s.getBodyShape().releasePrimary();
				s.getBodyShape().releasePrimary();
			}
			while (!beam.isActive()) {
				beam.update(100);
				updates[k]++;
			}
		}
		// charged after 1000 ms of recharge at share 3, after three times as long at share 1
		assertEquals(11, updates[0]);
		assertEquals(32, updates[1]);
	}
}
