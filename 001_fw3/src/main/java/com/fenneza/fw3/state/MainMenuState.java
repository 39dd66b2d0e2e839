package com.fenneza.fw3.state;

import com.fenneza.fw3.FW3Launcher;
import com.fenneza.fw3.io.FileUtil;
import com.fenneza.fw3.utility.text.GameFont;
import com.fenneza.fw3.utility.text.ScrollableTextDialog;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.ComboBox;
import de.matthiasmann.twl.model.SimpleChangableListModel;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.BasicTWLGameState;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;

/**
 * Main Menu screen
 */
public class MainMenuState extends BasicTWLGameState {

	// the stateID
	public static final int stateId = 40;

	// graphical context
	private Graphics graphics;

	// background image
	private Image background;

	// check activity on screen
	private boolean active = false;

	// lines shown in the news panel
	private List newsItems;

	// theme
	public static final String buttonTheme = "buttonGeneric";

	// margins
	public static final int sideMargin = 200;
	public static final int buttonMargin = 150;

	// fw3 main exe
	public static final String gameExecutable = "FW3.exe";

	// website urls
	public static final String homepageUrl = "http://www.launcher-home.example";
	public static final String forumUrl = "http://forum.launcher-home.example/";
	public static final String chatUrl = "http://webchat.freenode.net/?channels=fw3";

	// current version of FW3
	private float fwVersion = 0.0f;

	// game container
	GameContainer container;

	// Main panel on the left
	ScrollableTextDialog newsPanel;

	// Buttons 
	private Button playButton;
	private Button homepageButton;
	private Button chatButton;
	private Button forumsButton;
	Button patchNotesButton;
	Button newsButton;
	ComboBox versionSelect;

	// showed version model
	SimpleChangableListModel versionModel = new SimpleChangableListModel();

	/*
	 * (non-Javadoc)
	 * @see org.newdawn.slick.state.GameState#getID()
	 */
	@Override
	public int getID() {
		// This id must be unique among the states added to the launcher.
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
		this.container = container;
		// Created here because setNewsItems clears this list on every enter.
		newsItems = new ArrayList();
	}

	/*
	 * (non-Javadoc)
	 * @see org.newdawn.slick.twl.BasicTWLGameState#createRootPane()
	 */
	@Override
	protected RootPane createRootPane() {
		RootPane root = super.createRootPane();
		root.setTheme("");

		// news panel
		newsPanel = new ScrollableTextDialog();
		root.add(newsPanel);
		newsPanel.adjustSize();
		newsPanel.setTheme("");
		newsPanel.placeRelative(0.0f, 0.5f);

		// play button
		playButton = new Button("");
		playButton.addCallback(new Runnable() {
			public void run() {
				try {
					// Starts the game as a separate process and then closes the launcher. If the
					// launch fails, the error is logged and the launcher stays open.
					new ProcessBuilder(gameExecutable).start();
					container.exit();

				} catch (IOException ex) {
					Log.error(ex);
				}
			}
		});
		playButton.setTheme(buttonTheme);
		playButton.setText("PLAY");
		root.add(playButton);

		// homepage button
		homepageButton = new Button("");
		homepageButton.addCallback(new Runnable() {
			public void run() {
				URI uri;
				try {
					uri = new URI(homepageUrl);
					// Nothing happens when the platform cannot open a browser.
					openUri(uri);

				} catch (URISyntaxException ex) {
					Log.error(ex);
				}
			}
		});
		homepageButton.setTheme(buttonTheme);
		homepageButton.setText("Homepage");
		root.add(homepageButton);

		// chat button
		chatButton = new Button("");
		chatButton.addCallback(new Runnable() {
			public void run() {
				URI uri;
				try {
					uri = new URI(chatUrl);
					openUri(uri);

				} catch (URISyntaxException ex) {
					Log.error(ex);
				}
			}
		});
		chatButton.setTheme(buttonTheme);
		chatButton.setText("Chat");
		root.add(chatButton);

		// forums button
		forumsButton = new Button("");
		forumsButton.addCallback(new Runnable() {
			public void run() {
				URI uri;
				try {
					uri = new URI(forumUrl);
					openUri(uri);

				} catch (URISyntaxException ex) {
					Log.error(ex);
				}
			}
		});
		forumsButton.setTheme(buttonTheme);
		forumsButton.setText("Forums");
		root.add(forumsButton);

		// news button
		newsButton = new Button("");
		newsButton.addCallback(new Runnable() {
			public void run() {
				// The News and Patch notes buttons share one position. Only one is visible at a
				// time, and it switches the panel to the other list.
				newsButton.setVisible(false);
				patchNotesButton.setVisible(true);
				// setNewsItems copies the entries, so the shared static list is never changed by
				// the panel.
				setNewsItems(FW3Launcher.newsList);
				newsPanel.scrollToTop();
			}
		});
		newsButton.setTheme(buttonTheme);
		newsButton.setText("News");
		root.add(newsButton);

		// patch notes button
		patchNotesButton = new Button("");
		patchNotesButton.addCallback(new Runnable() {
			public void run() {
				newsButton.setVisible(true);
				patchNotesButton.setVisible(false);
				setNewsItems(FW3Launcher.patchNotesList);
				newsPanel.scrollToTop();
			}
		});
		patchNotesButton.setTheme(buttonTheme);
		patchNotesButton.setText("Patch notes");
		root.add(patchNotesButton);

		// versioning
		versionModel = new SimpleChangableListModel();

		// now we can create the box that holds our versionning (not added to the root pane)
		versionSelect = new ComboBox(versionModel);
		versionSelect.setTheme("combobox");
		versionSelect.setComputeWidthFromModel(true);
		versionSelect.addCallback(new Runnable() {
			public void run()
			{
				versionSelect.getSelected();
			}
		});

		return root;
	}

	/*
	 * (non-Javadoc)
	 * @see org.newdawn.slick.twl.BasicTWLGameState#layoutRootPane()
	 */
	@Override
	protected void layoutRootPane() {
		// Place all the buttons and news panel

		// NEWS PANEL
		newsPanel.setPosition(50, 210);
		// Integer division happens before the multiplication. At 1024x768 the panel is 748x468 and
		// its content area is 728x448.
		newsPanel.setSize((FW3Launcher.screenWidth / 4) * 3 - 20, FW3Launcher.screenHeight - 300);
		newsPanel.setContentWidth((FW3Launcher.screenWidth / 4) * 3 - 40);
		newsPanel.setContentHeight(FW3Launcher.screenHeight - 320);

		// PLAY BUTTON
		playButton.adjustSize();
		// Buttons form a column 150 px from the right edge (x 874 at a width of 1024), with rows
		// at y 210, 300, 350, 400 and 450.
		playButton.setPosition(FW3Launcher.screenWidth - 150, 210);
		playButton.setSize(120, 50);
		playButton.setVisible(true);

		// NEWS/PATCH BUTTON
		newsButton.setPosition(FW3Launcher.screenWidth - 150, 300);
		newsButton.setSize(120, 30);
		// The news list is shown first, so only the Patch notes button is visible at the start.
		newsButton.setVisible(false);

		patchNotesButton.setPosition(FW3Launcher.screenWidth - 150, 300);
		patchNotesButton.setSize(120, 30);
		patchNotesButton.setVisible(true);

		// HOMEPAGE BUTTON
		homepageButton.setPosition(FW3Launcher.screenWidth - 150, 350);
		homepageButton.setSize(120, 30);
		homepageButton.setVisible(true);

		// CHAT BUTTON
		chatButton.setPosition(FW3Launcher.screenWidth - 150, 400);
		chatButton.setSize(120, 30);
		chatButton.setVisible(true);

		// FORUMS BUTTON
		forumsButton.setPosition(FW3Launcher.screenWidth - 150, 450);
		forumsButton.setSize(120, 30);
		forumsButton.setVisible(true);

		// VERSION BOX
		versionSelect.setPosition(FW3Launcher.screenWidth - 150, 160);
		versionSelect.setSize(120, 50);
		versionSelect.setMaxSize(120, 60);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.newdawn.slick.state.BasicGameState#enter(org.newdawn.slick.GameContainer
	 * , org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void enter(GameContainer gc, StateBasedGame game) throws SlickException {
		super.enter(gc, game);
		// Kept so F10 can take a screenshot from keyReleased, which receives no graphics context.
		graphics = gc.getGraphics();

		// set the news items that appear in the panel
		setNewsItems(FW3Launcher.newsList);

		// read the current FW3 version
		fwVersion = readInstalledVersion();

		// set true for render the screen
		active = true;
	}

	/**
	 * (non-Javadoc)
	 * @see org.newdawn.slick.state.BasicGameState#leave(org.newdawn.slick.GameContainer
	 * , org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void leave(GameContainer gc, StateBasedGame game) throws SlickException {
		super.leave(gc, game);
		active = false;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.newdawn.slick.state.BasicGameState#render(org.newdawn.slick.GameContainer
	 * , org.newdawn.slick.state.StateBasedGame, org.newdawn.slick.Graphics)
	 */
	@Override
	public void render(GameContainer gc, StateBasedGame game, Graphics g) {
		// Drawing happens only between enter and leave.
		if (active) {

			// texts version (launcher & FW3)

			// launcher
			GameFont.drawString(40, 20, FW3Launcher.screenHeight - 50, "Launcher version : 0.4");
			// FW3
			GameFont.drawString(40, FW3Launcher.screenWidth - 150, FW3Launcher.screenHeight - 50, "FW3 version : " + fwVersion);

			// bg render
			if (background != null) {
				background.draw(FW3Launcher.screenWidth / 2 - background.getWidth() / 2, FW3Launcher.screenHeight / 2 - background.getHeight() / 2);
			}

			// draw optional background image
			if (FW3Launcher.backgroundImage != null) {
				// Centered horizontally 10 px from the top and scaled to imageWidth x imageHeight.
				// With the defaults at 1024 px, x = 512 - 400 = 112.
				FW3Launcher.backgroundImage.draw(FW3Launcher.screenWidth / 2 - FW3Launcher.imageWidth / 2, 10, FW3Launcher.imageWidth, FW3Launcher.imageHeight);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.newdawn.slick.state.BasicGameState#update(org.newdawn.slick.GameContainer
	 * , org.newdawn.slick.state.StateBasedGame, int)
	 */
	@Override
	public void update(GameContainer gc, StateBasedGame game, int arg2) {
	}

	/**
	 * Using it for close the launcher or take a screen shot.
	 */
	public void keyReleased(int key, char c) {
		// Both keys are checked on their own, and Escape closes the whole launcher.
		if (key == Input.KEY_ESCAPE) {
			container.exit();
		}
		if (key == Input.KEY_F10) {
			FileUtil.takeScreenshot(graphics);
		}
	}

	/**
	 * Display the current items in the text panel
	 */
	public void updateNewsText() {

		// Every item is followed by a newline, including the last one.
		String showed = "";
		for (String str : (List<String>) newsItems) {
			showed += str + "\n";
		}
		newsPanel.setText(showed);
	}

	/**
	 * Open the given URI in the default browser if the desktop supports it
	 * 
	 * @param uri the address to open
	 */
	private void openUri(URI uri) {
		// getDesktop is called only when the desktop is supported, because it throws otherwise.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
			} 
			catch (Exception e) {
				Log.error(e);
			}
		}
	}

	/**
	 * Set informations to show
	 * 
	 * @param text text to show
	 */
	private void setNewsItems(List text) {
		newsItems.clear();
		// Every element must be a String, otherwise the cast throws a ClassCastException.
		for (String s : (List<String>) text) {
			newsItems.add(s);
		}
		updateNewsText();
	}

	/**
	 * Reads the current version of FW3. Used when showing the launcher
	 * 
	 * @return the FW3 version on this computer
	 */
	private float readInstalledVersion() {
		float returnValue = 0;

		Properties installedVersion = FileUtil.loadProperties("versioninfo.properties");
		// A missing file or key gives "0", which is shown as 0.0. The value is shown as a float,
		// so "1.10" is displayed as 1.1.
		String installedVersionStr = installedVersion.getProperty("installedVersion", "0");

		try {
			returnValue = Float.parseFloat(installedVersionStr);
			Log.debug("installedVersionStr " + installedVersionStr);
		} catch (NumberFormatException e) {
			Log.error(installedVersionStr + " is not a float number !");
			returnValue = 0.0f;
		}
		return returnValue;
	}
}
