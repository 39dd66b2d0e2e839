/*
 * Game state that shows a banner and one image button per mod found under data/mods/, so the user
 * picks the theme before logging in. init scales the banner to the display, marks the mod for
 * automatic selection when exactly one exists, and logs GL limits and the server config.
 * createRootPane builds the buttons from a fresh directory scan, and layoutRootPane places them in
 * one or two columns. update carries out any pending automatic selection by entering the login
 * state. A clicked button runs ModChooseTask, and Escape saves the user config and exits.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.parser.FileStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.BasicTWLGameState;
import org.newdawn.slick.twl.ImgButton;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;

public class ModSelectState extends BasicTWLGameState {

    public static final int modSelectStateId = 10;
    StateBasedGame game;
    private Font font;
    private static Image background;
    /**
     * Static banner size read by the static drawBanner; init overwrites these defaults from the
     * loaded image.
     */
    public static int bannerWidth = 800;
    public static int bannerHeight = 100;
    /**
     * Number of mods found. Both init and createRootPane set it, and it bounds the button loop in
     * layoutRootPane.
     */
    private int modCount = 1;
    private ImgButton[] modButtons;
    private final int buttonWidth = 480;
    private final int bannerTopMargin = 20;
    private final int firstRowY = 180;
    private final int columnSpacing = 500;
    private final int rowSpacing = 150;

    @Override
    public int getID() {
        return ModSelectState.modSelectStateId;
    }

    @Override
    public void init(final GameContainer gc, final StateBasedGame sbgame) {
        game = sbgame;
        font = new AngelCodeFont("data/gui/demo2.fnt",
                "data/gui/demo2_00.tga");
        background = new Image("data/gui/fw3.jpg");
        if (background != null) {
            // When two banner widths would exceed the display, the banner is scaled to half the
            // display width with its aspect kept. For example, a 1024 px display and an 800x100
            // image give cutToOne = 1024/1600 = 0.64, so the banner is 512x64.
            if (FW3GameContainer.displayWidth < (2 * background.getWidth())) {
                float cutToOne = FW3GameContainer.displayWidth
                        / (float) (2 * background.getWidth());
                bannerWidth = Math.round(cutToOne * background.getWidth());
                bannerHeight = Math.round(cutToOne * background.getHeight());
            } else {
                bannerWidth = Math.round(background.getWidth());
                bannerHeight = Math.round(background.getHeight());
            }
        }

        List mods = listMods();
        modCount = mods.size();
        // With exactly one mod, its name is stored so that update selects it on the next frame.
        // With zero mods this branch is skipped, so get(0) is never reached.
        if(modCount == 1){
            Log.info("Only one mode "+mods.get(0));
            FW3GameContainer.autoSelectMod = (String) mods.get(0);
        }
        
        // Dumps the driver's extension string and fixed-function limits to the log. These GL calls
        // need a current GL context.
        String extensions = GL11.glGetString(GL11.GL_EXTENSIONS);
        Log.info("-----------------------------------------------------------------------------");
        Log.info("GL extensions : " + extensions);
        Log.info("GL_MAX_ATTRIB_STACK_DEPTH : "
            + GL11.glGetInteger(GL11.GL_MAX_ATTRIB_STACK_DEPTH));
        Log.info("GL_MAX_CLIENT_ATTRIB_STACK_DEPTH : "
            + GL11.glGetInteger(GL11.GL_MAX_CLIENT_ATTRIB_STACK_DEPTH));
        Log.info("GL_MAX_CLIP_PLANES : "
            + GL11.glGetInteger(GL11.GL_MAX_CLIP_PLANES));
        Log.info("GL_MAX_EVAL_ORDER : "
            + GL11.glGetInteger(GL11.GL_MAX_EVAL_ORDER));
        Log.info("GL_MAX_LIGHTS : "
            + GL11.glGetInteger(GL11.GL_MAX_LIGHTS));
        Log.info("GL_MAX_LIST_NESTING : "
            + GL11.glGetInteger(GL11.GL_MAX_LIST_NESTING));
        Log.info("GL_MAX_MODELVIEW_STACK_DEPTH : "
            + GL11.glGetInteger(GL11.GL_MAX_MODELVIEW_STACK_DEPTH));
        Log.info("GL_MAX_NAME_STACK_DEPTH : "
            + GL11.glGetInteger(GL11.GL_MAX_NAME_STACK_DEPTH));
        Log.info("GL_MAX_PIXEL_MAP_TABLE : "
            + GL11.glGetInteger(GL11.GL_MAX_PIXEL_MAP_TABLE));
        Log.info("GL_MAX_PROJECTION_STACK_DEPTH : "
            + GL11.glGetInteger(GL11.GL_MAX_PROJECTION_STACK_DEPTH));
        Log.info("GL_MAX_TEXTURE_SIZE : "
            + GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE));
        Log.info("GL_MAX_TEXTURE_STACK_DEPTH : "
            + GL11.glGetInteger(GL11.GL_MAX_TEXTURE_STACK_DEPTH));
        Log.info("GL_MAX_VIEWPORT_DIMS : "
            + GL11.glGetInteger(GL11.GL_MAX_VIEWPORT_DIMS));
        logConfiguration();
    }

    private void logConfiguration(){
        Log.info("-----------------------------------------------------------------------------");
        Log.info("Configuration : ");
        // Builds "key: value" strings and sorts them, so the log lists entries in key order
        // whatever order the enumeration gives. A key or value that is not a String would make the
        // casts throw.
        ArrayList configList = new ArrayList();
        Enumeration keys = FW3GameContainer.serverConfig.keys();
        while(keys.hasMoreElements()){
            String key = (String) keys.nextElement();
            String value = (String) FW3GameContainer.serverConfig.get(key);
            configList.add(key + ": "+value);
        }
        Collections.sort(configList);
        for (Iterator it = configList.iterator(); it.hasNext();) {
            String element = (String) it.next();
            Log.info(element);
        }
        Log.info("-----------------------------------------------------------------------------");
    }

    @Override
    protected RootPane createRootPane() {
        RootPane rp = super.createRootPane();
        rp.setTheme("");
        // Rescans the directory instead of reusing init's list, and resets modCount to match, so
        // modButtons and layoutRootPane agree on the count.
        List mods = listMods();
        modCount = mods.size();
        modButtons = new ImgButton[modCount];
        int modNo = 0;
        for (Iterator it = mods.iterator(); it.hasNext();) {
            String name = (String) it.next();
            // The button image is the mod's banner.png, which listMods has already checked exists.
            modButtons[modNo] = new ImgButton("data/mods/" + name + "/banner.png");
            modButtons[modNo].addCallback(new ModChooseTask(this, name));
            modButtons[modNo].setTheme("buttonMod");
            rp.add(modButtons[modNo]);
            modNo++;
        }
        return rp;
    }

    @Override
    protected void layoutRootPane() {
        // Computed as 1 + modCount/2, rounded. 3 mods give 2.5, which rounds to 3 rows; 5 mods
        // give 3.5, which rounds to 4 rows. This can be more rows than needed, and the modNo check
        // below skips the empty slots.
        int rowCount = Math.round((float) (1 + modCount / 2f));
        int columnCount = 2;
		// Centres two buttons of buttonWidth with a 20 px gap. On a 1280 px display, (1280 - 960 -
		// 20)/2 = 150, and the second column starts at 150 + 500 = 650.
		int delta = (FW3GameContainer.displayWidth - 2 * buttonWidth - 20) / 2;
        // Fewer than four mods use one centred column. On a 1280 px display that starts at 640 -
        // 240 = 400.
        if(modCount<4){
            columnCount = 1;
            delta = (FW3GameContainer.displayWidth) / 2 - buttonWidth / 2;
        }
        int modNo = 0;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                if (modNo < modCount) {
                    modButtons[modNo].adjustSize();
                    modButtons[modNo].setPosition(delta + col * columnSpacing,
                            firstRowY + row * rowSpacing);
                    modNo++;
                }
            }
        }

    }

    /**
     * Returns the names of subdirectories of data/mods/ that contain banner.png, in the order
     * listFiles gives them, unsorted. If the directory is missing or cannot be listed, listFiles
     * returns null and the list is empty.
     */
    private List listMods() {
        List modLists = new ArrayList();
        File[] files = new File("data/mods/").listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (new File(files[i], "banner.png").exists()) {
                        modLists.add(files[i].getName());
                    }
                }
            }
            return modLists;
        } else {
            return modLists;
        }
    }

    @Override
    public void render(final GameContainer gc, final StateBasedGame sbgame, final Graphics g) {
        g.setFont(font);
        ModSelectState.drawBanner();
    }

    public static void drawBanner() {
        // Centres the banner horizontally at y = 20. init must have loaded background before this
        // is called.
        background.draw((FW3GameContainer.displayWidth / 2)-bannerWidth/2, 20.0F,
                bannerWidth, bannerHeight);
    }

    @Override
    public void update(final GameContainer gc, final StateBasedGame sbgame, final int delta) {
        // autoSelectMod works as a one-shot flag and must not be null. It is cleared before the
        // switch, so the login state is entered only once per selection.
        if (FW3GameContainer.autoSelectMod.length() > 0) {
            Log.info("Auto selected "+FW3GameContainer.autoSelectMod);
            FW3GameContainer.themeName = FW3GameContainer.autoSelectMod;
            FW3GameContainer.autoSelectMod = "";
            enterState(sbgame, LoginState.loginStateId, false);
        }
    }

    @Override
    public void keyReleased(int key, char c) {
        // Saves the user config the same way ExitGameTask does, then ends the JVM.
        if (key == Input.KEY_ESCAPE) {
            FileStorage.saveGameConfig(System.getProperty("user-config.file",
                    "data/config/config-user.cfg"));
            System.exit(0);
        }
    }
}
