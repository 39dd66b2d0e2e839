/*
 * Makes team 1 the active team in the shared FleetManager, so ships launched afterwards join it.
 */
package com.fenneza.fw3.utility.ships;

class SetPanelTeamAAction implements Runnable {

	final ShipSetPanel owner;

	SetPanelTeamAAction(ShipSetPanel sp) {
		owner = sp;
	}

	@Override
	public void run() {
		owner.gameState.setActiveTeam(1);
	}

}
