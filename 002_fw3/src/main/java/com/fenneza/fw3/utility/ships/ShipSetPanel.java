/*
 * Builds the lobby panel for choosing ships: it scans data/mods/<theme>/sets for set directories,
 * shows one symbol button per set, and once a set is picked replaces those with an up button and
 * one preview button per ship. The action classes of this package hold the panel and change its
 * package-visible fields (selectedMode, scrollOffset, selectedIndex, comparator, descending)
 * before calling selectSet, layoutSetButtons or loadSetButtons. addButtons must run first, because
 * it stores the pane that every other method adds to or removes from. Each change of view takes
 * the old buttons off the pane before replacing the setButtons array.
 */
package com.fenneza.fw3.utility.ships;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.scenario.FleetManager;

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
 * Lobby panel showing the ship sets of the current mod and the ships of a selected set.
 */
public class ShipSetPanel {

	private static final int MODE_IDLE = 0;
	/**
	 * In this mode setButtons[0] is the up button and stays pinned in the first slot.
	 */
	private static final int MODE_ACTIVE = 1;
	private int baseX = 20;
	int selectedMode = MODE_IDLE;
	ImgButton[] setButtons;
	/**
	 * Number of button slots in the row, width / 120 minus 2; for example, a width of 1024 gives 8
	 * - 2 = 6.
	 */
	int visibleSlots = FW3GameContainer.displayWidth / 120 - 2;
	/**
	 * Index in setButtons of the first button shown; the scroll actions keep it at 0 or above.
	 */
	int scrollOffset = 0;
	int selectedIndex = 0;
	/**
	 * The sort actions replace this comparator and toggle descending when the same kind of sort is
	 * chosen again.
	 */
	Comparator comparator = new ItemNameComparator();
	boolean descending = false;

	private Button scrollBackButton;
	private Button scrollForwardButton;
	private Button teamAButton;
	private Button teamBButton;
	private Button alphaSortButton;
	private Button costSortButton;
	private Button timeSortButton;

	/**
	 * One ObjectGroup for each valid set directory, in listFiles order; selectedIndex and the
	 * select actions index into this list.
	 */
	private List sets = new ArrayList();

	RootPane pane;

	FleetManager gameState;

	public ShipSetPanel(FleetManager gs) {
		gameState = gs;
	}

	public void addButtons(RootPane pane) {
		this.pane = pane;
		// This call needs this.pane to be set above, since every new set button is added to it.
		loadSetButtons();

		scrollBackButton = new Button("");
		scrollBackButton.addCallback(new SetPanelScrollBackAction(this));
		scrollBackButton.setTheme("buttonLeft");
		pane.add(scrollBackButton);

		scrollForwardButton = new Button("");
		scrollForwardButton.addCallback(new SetPanelScrollForwardAction(this));
		scrollForwardButton.setTheme("buttonRight");
		pane.add(scrollForwardButton);

		teamAButton = new Button("");
		teamAButton.addCallback(new SetPanelTeamAAction(this));
		teamAButton.setTheme("buttonTeamA");
		pane.add(teamAButton);

		teamBButton = new Button("");
		teamBButton.addCallback(new SetPanelTeamBAction(this));
		teamBButton.setTheme("buttonTeamB");
		pane.add(teamBButton);

		alphaSortButton = new Button("");
		alphaSortButton.addCallback(new SetPanelAlphaSortAction(this));
		alphaSortButton.setTheme("buttonAlphaOrder");
		pane.add(alphaSortButton);

		costSortButton = new Button("");
		costSortButton.addCallback(new SetPanelCostSortAction(this));
		costSortButton.setTheme("buttonCostOrder");
		pane.add(costSortButton);

		timeSortButton = new Button("");
		timeSortButton.addCallback(new SetPanelTimeSortAction(this));
		timeSortButton.setTheme("buttonTimeOrder");
		pane.add(timeSortButton);

	}

	/**
	 * Rereads the sets from disk and creates one button per set, whose callback opens that set by
	 * its index; the buttons are positioned only in layoutSetButtons.
	 */
	final void loadSetButtons() {
		sets = listSets();
		setButtons = new ImgButton[sets.size()];
		int i = 0;
		for (Object object : sets) {
			ObjectGroup set = (ObjectGroup) object;

			setButtons[i] = new ImgButton("data/mods/" + FW3GameContainer.themeName + "/sets/"
					+ set.getName() + "/symbol color.png");
			setButtons[i].addCallback(new SetPanelSelectAction(this, i));
			setButtons[i].setTheme("buttonSet");
			pane.add(setButtons[i]);

			i++;
		}

	}

	final void layoutSetButtons() {
		// Every button is parked off screen first, so buttons outside the visible window do not
		// keep a position from an earlier layout.
		for (int i = 0; i < setButtons.length; i++) {
			setButtons[i].adjustSize();
			setButtons[i].setPosition(-100, -100);
		}

		int start = 0;
		if (selectedMode == MODE_ACTIVE) {
			setButtons[0].adjustSize();
			setButtons[0].setPosition(baseX + 100, 40);
			setButtons[0].setVisible(true);
			start = 1;
		}

		// Slot j shows button scrollOffset + j at x = 120 + 120j; for example, offset 4 with 6
		// slots in set mode shows the up button plus buttons 5 to 9.
		for (int j = start; j < visibleSlots && (scrollOffset + j) < setButtons.length; j++) {
			setButtons[scrollOffset + j].adjustSize();
			setButtons[scrollOffset + j].setPosition(baseX + 100 + j * 120, 40);
			setButtons[scrollOffset + j].setVisible(true);
		}
	}

	/**
	 * Requires addButtons to have run, since the control buttons are created there.
	 */
	public void layoutButtons() {

		layoutSetButtons();

		scrollBackButton.adjustSize();
		scrollBackButton.setPosition(50, 50);
		scrollForwardButton.adjustSize();
		scrollForwardButton.setPosition(FW3GameContainer.displayWidth - 150, 50);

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
	 * Shows the ships of set i, sorted with the given comparator and reversed when descending is
	 * set; an index past the end leaves the view unchanged.
	 */
	void selectSet(int i, Comparator comparator) {
		if (sets.size() <= i) {
			return; // Index is outside of range
		}

		Log.info("Selected set " + i + " " + ((ObjectGroup) sets.get(i)).getName());
		List mapObjekty = ((ObjectGroup) sets.get(i)).getEntries();

		if (comparator != null) {
			if (descending) {
				// The sort reorders the list returned by getEntries in place.
				Collections.sort(mapObjekty, Collections.reverseOrder(comparator));
			} else {
				Collections.sort(mapObjekty, comparator);
			}
			Log.info("serazene mapObjekty" + " : " + mapObjekty);
		}

		// Old buttons must leave the pane before the array is replaced, because afterwards nothing
		// refers to them.
		for (ImgButton button : setButtons) {
			pane.removeChild(button);
		}

		// One extra slot: index 0 holds the up button, and the ships follow from index 1.
		setButtons = new ImgButton[mapObjekty.size() + 1];
		setButtons[0] = new ImgButton("data/gui/up.png");
		setButtons[0].addCallback(new SetPanelUpAction(this));
		setButtons[0].setTheme("buttonSet");
		pane.add(setButtons[0]);
		int i2 = 1;
		for (Object object : mapObjekty) {
			MenuObject menuObject = (MenuObject) object;

			setButtons[i2] = new ImgButton("data/mods/" + FW3GameContainer.themeName + "/sets/"
					+ ((ObjectGroup) sets.get(i)).getName() + "/" + menuObject.getName() + "/preview.png");
			setButtons[i2].addCallback(new SetPanelShipLaunchAction(this, menuObject));
			setButtons[i2].setTheme("buttonSet");
			setTooltip(setButtons[i2], menuObject);
			// Hidden until layoutSetButtons shows the buttons that fall in the visible window.
			setButtons[i2].setVisible(false);
			pane.add(setButtons[i2]);

			i2++;
		}

		scrollOffset = 0;
		layoutSetButtons();
	}

	/**
	 * The tooltip lists class, cost and commissioning date, one per line.
	 */
	private void setTooltip(ImgButton button, MenuObject menuObject) {
		String tooltipContent = " Class : " + menuObject.getObjectClass() + " \n" +

		" Cost : " + menuObject.getCost() + " \n" + " Commissioned : " + menuObject.getDate() + " ";

		if (tooltipContent != null) {
			button.setTooltipContent(tooltipContent);
		}

	}

	private List listSets() {
		List list = new ArrayList();

		File setsDirectory = new File("data/mods/" + FW3GameContainer.themeName + "/sets/");
		File[] setFiles = setsDirectory.listFiles();

		// listFiles returns null when the directory is missing or unreadable, which leaves no
		// sets.
		if (setFiles == null) {
			return list;
		}

		for (int i = 0; i < setFiles.length; i++) {
			if (setFiles[i].isDirectory()) {
				ObjectGroup set = loadSet(setFiles[i].getName());
				if (set != null) {
					list.add(set);
				}
			}
		}

		Log.info("sety : " + list);
		return list;
	}

	/**
	 * Each subdirectory holding a preview.png becomes a ship; the set counts only if it also
	 * contains symbol color.png, otherwise null is returned and listSets drops it.
	 */
	private ObjectGroup loadSet(String name) {
		ObjectGroup set = new ObjectGroup(name);
		boolean symbolPresent = false;

		List list;
		list = new ArrayList();

		File setsDirectory = new File("data/mods/" + FW3GameContainer.themeName + "/sets/" + name);
		File[] setFiles = setsDirectory.listFiles();
		for (File file : setFiles) {
			if (hasPreview(file)) {
				MenuObject menuObject = loadShip(file);
				if (menuObject != null) {
					list.add(menuObject);
				}
			}
			if (file.getName().equals("symbol color.png")) {
				symbolPresent = true;
			}
		}

		Log.info(" mapObjekty : " + name + " " + list);
		set.setEntries(list);
		if (!symbolPresent) {
			set = null;
		}
		return set;
	}

	/**
	 * Reads <dir>/<dirname>.xml into a new MenuObject; on a SlickException the trace is printed
	 * and the object is still returned, so it still gets a button.
	 */
	private MenuObject loadShip(File shipDirectory) {
		MenuObject menuObject = new MenuObject(shipDirectory.getName());

		try {
			long t1 = System.nanoTime();
			menuObject.loadXml(shipDirectory.getPath() + File.separator + shipDirectory.getName()
					+ ".xml");
			float loadingTime = (System.nanoTime() - t1) / 1000000f;
			Log.info("Time of XML reading for menu " + loadingTime + "ms");
		} catch (SlickException e) {
			e.printStackTrace();
		}
		return menuObject;
	}

	/**
	 * True only for a directory that directly contains a file named preview.png; plain files give
	 * false.
	 */
	private boolean hasPreview(File setDirectory) {
		if (setDirectory.isDirectory()) {
			File[] files = setDirectory.listFiles();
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
