package com.fenneza.fw3.utility.ships;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.ScenarioObjectMessage;
import com.fenneza.fw3.scenario.FleetManager;
import com.fenneza.fw3.scenario.Ship;
import com.fenneza.fw3.utility.debug.GameLog;
import com.fenneza.fw3.utility.text.LocalizedText;

import de.matthiasmann.twl.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.twl.ImgButton;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;

/**
 * Lobby panel listing the ship sets of the current mod, the ship groups of a set and the ship
 * variants of a group.
 */
public class ShipMenuPanel {

	private static final int MODE_IDLE = 0;
	private static final int MODE_ACTIVE = 1;
	private int baseX = 20;
	int selectedMode = MODE_IDLE;
	ImgButton[] setButtons;
	/**
	 * 120 px slots minus two for the arrows; at 1280 px wide this gives 8 slots.
	 */
	int visibleSlots = FW3GameContainer.displayWidth / 120 - 2;
	int scrollOffset = 0;
	int selectedIndex = 0;
	/**
	 * Raw comparator used by the sort actions; pressing the same key twice toggles descending.
	 */
	Comparator comparator = new EntryNameComparator();
	boolean descending = false;

	// Panel buttons
	private Button scrollBackButton;
	private Button scrollForwardButton;
	private Button teamAButton;
	private Button teamBButton;
	private Button alphaSortButton;
	private Button costSortButton;
	private Button timeSortButton;

	private List sets = new ArrayList();

	private RootPane pane;

	FleetManager gameState;

	/**
	 * Localized labels of the tooltip and the buttons
	 */
	public static final LocalizedText classLabel = new LocalizedText("lobby.ships.tooltip.class",
			"Class :");
	public static final LocalizedText costLabel = new LocalizedText("lobby.ships.tooltip.cost",
			"Cost :");
	public static final LocalizedText commissionedLabel = new LocalizedText(
			"lobby.ships.tooltip.comissioned", "Commissioned :");
	public static final LocalizedText descriptionLabel = new LocalizedText(
			"lobby.ships.tooltip.description", "Description :");

	public static final LocalizedText teamALabel = new LocalizedText("lobby.ships.button.teamA",
			"TEAM A");
	public static final LocalizedText teamBLabel = new LocalizedText("lobby.ships.button.teamB",
			"TEAM B");

	public static final LocalizedText alphaSortLabel = new LocalizedText("lobby.ships.button.sortAlpha","A-Z :");


	public static final LocalizedText costSortLabel = new LocalizedText("lobby.ships.button.sortCost","COST");
	public static final LocalizedText timeSortLabel = new LocalizedText("lobby.ships.button.sortTime","TIME");

	public ShipMenuPanel(FleetManager gs) {
		gameState = gs;
	}

	/**
	 *
	 * @param rp
	 *            - pane, where the buttons are added
	 */
	public void addButtons(RootPane rp) {
		this.pane = rp;
		// scroll buttons
		scrollBackButton = new Button("");
		scrollBackButton.addCallback(new MenuPanelScrollBackAction(this));
		scrollBackButton.setTheme("buttonLeft");
		rp.add(scrollBackButton);

		scrollForwardButton = new Button("");
		// The forward button lies 30 px further right than in ShipSetPanel.
		scrollForwardButton.addCallback(new ScrollStepTask(this));
		scrollForwardButton.setTheme("buttonRight");
		rp.add(scrollForwardButton);

		// teams
		teamAButton = new Button("");
		teamAButton.addCallback(new SelectTabOneTask(this));
		teamAButton.setTheme("buttonGeneric");
		teamAButton.setText(teamALabel.translate());
		rp.add(teamAButton);

		teamBButton = new Button("");
		teamBButton.addCallback(new SelectTabTwoTask(this));
		teamBButton.setTheme("buttonGeneric");
		teamBButton.setText(teamBLabel.translate());
		rp.add(teamBButton);

		// column sort
		alphaSortButton = new Button("");
		alphaSortButton.addCallback(new MenuPanelAlphaSortAction(this));
		alphaSortButton.setTheme("buttonGeneric");
		alphaSortButton.setText(alphaSortLabel.translate());
		rp.add(alphaSortButton);

		costSortButton = new Button("");
		costSortButton.addCallback(new MenuPanelCostSortAction(this));
		costSortButton.setTheme("buttonGeneric");
		costSortButton.setText(costSortLabel.translate());
		rp.add(costSortButton);

		timeSortButton = new Button("");
		timeSortButton.addCallback(new ToggleViewTask(this));
		timeSortButton.setTheme("buttonGeneric");
		timeSortButton.setText(timeSortLabel.translate());
		rp.add(timeSortButton);

	}

	/**
	 * Loads the ship sets and creates a button for each of them.
	 */
	public void loadSetButtons() {
		// Set button index i matches sets index i, which SelectPositionTask relies on.
		sets = listSets();

		setButtons = new ImgButton[sets.size()];
		// fill array
		int i = 0;
		for (Object object : sets) {
			ObjectCategory set = (ObjectCategory) object;

			setButtons[i] = new ImgButton("data/mods/" + FW3GameContainer.themeName + "/sets/"
					+ set.getName() + "/symbol color.png");
			setButtons[i].addCallback(new SelectPositionTask(this, i));
			setButtons[i].setTheme("buttonSet");
			pane.add(setButtons[i]);

			i++;
		}

		// Scrolling starts from the beginning after the sets are reloaded.
		scrollOffset = 0;
	}

	/**
	 * Positions the visible buttons; while a set is open, the first (up) button stays in place.
	 */
	final void layoutSetButtons() {
		for (int i = 0; i < setButtons.length; i++) {
			setButtons[i].adjustSize();
			setButtons[i].setPosition(-100, -100);
		}

		int start = 0;
		// While a set or group is open, slot 0 always holds the up button.
		if (selectedMode == MODE_ACTIVE) {
			setButtons[0].adjustSize();
			setButtons[0].setPosition(baseX + 100, 40);
			setButtons[0].setVisible(true);
			start = 1;
		}

		// The window starts at scrollOffset; buttons outside it stay parked at (-100, -100).
		for (int j = start; j < visibleSlots && (scrollOffset + j) < setButtons.length; j++) {
			setButtons[scrollOffset + j].adjustSize();
			setButtons[scrollOffset + j].setPosition(baseX + 100 + j * 120, 40);
			setButtons[scrollOffset + j].setVisible(true);
		}
	}

	/**
	 * Positions all buttons of the panel.
	 */
	public void layoutButtons() {
		layoutSetButtons();

		scrollBackButton.adjustSize();
		scrollBackButton.setPosition(50, 50);
		scrollForwardButton.adjustSize();
		scrollForwardButton.setPosition(FW3GameContainer.displayWidth - 120, 50);

		teamAButton.adjustSize();
		teamAButton.setPosition(100, 155);
		teamBButton.adjustSize();
		teamBButton.setPosition(340, 155);

		alphaSortButton.adjustSize();
		alphaSortButton.setPosition(600, 155);
		costSortButton.adjustSize();
		costSortButton.setPosition(700, 155);
		timeSortButton.adjustSize();
		timeSortButton.setPosition(800, 155);

	}

	/**
	 * clears set buttons
	 */
	public void clearSetButtons() {
		// Null before the first load, so clearing does nothing then.
		if (this.setButtons == null) {
			return;
		}

		for (ImgButton button : setButtons) {
			pane.removeChild(button);
		}
	}

	/**
	 * Shows the ship groups of the selected set.
	 *
	 * @param i
	 *            - index of the set in the list of sets
	 * @param comparator
	 *            - comparator used to sort the groups, may be null
	 */
	void selectSet(int i, Comparator comparator) {
		// Only the upper bound is checked.
		if (sets.size() <= i) {
			return; // Index is outside of range
		}

		Log.info("Selected set " + i + " " + ((ObjectCategory) sets.get(i)).getName());
		// Sorting works on the set's own list in place, so the order persists.
		List mapObjekty = ((ObjectCategory) sets.get(i)).getEntries();

		if (comparator != null) {
			if (descending) {
				Collections.sort(mapObjekty, Collections.reverseOrder(comparator));
			} else {
				Collections.sort(mapObjekty, comparator);
			}
			Log.info("sorted mapObjects" + " : " + mapObjekty);
		}

		clearSetButtons();

		// Slot 0 is the up button, and entries start at index 1.
		setButtons = new ImgButton[mapObjekty.size() + 1];
		setButtons[0] = new ImgButton("data/gui/up.png");
		setButtons[0].addCallback(new UpButtonTask(this));
		setButtons[0].setTheme("buttonSet");
		pane.add(setButtons[0]);
		int i2 = 1;
		for (Object object : mapObjekty) {
			MenuEntry menuEntry = (MenuEntry) object;

			setButtons[i2] = new ImgButton("data/mods/" + FW3GameContainer.themeName + "/sets/"
					+ ((ObjectCategory) sets.get(i)).getName() + "/" + menuEntry.getName() + "/preview.png");
			// The set index is passed along so the group view can return to this set.
			setButtons[i2].addCallback(new ButtonClickTask(this, menuEntry, i, i2));
			setButtons[i2].setTheme("buttonSet");
			// The tooltip shows the group's MenuObject, as returned by getFirstObject.
			setTooltip(setButtons[i2], menuEntry.getFirstObject());
			setButtons[i2].setVisible(false);
			pane.add(setButtons[i2]);

			i2++;
		}

		scrollOffset = 0;
		layoutSetButtons();
	}

	/**
	 * Sets the tooltip with class, cost, commissioning and description of the object.
	 *
	 * @param button
	 *            Button, where to set tooltips
	 * @param menuObject
	 *            Object, from which the information is taken
	 */
	private void setTooltip(ImgButton button, MenuObject menuObject) {
		// The labels are translated each time the tooltip is built, so a language change takes
		// effect on the next rebuild.
		String tooltipContent = " " + classLabel.translate() + " " + menuObject.getObjectClass() + " \n" + " "
				+ costLabel.translate() + " " + menuObject.getCost() + " \n" + " "
				+ commissionedLabel.translate() + " " + menuObject.getDate() + " \n" + " "
				+ descriptionLabel.translate() +" "+ menuObject.getDescription() + " ";

		if (tooltipContent != null) {
			button.setTooltipContent(tooltipContent);
		}

	}

	/**
	 * Sends a ScenarioObjectMessage with a ship made from the given object
	 *
	 * @param menuObject
	 *            Object, whose data are sent inside of the message
	 */
	void launchShip(MenuObject menuObject) {
		Ship scenarioObject = new Ship(menuObject.getXmlPath());
		scenarioObject.setCrew(menuObject.getCost());
		scenarioObject.setModel(menuObject.getObjectClass());

		scenarioObject.setComment(menuObject.getDescription());
		scenarioObject.setTeam(gameState.getActiveTeam());

		Log.info("scenarioObject " + scenarioObject);
		ScenarioObjectMessage message = new ScenarioObjectMessage(scenarioObject);
		// Message type 2 is used for adding a scenario object; it must match what the receiver
		// expects.
		message.setOperation((short) 2);
		FW3GameContainer.gameData.send(message);
	}

	/**
	 * Shows the ships of the given group, with a button leading back to the set
	 *
	 * @param iMenuEntry
	 *            - group whose ships are shown
	 * @param i
	 *            - index of opened set, so you can go one level up
	 * @param comparator
	 *            - not used
	 */
	final void selectGroup(MenuEntry iMenuEntry, int i, Comparator comparator) {
		List list = iMenuEntry.getItems();

		clearSetButtons();

		setButtons = new ImgButton[list.size() + 1];

		// In a group, the up button reopens set i rather than the list of sets.
		setButtons[0] = new ImgButton("data/gui/up.png");
		setButtons[0].addCallback(new SelectPositionTask(this, i));
		setButtons[0].setTheme("buttonSet");
		pane.add(setButtons[0]);

		int i2 = 1;
		for (Object object : list) {
			MenuObject menuObject = (MenuObject) object;

			setButtons[i2] = new ImgButton("data/mods/" + FW3GameContainer.themeName + "/sets/"
					+ ((ObjectCategory) sets.get(i)).getName() + "/" + menuObject.getName() + "/preview.png");
			setButtons[i2].addCallback(new ObjectOpenTask(this, menuObject));
			setButtons[i2].setTheme("buttonSet");
			setTooltip(setButtons[i2], menuObject);
			setButtons[i2].setVisible(false);
			pane.add(setButtons[i2]);

			i2++;
		}

		scrollOffset = 0;
		layoutSetButtons();
	}

	private List listSets() {
		List list = new ArrayList();

		File setsDirectory = new File("data/mods/" + FW3GameContainer.themeName + "/sets/");
		File[] setFiles = setsDirectory.listFiles();

		if (setFiles == null) {
			return list;
		}

		for (int i = 0; i < setFiles.length; i++) {
			if (setFiles[i].isDirectory()) {
				ObjectCategory set = loadSet(setFiles[i].getName());
				if (set != null) {
					list.add(set);
				}
			}
		}

		Log.info("sets : " + list);
		return list;
	}

	/**
	 * Loads a set of ship groups from the directory &lt;MOD&gt;/sets/&lt;Set&gt;. Every
	 * subdirectory with a preview.png is a group.
	 *
	 * @param iSet
	 *            name of the set directory
	 *
	 * @return the set, or null when the directory has no symbol color.png
	 */
	private ObjectCategory loadSet(String iSet) {
		ObjectCategory set = new ObjectCategory(iSet);
		boolean symbolPresent = false;

		List list;
		list = new ArrayList();

		File setsDirectory = new File("data/mods/" + FW3GameContainer.themeName + "/sets/" + iSet);
		File[] setFiles = setsDirectory.listFiles();
		// listFiles is not null-checked here; this relies on the name having come from an existing
		// directory.
		for (File file : setFiles) {
			if (hasPreview(file)) {
				MenuEntry menuEntry = loadGroup(file);
				if (menuEntry != null) {
					list.add(menuEntry);
				}
			}
			if (file.getName().equals("symbol color.png")) {
				symbolPresent = true;
			}
		}

		Log.info(" mapObjects : " + iSet + " " + list);
		set.setEntries(list);
		// A set without "symbol color.png" is dropped even when it has groups.
		if (!symbolPresent) {
			set = null;
		}
		return set;
	}

	private MenuEntry loadGroup(File iGroupDirectory) {
		MenuEntry menuEntry = new MenuEntry(iGroupDirectory.getName());

		// The base ship (<name>.xml) is always first in the group, at index 0, and is added even
		// if its load fails.
		MenuObject baseMenuObject = loadBaseShip(iGroupDirectory);
		menuEntry.getItems().add(baseMenuObject);

		// variants are stored as <name>1.xml, <name>2.xml, ...
		int number = 1;
		// Variant numbers must be contiguous; a missing <name>2.xml stops the scan even if
		// <name>3.xml exists.
		while (hasVariant(iGroupDirectory, number)) {
			MenuObject menuObject = loadShip(iGroupDirectory, number);
			menuEntry.getItems().add(menuObject);
			number++;
		}

		return menuEntry;
	}

	private boolean hasVariant(File iShipDirectory, int number) {
		File file = new File(iShipDirectory.getPath() + File.separator + iShipDirectory.getName()
				+ number + ".xml");
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	private MenuObject loadBaseShip(File iShipDirectory) {
		return loadShip(iShipDirectory, 0);
	}

	private MenuObject loadShip(File iShipDirectory, int number) {
		MenuObject menuObject = new MenuObject(iShipDirectory.getName());

		try {
			long t1 = System.nanoTime();
			// Number 0 selects the base file, which carries no numeric suffix.
			if (number == 0) {
				menuObject.loadXml(iShipDirectory.getPath() + File.separator + iShipDirectory.getName()
						+ ".xml");
			} else {
				menuObject.loadXml(iShipDirectory.getPath() + File.separator + iShipDirectory.getName()
						+ number + ".xml");
			}
			float loadingTime = (System.nanoTime() - t1) / 1000000f;
			GameLog.logIfPropertySet(0, "xml.loading", "Time of XML reading for menu "
					+ loadingTime + "ms");
		} catch (SlickException e) {
			// On a failed load the object is returned partly filled rather than left out.
			Log.error(e);
		}
		return menuObject;
	}

	private boolean hasPreview(File iSetDirectory) {
		if (iSetDirectory.isDirectory()) {
			File[] files = iSetDirectory.listFiles();
			for (File file : files) {
				if (file.getName().equals("preview.png")) {
					return true;
				}
			}
			return false;

		} else {
			return false;
		}
	}

}
