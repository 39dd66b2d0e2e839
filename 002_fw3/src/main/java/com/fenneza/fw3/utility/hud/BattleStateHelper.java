package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.lobby.MainGameState;

/**
 * Puts the static state shared by the battle screen and its hud back to its starting values, so a
 * new battle does not inherit what the previous one left open.
 */
public class BattleStateHelper {

	/**
	 * Call before each battle starts. Every field listed here is static and outlives a single
	 * battle.
	 */
	public static void reinitMainStateSingletons() {
		MainGameState.frameTick = 0;
		AdvancedMunitionPanel.state = AdvancedMunitionPanel.STATE_IDLE;
		Hud.advancedMode = 0;
		HudRenderer.displayMode = 1;
	}
}
