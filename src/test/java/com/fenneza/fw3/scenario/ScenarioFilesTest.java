/*
 * Loads the mod's shipped scenarios in XML and key-value form, a map, and small scenarios written
 * to a temporary folder, all into one FleetManager. It then checks the resulting teams, neutral
 * ships, mission goals and their actions. Each test starts from lobbyManager(), which points the
 * theme and the container's gameManager at this test's fleet.
 */
package com.fenneza.fw3.scenario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.parser.FileStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.newdawn.slick.SlickException;

/** the shipped scenarios in both formats and the map, loaded as the lobby's scenario and map boxes load them */
public class ScenarioFilesTest {

	private static final String MOD = "data/mods/Star Trek/";
	/**
	 * JUnit creates a new test instance for each test method, so every test gets an empty
	 * FleetManager.
	 */
	private final FleetManager fleet = new FleetManager();

	@BeforeEach
	public void lobbyManager() {
		FW3GameContainer.themeName = "Star Trek";
		FW3GameContainer.gameManager = fleet;
	}

	/**
	 * Fails unless the team has exactly one ship.
	 */
	static Ship only(java.util.List ships) {
		assertEquals(1, ships.size());
		return (Ship) ships.get(0);
	}

	@Test
	public void theXmlScenarioPutsItsShipsOnTheirTeams() {
		FileStorage.loadScenarioOrXml(MOD + "scenario/Skirmish.xml", fleet);
		Ship alpha = only(fleet.getTeamOne()), beta = only(fleet.getTeamTwo());
		// The name holds the ship's data file path inside the mod's sets folder.
		assertEquals(MOD + "sets/Alliance/Frigate/Frigate.xml", alpha.getName());
		assertEquals("Frigate Alpha 100 -500", alpha.getModel() + " " + alpha.getTag() + " " + alpha.getCrew() + " " + alpha.getArmor());
		assertEquals("Cruiser Beta 200 180", beta.getModel() + " " + beta.getTag() + " " + beta.getCrew() + " " + beta.getRank());
		// Skirmish.xml defines exactly one mission goal.
		assertEquals(1, fleet.getMissionGoals().size());
	}

	@Test
	public void theMissionScenarioCarriesItsGoalsWithTheirActionsAndKeepsTheShipTheyAddOffTheTeams() {
		FileStorage.loadScenarioOrXml(MOD + "scenario/Mission.xml", fleet);
		// Mission.xml counts as format version 2; the hand-written file in the fail test does not.
		assertTrue(fleet.isFormatVersion2());
		MissionGoal first = (MissionGoal) fleet.getMissionGoals().get(0), second = (MissionGoal) fleet.getMissionGoals().get(1);
		// Goal 1 targets [Beta] with a timer of 900000.
		assertEquals("1 destroy [Beta] 900000", first.getId() + " " + first.getType() + " " + first.getTargets() + " " + first.getTimer());
		List<MissionAction> actions = first.getSuccessActions();
		assertEquals(3, actions.size());
		// Goal 1's three success actions are a message (team and image), adding Gamma to team 2,
		// and activating goal 2.
		assertEquals("1 Gamma.png", actions.get(0).getTeam() + " " + actions.get(0).getImagePath());
		Ship gamma = actions.get(1).getScenarioObject();
		assertEquals("Gamma 2 900 1", gamma.getTag() + " " + gamma.getTeam() + " " + gamma.getArmor() + " " + actions.get(1).getAddingEffect());
		assertEquals(List.of(2), actions.get(2).getGoalsToActivate());
		assertTrue(((MissionAction) second.getSuccessActions().get(0)).isVictory());
		// Gamma enters only through the action, so team two still holds just Beta.
		assertEquals(1, fleet.getTeamTwo().size());
	}

	@Test
	public void aFailedGoalsActionsReadTheirOrdersSystemsAndGoalLists(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("fail.xml");
		Files.writeString(file, "<scenario><missionGoal id=\"1\" type=\"protect\" targets=\"Alpha,,Beta,\" timer=\"60000\" hidden=\"false\"><onFail>"
				+ "<modifyObject name=\"Alpha\" x=\"10\" hull=\"50\" team=\"5\" aiEnabled=\"no\" orders=\"guard\" guardPointX=\"100\"/>"
				+ "<modifyObjectSystem name=\"Alpha\" type=\"weapons\" group=\"1\" id=\"-1\" state=\"0\" disableRepairs=\"true\"/>"
				+ "<deactivateGoals list=\"2,3\"/><defeat/></onFail></missionGoal></scenario>");
		FileStorage.loadScenarioOrXml(file.toString(), fleet);
		assertFalse(fleet.isFormatVersion2());
		MissionGoal goal = (MissionGoal) fleet.getMissionGoals().get(0);
		// Empty entries are dropped: "Alpha,,Beta," becomes [Alpha, Beta].
		assertEquals(List.of("Alpha", "Beta"), goal.getTargets());
		assertTrue(goal.isHidden());
		// With only an onFail block, the success action list is empty rather than null.
		assertTrue(goal.getSuccessActions().isEmpty());
		List<MissionAction> actions = goal.getFailActions();
		ScenarioModification order = actions.get(0).getScenarioModificationObject();
		// The expected values show y left at -1 when absent, team "5" read as 1, aiEnabled "no"
		// read as 0, and "guard" read as order 7.
		assertEquals("10 -1 50 1 0 7 100", order.getPosX() + " " + order.getPosY() + " " + order.getHull() + " " + order.getTeam() + " "
				+ order.getAiEnabled() + " " + order.getOrder() + " " + order.getGuardedPointX());
		ScenarioSystemModification system = actions.get(1).getScenarioModificationObjectSystem();
		assertEquals("weapons 1 -1 0 true", system.getType() + " " + system.getGroup() + " " + system.getIdentifier() + " "
				+ system.getState() + " " + system.isDisableRepairs());
		// The list "2,3" is read as [2, 3].
		assertEquals(List.of(2, 3), actions.get(2).getGoalsToDeactivate());
		assertTrue(actions.get(3).isDefeat());
	}

	@Test
	public void theKeyValueScenarioTakesClassAndCostFromTheShipXml() {
		FileStorage.loadScenarioOrXml(MOD + "scenario/Duel.txt", fleet);
		Ship alpha = only(fleet.getTeamOne()), beta = only(fleet.getTeamTwo());
		// The comment field carries the class, Alliance, taken from the ship's XML file.
		assertEquals("Frigate Alpha 100 Alliance", alpha.getModel() + " " + alpha.getTag() + " " + alpha.getCrew() + " " + alpha.getComment());
		assertEquals("Cruiser Beta 200 500", beta.getModel() + " " + beta.getTag() + " " + beta.getCrew() + " " + beta.getArmor());
		assertEquals(0, fleet.getNeutralShips().size());
	}

	@Test
	public void theMapAddsNeutralObjectsAndKeepsTheTeams() {
		FileStorage.loadScenarioOrXml(MOD + "scenario/Duel.txt", fleet);
		// Loading the map after the scenario adds neutral objects and leaves both teams as they
		// were.
		FileStorage.loadMapFile(MOD + "maps/Outpost.txt", fleet);
		assertEquals(1, fleet.getTeamOne().size());
		assertEquals(1, fleet.getTeamTwo().size());
		assertEquals(2, fleet.getNeutralShips().size());
		Ship delta = (Ship) fleet.getNeutralShips().get(1);
		// The second neutral object, Delta, sits on team 3 with shield -800.
		assertEquals("Cruiser Delta 3 -800", delta.getModel() + " " + delta.getTag() + " " + delta.getTeam() + " " + delta.getShield());
	}

	/** the lobby's changeScenario resets the setup when this throws */
	@Test
	public void anXmlScenarioNamingTwoShipsAlikeFails(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("twice.xml");
		Files.writeString(file, "<scenario><createMapObject data=\"a.xml\" name=\"Alpha\"/><createMapObject data=\"b.xml\" name=\"Alpha\"/></scenario>");
		// Two map objects sharing the name Alpha make the loader throw SlickException.
		assertThrows(SlickException.class, () -> FileStorage.loadScenarioOrXml(file.toString(), fleet));
	}
}
