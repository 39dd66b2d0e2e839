package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.ships.FontManager;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.gui.AbstractComponent;
import org.newdawn.slick.gui.ComponentListener;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.BasicTWLGameState;
import org.newdawn.slick.util.Log;

/**
 * A basic state to provide intro while the game is loading
 * 
 */
public class IntroState extends BasicTWLGameState implements
		ComponentListener {
	/** The ID given to this state */
	public static final int STATE_ID = 1;

	private Font font;

	private StateBasedGame game;

	/**
	 * Time in milliseconds before the intro leaves by itself.
	 */
	private int duration = 4000;
	/**
	 * Milliseconds accumulated from update deltas since this state was first updated; it is never
	 * reset.
	 */
	private int elapsed = 0;  //for automatic transition to next state

	private Image logo;

	public int getID() {
		return STATE_ID;
	}

	/**
	 * Shows the logo until the time runs out, a key is released, or spectator mode is on.
	 */
	@SuppressWarnings("deprecation")
	public void init(GameContainer container, StateBasedGame game)
			throws SlickException {

		this.game = game;
		
		font = new AngelCodeFont("data/gui/demo2.fnt", "data/gui/demo2_00.tga");

		FontManager.loadFonts();

		// A missing logo only leaves the screen blank, so loading goes on without it.
		try {
			logo = new Image("data/gui/racoon.png");
		} catch (Exception smex) {
			Log.error("data/gui/racoon.png not found");  //image not critical
			logo = null;
		}

	}
	
	public void render(GameContainer container, StateBasedGame game, Graphics g)
			{

		g.setFont(font);
		g.setColor(Color.white);

		// The logo is centred; for example, a 200 pixel wide logo on an 800 pixel display is drawn
		// at x = 300.
		if (logo != null) {
			logo.draw(FW3GameContainer.displayWidth / 2 - logo.getWidth() / 2,
				FW3GameContainer.displayHeight / 2 - logo.getHeight() / 2);
		}

	}

	public void update(GameContainer container, StateBasedGame game, int delta)
			{
		
		// track elapsed time to transition to the next state automatically
		elapsed += delta;

		// The check is strictly greater, so at 4000 ms the intro still stays; the next update
		// leaves.
		if(elapsed > duration) {
			enterState(game, 10, FW3GameContainer.stateFadeTransition);
		}
		
		// Skipping the intro leaves on the first update, whatever the elapsed time.
		if (FW3GameContainer.autoSkipIntro) {
			Log.info("Skipping intro");
			enterState(game, 10, FW3GameContainer.stateFadeTransition);
		}

	}
	
	/**
	 * Notification that a key has been released
	 * 
	 * @param key
	 *            The key code that was released
	 * @param c
	 *            The character of the key that was released
	 */
	public void keyReleased(int key, char c) {
		// Enter and Space both skip the intro to the same state as the timeout.
		if ( key == Input.KEY_ENTER) {
			enterState(this.game, 10, FW3GameContainer.stateFadeTransition);
		}
		if ( key == Input.KEY_SPACE) { 
			enterState(this.game, 10, FW3GameContainer.stateFadeTransition);
		}
	}
  
	/**
	 * Required by ComponentListener; this state reacts to no component.
	 */
	public void componentActivated(AbstractComponent source) {}

}
