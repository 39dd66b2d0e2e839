/*
 * Stand-in for the BasicTWLGameState of the Slick-TWL bridge: a game state with its own RootPane,
 * created once by createRootPane() and shown whenever the state is entered.
 */
package org.newdawn.slick.twl;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

public abstract class BasicTWLGameState extends BasicGameState {

	protected RootPane rootPane;

	public RootPane getRootPane() {
		if (rootPane == null) {
			rootPane = createRootPane();
		}
		return rootPane;
	}

	/** builds the widgets of this state; called once per state */
	protected RootPane createRootPane() {
		return new RootPane(this);
	}

	/** places the widgets; called when the root pane is shown, resized or gets or loses children */
	protected void layoutRootPane() {
	}

	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		((TWLStateBasedGame) game).showRootPane(container, this);
	}

	public void enterState(StateBasedGame game, int id, boolean fade) {
		if (fade) {
			game.enterState(id, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
		} else {
			game.enterState(id);
		}
	}
}
