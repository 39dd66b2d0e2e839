/*
 * Table of players that opens a context menu on right-click. On a mouse button release, and only
 * while FW3GameContainer.initialized is set, handleEvent finds the row under the pointer. A
 * right-click inside the table on a row whose player is not null opens the menu from
 * buildPopupMenu and consumes the event; anything else falls through to Table's handling. The menu
 * offers unlock or lock to match the player's state, then a spacer and kick, each running a
 * PlayerActionTask.
 */
package com.fenneza.fw3.utility.ships;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.PlayerInfo;

import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.Menu;
import de.matthiasmann.twl.Table;

import org.newdawn.slick.util.Log;

public class PlayerTable extends Table {

	private Menu popupMenu;
	private PlayerTableModel model;

	public PlayerTable() {
		super();
	}

	public PlayerTable(final PlayerTableModel model) {
		super(model);
		this.model = model;
	}

	@Override
	public boolean handleEvent(final Event evt) {
		switch (evt.getType()) {
		case MOUSE_BTNUP:
			if (FW3GameContainer.initialized) {
				int row = getRowUnderMouse(evt.getMouseY());
				int col = getColumnUnderMouse(evt.getMouseX());
				Log.info("Player popUpMenu - row " + row + " column " + col);
				if (evt.getMouseButton() == Event.MOUSE_RBUTTON
						&& isMouseInside(evt) && row >= 0) {
					PlayerInfo player = model.getPlayer(row);
					if (player != null) {
						showPopupMenu(evt, player);
						return true;
					}
				}
			}
		}
		return super.handleEvent(evt);
	}

	protected void showPopupMenu(final Event evt, final PlayerInfo player) {
		popupMenu = buildPopupMenu(player);
		if (popupMenu != null) {
			popupMenu.openPopupMenu(this, evt.getMouseX(), evt.getMouseY());
		}
	}

	protected Menu buildPopupMenu(final PlayerInfo player) {
		Menu menu = new Menu();
		if (player.isLocked()) {
			menu.add("unlock", new PlayerActionTask(this, player,
					PlayerAction.UNLOCK));
		} else {
			menu.add("lock", new PlayerActionTask(this, player,
					PlayerAction.LOCK));
		}
		menu.addSpacer();
		menu.add("kick", new PlayerActionTask(this, player, PlayerAction.KICK));

		return menu;
	}
}
