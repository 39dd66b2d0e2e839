package com.fenneza.fw3.utility;

import com.fenneza.fw3.utility.text.LocalizedText;

/**
 * Texts shown with a team's name.
 */
public class TeamNames {

	private static final LocalizedText VICTORY_TEXT = new LocalizedText("game.team.victory", "wins the battle!");

	public static String getVictoryText() {
		return VICTORY_TEXT.translate();
	}
}
