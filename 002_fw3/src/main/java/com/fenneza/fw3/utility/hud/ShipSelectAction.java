package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.entity.SpaceShip;

import de.matthiasmann.twl.ToggleButton;

import java.util.List;

import org.newdawn.slick.util.Log;

/**
 * Selects a ship and modifies the members of the currently selected ships.
 * With shift held, the range from the last selected ship is changed too.
 */
class ShipSelectAction implements Runnable {
			final FleetControlPanel panel;
			private int shipId;
			private ToggleButton shipButton;
			
			public ShipSelectAction(FleetControlPanel fleetControlPanel, int i, ToggleButton shipButton) {
				panel = fleetControlPanel;
				shipId = i;
				this.shipButton = shipButton;
			}
			/**
			 * Reads the button's state after the toggle, so an active button means it was just
			 * switched on.
			 */
			public void run() {
				if (shipButton.isActive()) {
					// button turned on
					panel.selectedShips.add(shipId);
					if (panel.shiftDown) {
						// select rows from the previously selected ship to here
						if (shipId < panel.lastSelectedShip) {
							selectRange(shipId,panel.lastSelectedShip);
						}
						else {
							selectRange(panel.lastSelectedShip,shipId);
						}
					}
					// The anchor for the next shift-click is updated on both selection and
					// deselection.
					panel.lastSelectedShip = shipId;					
				}
				else {
					// button turned off
					panel.selectedShips.remove(shipId);
					if (panel.shiftDown) {
						// deselect rows from the previously selected ship to here
						if (shipId < panel.lastSelectedShip) {
							deselectRange(shipId,panel.lastSelectedShip);
						} 
						else {
							deselectRange(panel.lastSelectedShip,shipId);
						}
					}
					panel.lastSelectedShip = shipId;					
				}
				Log.debug(
						"Keyboard modifiers : " +
						"Shift : " + panel.shiftDown + "    " +
						"Ctrl : " + panel.ctrlDown + "    " +
						"Alt : " + panel.altDown
				);
				Log.debug("Selected ships : " + panel.selectedShips.toString());
			}
		
			
			private void deselectRange(int start, int end) {
				// Ranges go by spawn index, not row order, and include only ships in the visible
				// list, covering both ends.
				for (SpaceShip ship : (List<SpaceShip>) panel.visibleShips) {
					if (ship.getSpawnIndex() >= start && ship.getSpawnIndex() <= end) {
						panel.selectedShips.remove(ship.getSpawnIndex());
						ToggleButton button = (ToggleButton)panel.shipButtons.get(ship.getSpawnIndex());
						// Ships scrolled off the page have no button, but their selection still
						// changes.
						if (button != null) {
							button.setActive(false);
						}
					}
				}				
			}

			private void selectRange(int start, int end) {
				for (SpaceShip ship : (List<SpaceShip>) panel.visibleShips) {
					if (ship.getSpawnIndex() >= start && ship.getSpawnIndex() <= end) {
						panel.selectedShips.add(ship.getSpawnIndex());
						ToggleButton button = (ToggleButton)panel.shipButtons.get(ship.getSpawnIndex());
						if (button != null) {
							button.setActive(true);
						}
					}
				}				
			}
		}
