/*
 * Stand-in for the RootPane of the Slick-TWL bridge: the root widget of one game state. Laying it out
 * calls the state's layoutRootPane(); events no widget consumed go back to the game, which hands them
 * to the state.
 */
package org.newdawn.slick.twl;

import de.matthiasmann.twl.Widget;

public class RootPane extends Widget {

	private final BasicTWLGameState state;

	public RootPane(BasicTWLGameState state) {
		this.state = state;
	}

	@Override
	protected void layout() {
		state.layoutRootPane();
	}
}
