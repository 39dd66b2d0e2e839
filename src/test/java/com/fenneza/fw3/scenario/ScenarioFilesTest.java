package com.fenneza.fw3.scenario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.parser.FileStorage;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.newdawn.slick.SlickException;

/** the shipped scenarios in both formats and the map, loaded as the lobby's scenario and map boxes load them */
public class ScenarioFilesTest {

	private static final String MOD = "data/mods/Star Trek/";
	private final FleetManager fleet = new FleetManager();

	@BeforeEach
	public void lobbyManager() {
		FW3GameContainer.themeName = "Star Trek";
		FW3GameContainer.gameManager = fleet;
	}

	static Ship only(java.util.List ships) {
		assertEquals(1, ships.size());
		return (Ship) ships.get(0);
	}

	@Test
	public void theXmlScenarioPutsItsShipsOnTheirTeams() {
		FileStorage.loadScenarioOrXml(MOD + "scenario/Skirmish.xml", fleet);
		Ship alpha = only(fleet.getTeamOne()), beta = only(fleet.getTeamTwo());
		assertEquals(MOD + "sets/Alliance/Frigate/Frigate.xml", alpha.getName());
		assertEquals("Frigate Alpha 100 -500", alpha.getModel() + " " + alpha.getTag() + " " + alpha.getCrew() + " " + alpha.getArmor());
		assertEquals("Cruiser Beta 200 180", beta.getModel() + " " + beta.getTag() + " " + beta.getCrew() + " " + beta.getRank());
		assertEquals(1, fleet.getMissionGoals().size());
	}

	@Test
	public void theKeyValueScenarioTakesClassAndCostFromTheShipXml() {
		FileStorage.loadScenarioOrXml(MOD + "scenario/Duel.txt", fleet);
		Ship alpha = only(fleet.getTeamOne()), beta = only(fleet.getTeamTwo());
		assertEquals("Frigate Alpha 100 Alliance", alpha.getModel() + " " + alpha.getTag() + " " + alpha.getCrew() + " " + alpha.getComment());
		assertEquals("Cruiser Beta 200 500", beta.getModel() + " " + beta.getTag() + " " + beta.getCrew() + " " + beta.getArmor());
		assertEquals(0, fleet.getNeutralShips().size());
	}

	@Test
	public void theMapAddsNeutralObjectsAndKeepsTheTeams() {
		FileStorage.loadScenarioOrXml(MOD + "scenario/Duel.txt", fleet);
		FileStorage.loadMapFile(MOD + "maps/Outpost.txt", fleet);
		assertEquals(1, fleet.getTeamOne().size());
		assertEquals(1, fleet.getTeamTwo().size());
		assertEquals(2, fleet.getNeutralShips().size());
		Ship delta = (Ship) fleet.getNeutralShips().get(1);
		assertEquals("Cruiser Delta 3 -800", delta.getModel() + " " + delta.getTag() + " " + delta.getTeam() + " " + delta.getShield());
	}

	/** the lobby's changeScenario resets the setup when this throws */
	@Test
	public void anXmlScenarioNamingTwoShipsAlikeFails(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("twice.xml");
		Files.writeString(file, "<scenario><createMapObject data=\"a.xml\" name=\"Alpha\"/><createMapObject data=\"b.xml\" name=\"Alpha\"/></scenario>");
		assertThrows(SlickException.class, () -> FileStorage.loadScenarioOrXml(file.toString(), fleet));
	}
}
