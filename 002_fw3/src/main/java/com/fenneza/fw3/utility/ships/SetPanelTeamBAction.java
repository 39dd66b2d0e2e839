/*
 * Makes team 2 the active team in the shared FleetManager, so ships launched afterwards join it.
 */
package com.fenneza.fw3.utility.ships;

class SetPanelTeamBAction implements Runnable {

	final ShipSetPanel owner;

	SetPanelTeamBAction(ShipSetPanel sp) {
		owner = sp;
	}

	@Override
	public void run() {
		owner.gameState.setActiveTeam(2);

	}

}
