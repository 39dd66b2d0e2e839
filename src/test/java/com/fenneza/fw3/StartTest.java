package com.fenneza.fw3;

import org.junit.jupiter.api.Test;

/** both programs open their window and reach their first screens */
public class StartTest {

	@Test
	public void gameOpensOnTheIntro() throws Exception {
		// Passes once the game's current state is 1.
		Harness.game(20000, (game, container) -> game.getCurrentStateID() == 1);
	}

	@Test
	public void launcherReachesItsMainMenu() throws Exception {
		// Passes once the launcher's current state is 40.
		Harness.launcher(20000, (game, container) -> game.getCurrentStateID() == 40);
	}
}
