/*
 * Turns a clicked ship entry into a Ship and sends it as a ScenarioObjectMessage, assigned to the
 * team currently active in the panel's FleetManager.
 */
package com.fenneza.fw3.utility.ships;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.messages.ScenarioObjectMessage;
import com.fenneza.fw3.scenario.Ship;

import org.newdawn.slick.util.Log;

class SetPanelShipLaunchAction implements Runnable {

	MenuObject ship;

	final ShipSetPanel owner;

	public SetPanelShipLaunchAction(ShipSetPanel sp, MenuObject object) {
		owner = sp;
		ship = object;
	}

	@Override
	public void run() {
		Ship scenarioObject = new Ship(ship.getXmlPath());
		// The entry's cost is stored as the ship's crew value, and its object class as the model.
		scenarioObject.setCrew(ship.getCost());
		scenarioObject.setModel(ship.getObjectClass());

		// The team is read at click time, so whichever team button was pressed last applies.
		scenarioObject.setTeam(owner.gameState.getActiveTeam());

		Log.info("scenarioObject " + scenarioObject);
		ScenarioObjectMessage message = new ScenarioObjectMessage(scenarioObject);
		message.setOperation((short) 2);
		FW3GameContainer.gameData.send(message);

	}

}
