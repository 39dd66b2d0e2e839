/*
 * Holds the setup of one scenario: team one, team two and neutral ships, reserves, mission goals,
 * extra ships, background, music and briefing, plus the faction data read from XML. Editing calls
 * act on whichever team activeTeam selects. The player-cell handlers map a grid column (0 for team
 * one, 3 for team two) and a row to a ship index, and link players to ships through the static
 * PlayerRegistry. Every instance shares the static hashCounter that hands out ship hashes.
 * getFaction and applyFactions find nothing until loadFactions has run.
 */
package com.fenneza.fw3.scenario;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.PlayerCellCopyMessage;
import com.fenneza.fw3.messages.PlayerCellMessage;
import com.fenneza.fw3.parser.FactionXmlHandler;
import com.fenneza.fw3.parser.XmlErrorHandler;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.debug.GameLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.newdawn.slick.util.Log;
import org.xml.sax.XMLReader;

public class FleetManager {

	/**
	 * Ship lists by side; addTeamShip and removeTeamShip route by Ship.getTeam(), and every team
	 * value other than 1 and 2 goes to neutralShips.
	 */
	private List teamOne, teamTwo, neutralShips;

	private List missionGoals, reserves;

	/**
	 * Faction data keyed by FactionData.getName(); only loadFactions fills it, and a later file
	 * with the same name replaces the earlier entry.
	 */
	private HashMap factions = new HashMap();

	/**
	 * The setters here keep it at 1 or 2; it picks the list that addActiveShip, removeActiveShip
	 * and toggleShipSelected work on.
	 */
	int activeTeam;

	static int hashCounter = 0;

	private String backgroundName = "data/mods/common/star background.jpg";
	private String briefing = "";
	private String musicName = "";
	/**
	 * Tile layer image of the battle; "" picks a random tile, "none" shows none (see Starfield).
	 */
	private String tiledBackground = "";
	private boolean formatVersion2 = false;

	private List extraShips = new ArrayList();

	private boolean dirty = false;

	public FleetManager() {
		teamOne = new ArrayList();
		teamTwo = new ArrayList();
		neutralShips = new ArrayList();
		missionGoals = new ArrayList();
		reserves = new ArrayList();
		factions = new HashMap();
		extraShips = new ArrayList();
		activeTeam = 1;
	}

	/**
	 * Returns the counter and then increments it, so after a reset the calls give 0, 1, 2 and so
	 * on.
	 */
	public static int nextHash() {
		return hashCounter++;
	}

	public void toggleActiveTeam() {
		if (activeTeam == 1) {
			activeTeam = 2;
		} else {
			activeTeam = 1;
		}
	}

	/**
	 * Clears teams, goals, reserves, extra ships and the player registry, and restores the default
	 * background, briefing, music and tile layer. Neutral ships, factions, formatVersion2, dirty
	 * and hashCounter keep their values; resetNeutralSetup and resetHashCounter handle the first
	 * and last.
	 */
	public void resetState() {
		teamOne = new ArrayList();
		teamTwo = new ArrayList();
		missionGoals = new ArrayList();
		reserves = new ArrayList();
		extraShips = new ArrayList();
		PlayerRegistry.clearRegistry();
		activeTeam = 1;
		backgroundName = "data/mods/common/star background.jpg";
		briefing = "";
		musicName = "";
		tiledBackground = "";
	}

	/**
	 * Touches only the neutral ships, background, briefing and music; the tile layer and team
	 * lists keep their values.
	 */
	public void resetNeutralSetup() {
		neutralShips = new ArrayList();
		backgroundName = "data/mods/common/star background.jpg";
		briefing = "";
		musicName = "";
	}

	/**
	 * New hashes start again at 0 and can equal hashes of ships that already exist, which matters
	 * because Ship.equals compares hash and team.
	 */
	public void resetHashCounter() {
		hashCounter = 0;
	}

	public void addActiveShip(Ship ship) {
		getActiveList().add(ship);
	}

	public void addTeamShip(Ship ship) {
		if (ship.getTeam() == 1) {
			teamOne.add(ship);
		} else if (ship.getTeam() == 2) {
			teamTwo.add(ship);
		} else {
			neutralShips.add(ship);
		}
	}

	/**
	 * Searches the list picked by the ship's current team, and List.remove matches through
	 * Ship.equals (hash and team). The ship's team must therefore not change between adding and
	 * removing it.
	 */
	public void removeTeamShip(Ship ship) {
		if (ship.getTeam() == 1) {
			teamOne.remove(ship);
		} else if (ship.getTeam() == 2) {
			teamTwo.remove(ship);
		} else {
			neutralShips.remove(ship);
		}
	}

	/**
	 * Removes by position; an index outside the active list throws IndexOutOfBoundsException.
	 */
	public void removeActiveShip(int index) {
		getActiveList().remove(index);
	}

	public void addMissionGoal(MissionGoal goal) {
		missionGoals.add(goal);
	}

	public void addReserveShip(Ship ship) {
		reserves.add(ship);
	}

	/**
	 * Any column other than 0 or 3 leaves side 0 and nothing changes, and a row past the end of
	 * the chosen list is ignored. The message's getMessageType() value is the player id that gets
	 * unregistered.
	 */
	public void clearShipAssignment(PlayerCellCopyMessage copy) {
		int side = 0;
		if (copy.getColumn() == 0) {
			side = 1;
		}
		if (copy.getColumn() == 3) {
			side = 2;
		}
		int index = copy.getRow();

		if ((side == 1) && (index < getTeamOne().size())) {
			((Ship) getTeamOne().get(index)).clearTarget();
			PlayerRegistry.unregisterPlayer(copy.getMessageType());
		}
		if ((side == 2) && (index < getTeamTwo().size())) {
			((Ship) getTeamTwo().get(index)).clearTarget();
			PlayerRegistry.unregisterPlayer(copy.getMessageType());
		}
		Log.info("Mapping of playerIDs to ship hash : "
				+ PlayerRegistry.slotToPlayerId);
	}

	/**
	 * Uses the same column and row mapping as clearShipAssignment. For a valid ship it stores the
	 * player name as target and the getMessageType() value as player id, then registers that id
	 * with the ship's hash and name. Column 3, row 1 with two ships on team two binds the second
	 * ship of team two.
	 */
	public void setShipAssignment(PlayerCellCopyMessage copy) {
		int side = 0;
		if (copy.getColumn() == 0) {
			side = 1;
		}
		if (copy.getColumn() == 3) {
			side = 2;
		}
		int index = copy.getRow();

		if ((side == 1) && (index < getTeamOne().size())) {
			((Ship) getTeamOne().get(index)).setTarget(copy.getPlayerName());
			((Ship) getTeamOne().get(index)).setPlayerId(copy.getMessageType());
			PlayerRegistry.registerPlayer(copy.getMessageType(),
					((Ship) getTeamOne().get(index)).getHash(),
					copy.getPlayerName());
		}
		if ((side == 2) && (index < getTeamTwo().size())) {
			((Ship) getTeamTwo().get(index)).setTarget(copy.getPlayerName());
			((Ship) getTeamTwo().get(index)).setPlayerId(copy.getMessageType());
			PlayerRegistry.registerPlayer(copy.getMessageType(),
					((Ship) getTeamTwo().get(index)).getHash(),
					copy.getPlayerName());
		}
		Log.info("Mapping of playerIDs to ship hash : "
				+ PlayerRegistry.slotToPlayerId);
	}

	/**
	 * Only a ship with an empty target can take a player, and the ship is not changed here: the
	 * request goes through assignPlayerToShip.
	 */
	public void onPlayerJoin(PlayerCellMessage cell) {
		int side = 0;
		if (cell.getColumn() == 0) {
			side = 1;
		}
		if (cell.getColumn() == 3) {
			side = 2;
		}
		int index = cell.getRow();
		if ((side == 1) && (index < getTeamOne().size())) {
			if (((Ship) getTeamOne().get(index)).getTarget().length() == 0) {
				// check the registry if the player is properly unassigned
				assignPlayerToShip(cell);
			}

		}
		if ((side == 2) && (index < getTeamTwo().size())) {
			if (((Ship) getTeamTwo().get(index)).getTarget().length() == 0) {
				// check the registry if the player is properly unassigned
				assignPlayerToShip(cell);
			}
		}
	}

	/**
	 * Broadcasts a PlayerCellCopyMessage, the type setShipAssignment takes, only when the player
	 * id is not yet a key of slotToPlayerId; otherwise it just logs a warning.
	 */
	private void assignPlayerToShip(PlayerCellMessage cell) {
		if (!PlayerRegistry.slotToPlayerId.containsKey(cell.getMessageType())) {
			PlayerCellCopyMessage copy = new PlayerCellCopyMessage(cell);
			FW3GameContainer.gameSession.broadcast(
					copy);
		} else {
			Log.warn("Player already assigend to a ship");
		}
	}

	/**
	 * Acts only when the ship at that cell holds the same player id as the message, so a player
	 * cannot release another player's ship.
	 */
	public void onPlayerLeave(PlayerCellMessage cell) {
		int side = 0;
		if (cell.getColumn() == 0) {
			side = 1;
		}
		if (cell.getColumn() == 3) {
			side = 2;
		}
		int index = cell.getRow();

		if ((side == 1) && (index < getTeamOne().size())) {
			if (((Ship) getTeamOne().get(index)).getPlayerId() == cell
					.getMessageType()) {
				// check the registry if the player has right to unassign
				unassignPlayerFromShip(cell);
			}
		}
		if ((side == 2) && (index < getTeamTwo().size())) {
			if (((Ship) getTeamTwo().get(index)).getPlayerId() == cell
					.getMessageType()) {
				// check the registry if the player has right to unassign
				unassignPlayerFromShip(cell);
			}
		}
	}

	private void unassignPlayerFromShip(PlayerCellMessage cell) {
		if (PlayerRegistry.slotToPlayerId.containsKey(cell.getMessageType())) {
			PlayerCellCopyMessage copy = new PlayerCellCopyMessage(cell);
			FW3GameContainer.gameSession.broadcast(
					copy);
		} else {
			Log.warn("Player is not assigend to a ship");
		}
	}

	/**
	 * Sums getCrew over team one (side 1) or team two (side 2). Neutral ships never count, and any
	 * other side returns 0. Crews of 3 and 5 give 8.
	 */
	public int countCrew(int side) {
		int crew = 0;
		List list = null;
		if (side == 1) {
			list = teamOne;
		}
		if (side == 2) {
			list = teamTwo;
		}
		if (list == null) {
			return 0;
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Ship ship = (Ship) iterator.next();
			crew += ship.getCrew();
		}
		return crew;
	}

	/**
	 * Clears the map first, then looks in each subdirectory of data/mods/<themeName>/sets/ for a
	 * file named exactly factionData.xml. If the sets directory is missing, listFiles returns null
	 * and the map stays empty.
	 */
	public void loadFactions() {
		factions.clear();
		try {
			File autoDir = new File("data/mods/"
					+ FW3GameContainer.themeName + "/" + "sets" + "/");
			File[] files = autoDir.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				File dir = files[i];
				if (dir.isDirectory()) {
					File setDir = new File("data/mods/"
							+ FW3GameContainer.themeName + "/" + "sets"
							+ "/" + dir.getName());
					File[] fileList = setDir.listFiles();
					for (File file : fileList) {
						if (file.getName().equals("factionData.xml")) {
							// now try to open it and add to factions map so the datas
							// can be used later
							parseFactionFile(file.getPath());
						}
					}

				}
			}
		} catch (Exception e) {
			// An exception that escapes the loop ends the scan, so set directories not yet visited
			// are not loaded.
			Log.error("Error in loading faction data" + e.getMessage(), e);
		}
	}

	/**
	 * Parses one file into a new FactionData through FactionXmlHandler. The faction is stored only
	 * after the parse returns, so a failing file is logged and left out while loadFactions goes on
	 * to the next one.
	 */
	private void parseFactionFile(String path) {
		FactionData faction = new FactionData();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();

			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setErrorHandler(new XmlErrorHandler());
			FactionXmlHandler dataHandler = new FactionXmlHandler(faction);
			xmlReader.setContentHandler(dataHandler);
			xmlReader.parse(path);
			// XML processed without errors
			GameLog.logIfPropertySet(0,
					"faction.info", path + " precten bez chyb");
			GameLog.logIfPropertySet(0,
					"faction.info", faction.toString());
			// and add to factions for next use
			factions.put(faction.getName(), faction);
		} catch (Exception e) {
			Log.error("Error in loading xml " + path + " " + e.getMessage(), e);
		}
	}

	/**
	 * Returns null for a null name and for a name that no loaded faction has.
	 */
	public FactionData getFaction(String name) {
		if (name == null) {
			return null;
		}
		FactionData data = (FactionData) factions.get(name);
		return data;
	}

	/**
	 * Calls resetShipNames on every loaded faction; this does nothing before loadFactions has run.
	 */
	public void applyFactions() {
		Set keys = factions.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			((FactionData) factions.get(name)).resetShipNames();
		}
	}

	public void toggleShipSelected(int index) {
		((Ship) getActiveList().get(index)).toggleSelected();
	}

	public void addNeutralShip(Ship ship) {
		neutralShips.add(ship);
	}

	public void removeNeutralShip(int index) {
		neutralShips.remove(index);
	}

	/**
	 * Any activeTeam other than 1 yields teamTwo.
	 */
	private List getActiveList() {
		if (activeTeam == 1) {
			return teamOne;
		}
		return teamTwo;
	}

	/**
	 * Returns the live list, so changes the caller makes change this manager.
	 */
	public List getTeamOne() {
		return teamOne;
	}

	public List getTeamTwo() {
		return teamTwo;
	}

	public List getNeutralShips() {
		return neutralShips;
	}

	/**
	 * Builds a new list in the order team one, team two, neutral. Adding to it or removing from it
	 * leaves the fields alone, though the Ship objects are shared.
	 */
	public List getAllShips() {
		List returnList = new ArrayList();
		returnList.addAll(teamOne);
		returnList.addAll(teamTwo);
		returnList.addAll(neutralShips);
		return returnList;
	}

	public int getActiveTeam() {
		return activeTeam;
	}

	/**
	 * Values other than 1 and 2 are ignored and the current team stays.
	 */
	public void setActiveTeam(int team) {
		if (team == 1) {
			activeTeam = 1;
		}
		if (team == 2) {
			activeTeam = 2;
		}
	}

	@Override
	public String toString() {
		// Each line ends with CRLF; briefing, reserves and extra ships are not printed.
		StringBuffer buffer = new StringBuffer();
		buffer.append("backgroundName: " + backgroundName).append("\r\n");
		buffer.append("musicName: " + musicName).append("\r\n");
		buffer.append("team A: " + teamOne).append("\r\n");
		buffer.append("team B: " + teamTwo).append("\r\n");
		buffer.append("team neutral: " + neutralShips).append("\r\n");
		buffer.append("mission goals: " + missionGoals).append("\r\n");
		return buffer.toString();
	}

	public String getBackgroundName() {
		return backgroundName;
	}

	public void setBackgroundName(String b) {
		backgroundName = b;
	}

	public void setBriefing(String b) {
		briefing = b;
	}

	public String getBriefing() {
		return briefing;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String m) {
		musicName = m;
	}

	public String getTiledBackground() {
		return tiledBackground;
	}

	public void setTiledBackground(String t) {
		tiledBackground = t;
	}

	public boolean isFormatVersion2() {
		return formatVersion2;
	}

	public void setFormatVersion2(boolean v) {
		formatVersion2 = v;
	}

	public List getMissionGoals() {
		return missionGoals;
	}

	public List getReserves() {
		return reserves;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setExtraShips(List list) {
		extraShips = list;
	}

	public List getExtraShips() {
		return extraShips;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean yes) {
		dirty = yes;
	}
}
