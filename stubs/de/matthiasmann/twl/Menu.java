/*
 * Stand-in for TWL's de.matthiasmann.twl.Menu: named actions and separators, shown as a popup list;
 * choosing an entry closes the popup and runs its action.
 */
package de.matthiasmann.twl;

import java.util.ArrayList;

public class Menu {

	private final ArrayList<String> names = new ArrayList<>();
	private final ArrayList<Runnable> actions = new ArrayList<>();

	public Menu() {
	}

	public void add(String name, Runnable action) {
		names.add(name);
		actions.add(action);
	}

	public void addSpacer() {
		names.add(null);
		actions.add(null);
	}

	/** opens the popup at the absolute position x, y in the GUI of parent */
	public void openPopupMenu(Widget parent, int x, int y) {
		GUI gui = parent.getGUI();
		if (gui != null) {
			gui.openPopup(new PopupList(names, 0, i -> actions.get(i).run()), x, y);
		}
	}
}
