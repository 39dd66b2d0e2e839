/*
 * Stand-in for the TWLStateBasedGame of the Slick-TWL bridge: a StateBasedGame whose states show TWL
 * widgets. Slick input goes to the widgets first; what they do not consume goes to the current state,
 * once. The widgets are drawn over the state, and the GUI's invokeLater queue and pending layouts run
 * after each state update. Themes are not read; getThemeURL() may return null.
 */
package org.newdawn.slick.twl;

import java.net.URL;

import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.GUI;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.Transition;

public abstract class TWLStateBasedGame extends StateBasedGame {

	private final GUI gui = new GUI();

	protected TWLStateBasedGame(String name) {
		super(name);
	}

	protected abstract URL getThemeURL();

	/** shows the root pane of the entered state, sized to the container */
	void showRootPane(GameContainer container, BasicTWLGameState state) {
		GUI.setDefaultFont(container.getDefaultFont());
		gui.setSize(container.getWidth(), container.getHeight());
		gui.setRootPane(state.getRootPane());
	}

	/** the widgets of the state being left are removed before the transition starts */
	@Override
	public void enterState(int id, Transition leave, Transition enter) {
		gui.setRootPane(null);
		super.enterState(id, leave, enter);
	}

	@Override
	protected void postUpdateState(GameContainer container, int delta) {
		gui.setSize(container.getWidth(), container.getHeight());
		gui.update();
	}

	@Override
	protected void postRenderState(GameContainer container, Graphics g) {
		gui.draw(g);
	}

	@Override
	public void keyPressed(int key, char c) {
		if (!gui.handleKey(key, c, true)) {
			super.keyPressed(key, c);
		}
	}

	@Override
	public void keyReleased(int key, char c) {
		if (!gui.handleKey(key, c, false)) {
			super.keyReleased(key, c);
		}
	}

	@Override
	public void mousePressed(int button, int x, int y) {
		if (!gui.handleMouse(Event.Type.MOUSE_BTNDOWN, x, y, button)) {
			super.mousePressed(button, x, y);
		}
	}

	@Override
	public void mouseReleased(int button, int x, int y) {
		if (!gui.handleMouse(Event.Type.MOUSE_BTNUP, x, y, button)) {
			super.mouseReleased(button, x, y);
		}
	}

	@Override
	public void mouseClicked(int button, int x, int y, int clickCount) {
		if (!gui.handleMouseClick(x, y, button, clickCount)) {
			super.mouseClicked(button, x, y, clickCount);
		}
	}

	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		if (!gui.handleMouse(Event.Type.MOUSE_MOVED, newx, newy, -1)) {
			super.mouseMoved(oldx, oldy, newx, newy);
		}
	}

	@Override
	public void mouseDragged(int oldx, int oldy, int newx, int newy) {
		if (!gui.handleMouse(Event.Type.MOUSE_DRAGGED, newx, newy, -1)) {
			super.mouseDragged(oldx, oldy, newx, newy);
		}
	}

	@Override
	public void mouseWheelMoved(int change) {
		if (!gui.handleMouseWheel(Integer.signum(change))) {
			super.mouseWheelMoved(change);
		}
	}
}
