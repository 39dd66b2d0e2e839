/*
 * Builds and runs the options screen. createRootPane makes the TWL widgets and wires each one to a
 * small Runnable in this package, layoutRootPane places them in three columns, and enter refills
 * the language, resolution and HUD lists and preselects the current settings. The listeners write
 * straight into static fields of FW3GameContainer and read this state's package-visible widgets,
 * models, index fields and container. Nothing is written to disk unless the save button runs
 * SaveConfigAction, so leaving by the back button or Escape still keeps the changed values in
 * memory. Rendering only draws the background, and only between enter and leave.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.text.LocalizedText;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.ComboBox;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Scrollbar;
import de.matthiasmann.twl.ToggleButton;
import de.matthiasmann.twl.model.SimpleChangableListModel;
import de.matthiasmann.twl.model.SimpleIntegerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.BasicTWLGameState;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;

public class OptionsState extends BasicTWLGameState {
	/**
	 * Id this state reports through getID.
	 */
	public static final int OPTIONS_STATE_ID = 35;

	/**
	 * Set in init and passed to enterState by BackAction and keyReleased.
	 */
	StateBasedGame game;

	private Font font;
	private Image background;

	private static int leftColumnX = 100;
	private static int middleColumnX = 400;
	private static int rightColumnX = 800;
	private static int controlOffsetX = 100;

	public static final String NONE_CHOICE = "none";

	//current Panel main elements
	private Button backButton;
	private Button saveButton;
	private ToggleButton showFpsToggle;
	private ToggleButton fullscreenToggle;
	private ToggleButton vsyncToggle;
	private Label languageLabel;
	private Label resolutionLabel;
	private Label hudLabel;
	private Label fullscreenLabel;
	private Label vsyncLabel;
	private Label showFpsLabel;
	private Label soundVolumeLabel;
	private Label musicVolumeLabel;
	private Label restartLabel;

	Scrollbar soundVolumeBar;
	Scrollbar musicVolumeBar;

	ComboBox languageBox;
	SimpleChangableListModel languageModel = new SimpleChangableListModel();

	ComboBox resolutionBox;
	SimpleChangableListModel resolutionModel = new SimpleChangableListModel();

	ComboBox hudBox;
	SimpleChangableListModel hudModel = new SimpleChangableListModel();

	/**
	 * Index last accepted by each selection listener. The value -1 means none yet, so the first
	 * real pick always differs from it and is applied.
	 */
	int languageIndex = -1;
	int resolutionIndex = -1;
	int hudIndex = -1;

	/**
	 * Set in init; ShowFpsToggleAction and VsyncToggleAction apply their flags to it at once.
	 */
	GameContainer container;

	private int screenWidth = FW3GameContainer.displayWidth;
	private int comboWidth = 150;

	/**
	 * Each text pairs a key with a default string. translate() is called on them only in
	 * createRootPane, so the captions are fixed when the widgets are built.
	 */
	public static final LocalizedText SAVE_TEXT = new LocalizedText("options.button.save", "SAVE");
	public static final LocalizedText CANCEL_TEXT = new LocalizedText("options.button.back", "CANCEL");
	public static final LocalizedText LANGUAGE_TEXT = new LocalizedText("options.language", "Language");
	public static final LocalizedText RESOLUTION_TEXT = new LocalizedText("options.resolution", "Resolution");
	public static final LocalizedText HUD_TEXT = new LocalizedText("options.hud", "Hud override");
	public static final LocalizedText FULLSCREEN_TEXT = new LocalizedText("options.fullscreen", "Fullscreen");
	public static final LocalizedText VSYNC_TEXT = new LocalizedText("options.vsync", "Vsync");
	public static final LocalizedText SHOW_FPS_TEXT = new LocalizedText("options.show.fps", "Show FPS");
	public static final LocalizedText SOUND_VOLUME_TEXT = new LocalizedText("options.sound.volume", "Sound volume");
	public static final LocalizedText MUSIC_VOLUME_TEXT = new LocalizedText("options.music.volume", "Music volume");
	public static final LocalizedText RESTART_REQUIRED_TEXT = new LocalizedText("options.restart.required", "Restart required for video or language settings changes");
	public static final LocalizedText YES_TEXT = new LocalizedText("options.yes", "YES");
	public static final LocalizedText NO_TEXT = new LocalizedText("options.no", "NO");

	private boolean active = false;

	@Override
	public int getID() {
		return OPTIONS_STATE_ID;
	}

	/**
	 * Stores game and container for the callbacks and loads the font that render selects.
	 */
	public void init(GameContainer container, StateBasedGame game) {
		this.game = game;
		this.container = container;

		font = new AngelCodeFont("data/gui/demo2.fnt", "data/gui/demo2_00.tga");
	}

	@Override
	protected RootPane createRootPane() {
		RootPane rootPane = super.createRootPane();
		//Background                     
		rootPane.setTheme("");

		showFpsToggle = new ToggleButton();
		showFpsToggle.setTheme("buttonGeneric");
		showFpsToggle.addCallback(new ShowFpsToggleAction(this));
		rootPane.add(showFpsToggle);
		showFpsLabel = new Label(SHOW_FPS_TEXT.translate());
		rootPane.add(showFpsLabel);

		resolutionLabel = new Label(RESOLUTION_TEXT.translate());
		rootPane.add(resolutionLabel);

		fullscreenLabel = new Label(FULLSCREEN_TEXT.translate());
		rootPane.add(fullscreenLabel);

		languageLabel = new Label(LANGUAGE_TEXT.translate());
		rootPane.add(languageLabel);

		hudLabel = new Label(HUD_TEXT.translate());
		rootPane.add(hudLabel);

		musicVolumeLabel = new Label(MUSIC_VOLUME_TEXT.translate());
		rootPane.add(musicVolumeLabel);

		soundVolumeLabel = new Label(SOUND_VOLUME_TEXT.translate());
		rootPane.add(soundVolumeLabel);

		vsyncLabel = new Label(VSYNC_TEXT.translate());
		rootPane.add(vsyncLabel);

		restartLabel = new Label(RESTART_REQUIRED_TEXT.translate());
		rootPane.add(restartLabel);

		soundVolumeBar = new Scrollbar(Scrollbar.Orientation.HORIZONTAL);
		// The sound bar runs 0..100 and shows soundVolume times ten; SoundVolumeListener
		// divides by ten, so a stored 7 shows as 70.
		soundVolumeBar.setModel(new SimpleIntegerModel(0, 100, FW3GameContainer.soundVolume * 10));
		soundVolumeBar.addCallback(new SoundVolumeListener(this));
		soundVolumeBar.setVisible(true);
		rootPane.add(soundVolumeBar);

		musicVolumeBar = new Scrollbar(Scrollbar.Orientation.HORIZONTAL);
		// Same scale as the sound bar, backed by musicVolume: a stored 5 shows as 50.
		musicVolumeBar.setModel(new SimpleIntegerModel(0, 100, FW3GameContainer.musicVolume * 10));
		musicVolumeBar.addCallback(new MusicVolumeListener(this));
		musicVolumeBar.setVisible(true);
		rootPane.add(musicVolumeBar);

		fullscreenToggle = new ToggleButton();
		fullscreenToggle.setTheme("buttonGeneric");
		fullscreenToggle.addCallback(new FullscreenToggleAction(this));
		rootPane.add(fullscreenToggle);

		vsyncToggle = new ToggleButton();
		vsyncToggle.setTheme("buttonGeneric");
		vsyncToggle.addCallback(new VsyncToggleAction(this));
		rootPane.add(vsyncToggle);

		languageModel = new SimpleChangableListModel();
		languageBox = new ComboBox(languageModel);
		languageBox.setTheme("combobox");
		languageBox.setComputeWidthFromModel(true);
		languageBox.addCallback(new LanguageSelectListener(this));
		rootPane.add(languageBox);

		resolutionModel = new SimpleChangableListModel();
		resolutionBox = new ComboBox(resolutionModel);
		resolutionBox.setTheme("combobox");
		resolutionBox.setComputeWidthFromModel(true);
		resolutionBox.addCallback(new ResolutionSelectListener(this));
		rootPane.add(resolutionBox);

		hudModel = new SimpleChangableListModel();
		hudBox = new ComboBox(hudModel);
		hudBox.setTheme("combobox");
		hudBox.setComputeWidthFromModel(true);
		hudBox.addCallback(new HudSelectListener(this));
		rootPane.add(hudBox);

		backButton = new Button("");
		backButton.addCallback(new BackAction(this));
		backButton.setTheme("buttonGeneric");
		backButton.setText(CANCEL_TEXT.translate());
		rootPane.add(backButton);

		saveButton = new Button("");
		saveButton.addCallback(new SaveConfigAction(this));
		saveButton.setTheme("buttonGeneric");
		saveButton.setText(SAVE_TEXT.translate());
		rootPane.add(saveButton);

		return rootPane;
	}

    /**
     * Positions are absolute pixels. Rows start at y=200 and step by rowZ=50, so the middle column
     * puts resolution at 200, show FPS at 250, fullscreen at 300 and vsync at 350, while the right
     * column puts sound at 200 and music at 250.
     */
    protected void layoutRootPane() {   
    	
    	int rowY = 200;
    	int rowZ = 50; //inter row Y offset

    	restartLabel.adjustSize();
    	restartLabel.setPosition(leftColumnX, 150);
    	
    	//First column:
    	languageLabel.adjustSize();
        languageLabel.setPosition(leftColumnX, rowY);
    	// Combo boxes are shifted 15 px left and up from the control column; for the language box
    	// that gives x=185, y=185.
    	languageBox.setPosition(leftColumnX + controlOffsetX - 15, rowY - 15);
    	languageBox.setSize(150, 50);
    	languageBox.setMaxSize(150, 60);

    	hudLabel.adjustSize();
    	// The HUD row does not use rowZ: its label sits at y=255 and its box at y=240, under the
    	// language row.
    	hudLabel.setPosition(leftColumnX, rowY + 55);
    	hudBox.setPosition(leftColumnX + controlOffsetX - 15, rowY + 40);
    	hudBox.setSize(150, 50);
    	hudBox.setMaxSize(150, 60);

    	//Second column:
    	resolutionLabel.adjustSize();
    	resolutionLabel.setPosition(middleColumnX, rowY);
    	resolutionBox.setPosition(middleColumnX + controlOffsetX - 15, rowY - 15);
    	resolutionBox.setSize(250, 50);
    	resolutionBox.setMaxSize(250, 60);
   	
	   	rowY += rowZ;
	   	showFpsLabel.adjustSize();
	   	showFpsLabel.setPosition(middleColumnX, rowY);
	   	showFpsToggle.adjustSize();
    	showFpsToggle.setPosition(middleColumnX + controlOffsetX, rowY);
    	// Toggle states are reset from the shared flags each time layout runs, so they follow the
    	// values the toggle actions write.
    	showFpsToggle.setActive(FW3GameContainer.showFps);

	   	rowY += rowZ;
	   	fullscreenLabel.adjustSize();
	   	fullscreenLabel.setPosition(middleColumnX, rowY);
	   	fullscreenToggle.adjustSize();
    	fullscreenToggle.setPosition(middleColumnX + controlOffsetX, rowY);
    	fullscreenToggle.setActive(FW3GameContainer.fullscreen);
    	
	   	rowY += rowZ;
	   	vsyncLabel.adjustSize();
	   	vsyncLabel.setPosition(middleColumnX, rowY);
	   	vsyncToggle.adjustSize();
    	vsyncToggle.setPosition(middleColumnX + controlOffsetX, rowY);
    	// The vsync toggle reads verticalSync, the same field VsyncToggleAction flips and hands
    	// to setVSync.
    	vsyncToggle.setActive(FW3GameContainer.verticalSync);

    //third column
	   	rowY = 200;
	   	soundVolumeLabel.adjustSize();
    	soundVolumeLabel.setPosition(rightColumnX, rowY);
    	soundVolumeBar.setVisible(true);
    	soundVolumeBar.setMinSize(200,12);
    	soundVolumeBar.adjustSize();
    	soundVolumeBar.setPosition(rightColumnX + controlOffsetX, rowY - 8);
    	// A page and step size of 10 match the divide-by-ten listeners, so one step moves the
    	// stored volume by one.
    	soundVolumeBar.setPageSize(10);
    	soundVolumeBar.setStepSize(10);
    	
	   	rowY += rowZ;
    	musicVolumeLabel.adjustSize();
    	musicVolumeLabel.setPosition(rightColumnX, rowY);
    	musicVolumeBar.setVisible(true);
    	musicVolumeBar.setMinSize(200,12);
    	musicVolumeBar.adjustSize();
    	musicVolumeBar.setPosition(rightColumnX + controlOffsetX, rowY - 8);
    	musicVolumeBar.setPageSize(10);
    	musicVolumeBar.setStepSize(10);

    //bottom line
    	saveButton.adjustSize();
    	// Both buttons share the row at y=50, with cancel at x=100 and save at x=300.
    	saveButton.setPosition(300, 50);
    	
    	backButton.adjustSize();
    	backButton.setPosition(100, 50);
	}

	public void enter(GameContainer container, StateBasedGame game) {
		// Runs on each entry to the screen, so the lists reflect the files and display modes
		// present at that moment.
		super.enter(container, game);

        // If the background image cannot be loaded it stays null, and render checks for null
        // before drawing.
        try {
        	background = new Image("data/mods/" + FW3GameContainer.themeName + "/gui/background.jpg");
		} catch (Exception e){
        	Log.error("data/mods/" + FW3GameContainer.themeName + "/gui/backgroundMenu.jpg not found");
        	background = null;
        }

		List langueArray = listPlainFiles("data/config/translations/");
		languageModel.clear();
		languageModel.addElements(langueArray);
        // The stored languageIndex is selected first; if the current localeFile is among the
        // files, that entry is selected instead. With files [a, b] and localeFile b, the box shows
        // index 1.
        languageBox.setSelected(languageIndex);
        if(langueArray.contains(FW3GameContainer.localeFile)) {
	    	int i = langueArray.indexOf(FW3GameContainer.localeFile);
	    	languageBox.setSelected(i);        	
        }

		List resolutionArray = loadDisplayModes();
		resolutionModel.clear();
		resolutionModel.addElements(resolutionArray);
		// When loadDisplayModes succeeds it always includes the current display size, so
		// resolutionIndex then points at that entry.
		String resString = FW3GameContainer.displayWidth + "x" + FW3GameContainer.displayHeight;
		if(resolutionArray.contains(resString)) {
			resolutionIndex = resolutionArray.indexOf(resString);
    	}
    	resolutionBox.setSelected(resolutionIndex);

		// HUD choices are NONE_CHOICE followed by the subdirectories of the current theme's hud
		// folder, so a hudOverride of "none" selects index 0.
		List hudArray = listDirectories("data/mods/" + FW3GameContainer.themeName + "/hud/");
		hudModel.clear();
		hudModel.addElements(hudArray);
        hudBox.setSelected(hudIndex);
        if(hudArray.contains(FW3GameContainer.hudOverride)) {
	    	int i = hudArray.indexOf(FW3GameContainer.hudOverride);
	        hudBox.setSelected(i);        	
        }

        // Lets render draw; leave clears it again.
        active = true;
	}

	public void leave(GameContainer container, StateBasedGame game) {
		super.leave(container, game);
		active = false;
	}

	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		if (active) {
			g.setFont(font);
			g.setColor(Color.blue);
			if(background != null) {
				// Stretches the background over the whole display size.
				background.draw(0, 0, FW3GameContainer.displayWidth, FW3GameContainer.displayHeight);
			}
		}
	}

	public void update(GameContainer container, StateBasedGame game, int delta) {
	}


	/**
	 * Loads the available display modes for the options screen
	 */
	private List loadDisplayModes() {
		// Collects unique WIDTHxHEIGHT strings, since several modes can share a size at different
		// depths or refresh rates, and adds the current display size if it is absent. Sorting
		// compares strings, not numbers, so 1024x768 comes before 800x600 and 1280x1024 before
		// 1280x720. If LWJGL throws, the error is logged and the list comes back empty.
		List renderComponentTypeArray = new ArrayList();

		DisplayMode[] displayModes;
		try {
			displayModes = Display.getAvailableDisplayModes();
			for (DisplayMode displayMode : displayModes) {
				String option = displayMode.getWidth() + "x" + displayMode.getHeight();
				if (!renderComponentTypeArray.contains(option)) {
					renderComponentTypeArray.add(option);
				}
			}
			String resString = FW3GameContainer.displayWidth + "x" + FW3GameContainer.displayHeight;
			if (!renderComponentTypeArray.contains(resString)) {
				renderComponentTypeArray.add(resString);
			}
			Collections.sort(renderComponentTypeArray);
		} catch (LWJGLException e) {
			Log.error(e);
		}

		Log.info("display modes : " + renderComponentTypeArray);

		return renderComponentTypeArray;
	}

	private List listPlainFiles(String directoryName) {
		// Collects the names of the non-directory entries directly inside the folder, in the
		// unsorted order File.listFiles gives. A missing path, or one that is not a directory,
		// yields an empty list.
		List dataArray = new ArrayList();
		File[] fList;
		File directory = new File(directoryName);

		// get the all file list from A directory
		fList = directory.listFiles();

		if (fList==null) return dataArray;
		
		for (int i=0; i < fList.length; i++){
            if (fList[i].isDirectory()){
            } else {
            	dataArray.add(fList[i].getName());
            }
		}
		Log.info("dataFile : " + dataArray);

		return dataArray;
	}

	private List listDirectories(String directoryName) {
		// Collects the subdirectory names after NONE_CHOICE. NONE_CHOICE is added before the null
		// check, so it is present even when the folder is missing.
		List dataArray = new ArrayList();
		File[] fList;
		File directory = new File(directoryName);

		// get the all file list from A directory
		fList = directory.listFiles();

        dataArray.add(NONE_CHOICE);
		if (fList==null) return dataArray;
		
		for (int i=0; i < fList.length; i++){
            if (fList[i].isDirectory()){
            	dataArray.add(fList[i].getName());
            }
		}
		Log.info("dataFile : " + dataArray);

		return dataArray;
	}

	public void keyReleased(int key, char c) {
		// Escape leaves the screen the same way as the cancel button, without saving.
		if (key == Input.KEY_ESCAPE) {
			enterState(game, 30, FW3GameContainer.stateFadeTransition);
		}
	}

}
