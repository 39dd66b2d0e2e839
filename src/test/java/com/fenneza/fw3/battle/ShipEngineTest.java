package com.fenneza.fw3.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.utility.CommandStrings;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** how the engine moves and turns a ship: acceleration up to the top speed, turning rate, stopping */
public class ShipEngineTest {

	/** engine values as the ship XML parser sets them (maxSpeed, maxAcceleration, maxTurningSpeed and -Acceleration) */
	static SpaceShip ship() {
		SpaceShip s = new SpaceShip("test");
		ShipEngine e = s.getPrimaryPart();
		e.setMaxSpeed(1f);
		e.setStrafeSpeed(0.003f);
		e.setBoostSpeed(0.06f);
		e.setPowerOutput(0.002f);
		return s;
	}

	static void run(SpaceShip s, int updates) {
		for (int i = 0; i < updates; i++) {
			s.updateShip(20);
		}
	}

	@Test
	public void acceleratingGathersSpeedUpToTheTopSpeedAlongTheHeadingAndBrakingTakesItBack() {
		SpaceShip s = ship();
		s.setPrimaryY(s.getPrimaryPart().getStrafeSpeed());
		run(s, 100);
		// 0.003 / 10 per ms: 0.6 after 2000 ms, and the ship moved the sum of its speeds / 10 per ms
		assertEquals(0.6f, s.getPrimaryScale(), 0.001f);
		assertEquals(60.6f, s.getX(), 0.1f);
		assertEquals(0f, s.getY(), 0.001f);
		run(s, 100);
		assertEquals(1f, s.getPrimaryScale(), 0.001f);
		s.setPrimaryY(-s.getPrimaryPart().getStrafeSpeed());
		run(s, 200);
		assertEquals(0f, s.getPrimaryScale(), 0.001f);
	}

	@Test
	public void turningBuildsUpToTheTurningSpeedAndFadesOutOnRelease() {
		SpaceShip s = ship();
		s.getPrimaryPart().setSpeed(1f);
		s.getPrimaryPart().setForwardThrust(true);
		run(s, 50);
		// 0.002 / 10 per ms reaches 0.06 degrees per ms within 300 ms
		assertEquals(0.06f, s.getPrimaryPart().getThrust(), 0.005f);
		float heading = s.getHeading();
		run(s, 10);
		assertEquals(heading + 12f, s.getHeading(), 1f);
		// turned to starboard: the ship now also moves down the screen
		assertTrue(s.getY() > 0);
		s.getPrimaryPart().setForwardThrust(false);
		run(s, 100);
		heading = s.getHeading();
		run(s, 10);
		assertEquals(heading, s.getHeading(), 0.001f);
		// the other way round
		s.getPrimaryPart().setRetroThrust(true);
		run(s, 60);
		assertTrue(s.getHeading() < heading - 30, "heading " + s.getHeading());
	}

	@Test
	public void aFullStopHaltsTheShipOnceItIsSlowEnough() {
		SpaceShip s = ship();
		s.getPrimaryPart().setSpeed(0.4f);
		s.stopEngines();
		s.updateShip(20);
		assertEquals(0f, s.getPrimaryScale());
		float x = s.getX();
		run(s, 10);
		assertEquals(x, s.getX());
	}

	@Test
	public void runningOutOfEnergyWhileTurningSendsTheEndOfTheTurn() {
		List<String> sent = new ArrayList<String>();
		FW3GameContainer.gameData = new GameClient() {
			@Override
			public void send(NetMessage message) {
				sent.add(message.getMessageName());
			}
		};
		try {
			SpaceShip s = ship();
			s.getPrimaryPart().setTurnLeft(true);
			// no energy cell: the turn stops at once, and the peers are told as on the key's release
			s.updateShip(20);
			assertEquals(List.of(CommandStrings.endHetLeft), sent);
			assertFalse(s.getPrimaryPart().isTurnLeft());
		} finally {
			FW3GameContainer.gameData.disconnect();
		}
	}
}
