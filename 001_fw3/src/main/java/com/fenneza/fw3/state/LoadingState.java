package com.fenneza.fw3.state;

import com.fenneza.fw3.FW3Launcher;
import com.fenneza.fw3.io.FileUtil;
import com.fenneza.fw3.utility.VersionInfo;
import com.fenneza.fw3.utility.text.GameFont;
import com.fenneza.fw3.utility.translation.Translations;

import java.util.Iterator;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.BasicTWLGameState;

/**
 * First launcher screen: loads translations, font, news and patch notes, then opens the main menu
 */
public class LoadingState extends BasicTWLGameState {

	// the stateID
	public static final int stateId = 0;

	/*
	 * (non-Javadoc)
	 * @see org.newdawn.slick.state.GameState#getID()
	 */
	@Override
	public int getID() {
		return stateId;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.newdawn.slick.twl.BasicTWLGameState#init(org.newdawn.slick.GameContainer
	 * , org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void init(GameContainer container, StateBasedGame game) {
		// The frame rate and logic update limits are set on the container, so every state entered
		// afterwards runs with them.
		container.setTargetFrameRate(FW3Launcher.targetFps);
		container.setMinimumLogicUpdateInterval(FW3Launcher.minLogicUpdateInterval);
		container.setMaximumLogicUpdateInterval(FW3Launcher.maxLogicUpdateInterval);

		// translations first, the font glyphs are read from them
		Translations.init(FW3Launcher.config.getProperty("language", "en"));
		// Needs Translations.init to have run first, because the font glyphs are read from the
		// loaded translations.
		GameFont.load();

		// news, patches and the optional background image
		VersionInfo versionInfo = new VersionInfo(FileUtil.loadProperties("versioninfo.properties"));
		// Appends without clearing the list, so running init a second time would list the news
		// twice.
		FW3Launcher.newsList.addAll(versionInfo.getNews());
		// Each patch entry becomes one line, "Patch " followed by the entry's string form.
		for (Iterator it = versionInfo.getPatches().iterator(); it.hasNext();) {
			FW3Launcher.patchNotesList.add("Patch " + it.next());
		}
		// Only the first screenshot is used; with none, backgroundImage keeps whatever value it
		// already had.
		if (!versionInfo.getScreenshots().isEmpty()) {
			FW3Launcher.backgroundImage = FileUtil.loadImage((String) versionInfo.getScreenshots().get(0));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.newdawn.slick.state.BasicGameState#render(org.newdawn.slick.GameContainer
	 * , org.newdawn.slick.state.StateBasedGame, org.newdawn.slick.Graphics)
	 */
	@Override
	public void render(GameContainer gc, StateBasedGame game, Graphics g) {
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.newdawn.slick.state.BasicGameState#update(org.newdawn.slick.GameContainer
	 * , org.newdawn.slick.state.StateBasedGame, int)
	 */
	@Override
	public void update(GameContainer gc, StateBasedGame game, int delta) {
		// All loading happens in init, so the first update goes straight to the main menu and
		// render draws nothing.
		game.enterState(MainMenuState.stateId);
	}
}
