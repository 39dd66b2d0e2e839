/*
 * Lobby screen (state 30) built on the chat base class. createRootPane builds the IP and password
 * fields, four buttons, the chat widgets and up to three screenshot thumbnails with full-size
 * previews, and layoutRootPane positions them. enter stops any previous client and server, resets
 * session globals, starts the intro thread once, and starts or reuses the IRC engine. Each update
 * drains the shared pending server messages and outgoing notices, may auto-host, and advances the
 * spinner. A granted access result switches to state 40, while Escape and the back button go to
 * state 20.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.irc.IrcClient;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.messages.AccessResultNetMessage;
import com.fenneza.fw3.messages.EntityIdNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.PlayerListNetMessage;
import com.fenneza.fw3.network.server.GameServer;
import com.fenneza.fw3.parser.LobbyDataLoader;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.ships.NickListDialog;
import com.fenneza.fw3.utility.ships.SubmitEditField;
import com.fenneza.fw3.utility.ships.TextDialog;
import com.fenneza.fw3.utility.text.LocalizedText;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.EditField;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.ImgButton;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;

public class LobbyState extends ChatState {

    public static final int stateId = 30;

    StateBasedGame game;

    private Font font;
    private Image backgroundImage;
    private Image loadingImage;
    /**
     * Rotation in degrees, increased by 3 per update call rather than per millisecond, so spin
     * speed follows the update rate. Reset to 0 on each enter.
     */
    private int spinAngle = 0;

    // loading delay
    boolean loading = true;

    // define UI items
    EditField ipField;
    /**
     * Package-visible so PasswordFieldCallback can read it.
     */
    EditField passwordField;

    Button hostButton;
    private Button joinButton;
    private Button optionsButton;
    private Button backButton;

    /**
     * Fixed at three slots. Unfilled slots stay null when there are fewer screenshots or the
     * display is narrow, so layoutRootPane null-checks each one.
     */
    private ImgButton[] thumbButtons;
    /**
     * previewButtons[i] is created together with thumbButtons[i], so it is non-null whenever the
     * thumbnail is.
     */
    ImgButton[] previewButtons;
    /**
     * File names in the order set by ScreenshotOrderComparator, relative to screenshotDir.
     */
    private List screenshotNames = new ArrayList();

    private int thumbWidth = 300;
    private int thumbHeight = 180;

    /**
     * Last denial reason received from the server.
     */
    private String serverMessage;

    /**
     * Relative path, resolved against the process working directory.
     */
    private static final String screenshotDir = "screenshots/screenshotsOfTheDay/";

    public static final LocalizedText hostLabel = new LocalizedText("irc.button.host", "HOST");
    public static final LocalizedText joinLabel = new LocalizedText("irc.button.join", "JOIN");
    public static final LocalizedText optionsLabel = new LocalizedText("irc.button.options", "OPTIONS");
    /**
     * Shown as the password field's initial text; readPassword treats text equal to it as no
     * password.
     */
    public static final LocalizedText passwordHint = new LocalizedText("irc.game.password", "Game password (optional)");

    public static final LocalizedText loadingMsg1 = new LocalizedText("irc.loading1","Contacting long-range communication relay 47-1031-BETA");
    public static final LocalizedText loadingMsg2 = new LocalizedText("irc.loading2",".");
    public static final LocalizedText loadingMsg3 = new LocalizedText("irc.loading3","..");
    public static final LocalizedText loadingMsg4 = new LocalizedText("irc.loading4","...");
    public static final LocalizedText loadingMsg5 = new LocalizedText("irc.loading5","Establishing subspace connection.");
    public static final LocalizedText loadingMsg6 = new LocalizedText("irc.loading6","Encryption protocols inicialized.");
    public static final LocalizedText greeting = new LocalizedText("irc.greeting1","Hi, any feedback is greatly appreciated :) www.game-site.example or http://forum.game-site.example");

    private EditField.Callback ipCallback = new IpFieldCallback(this);
    private EditField.Callback passwordCallback = new PasswordFieldCallback(this);

    /**
     * Ensures the intro thread runs once per state object, so re-entering the lobby does not
     * replay it.
     */
    private boolean threadStarted = false;

    public int getID() {

        return stateId;

    }

    @Override
    public void init(GameContainer container, StateBasedGame game) throws SlickException {

        // Kept for the enterState calls here and in ReturnToMenuTask.
        this.game = game;

        font = new AngelCodeFont("data/gui/demo2.fnt", "data/gui/demo2_00.tga");

        // Creating the engine here means enter can call isAlive on it when IRC is enabled.
        if (FW3GameContainer.ircEnabled) {
            FW3GameContainer.engine = new IrcClient(game);
        }

        // A missing image leaves loadingImage null, and render then skips the spinner.
        try {
            loadingImage = new Image("data/gui/loading.png");
        } catch (Exception e) {
            Log.error("data/gui/loading.png not found");
            loadingImage = null;
        }
        super.init(container, game);

    }

    @Override
    protected RootPane createRootPane() {
        RootPane rp = super.createRootPane();
        rp.setTheme("");

        ipField = new EditField();
        ipField.addCallback(ipCallback);
        ipField.setTheme("editField");
        rp.add(ipField);


        passwordField = new EditField();
        passwordField.addCallback(passwordCallback);
        passwordField.setTheme("editField");
        rp.add(passwordField);

        hostButton = new Button("");
        hostButton.addCallback(new RefreshRunnable(this));
        hostButton.setTheme("buttonGeneric");
        hostButton.setText(hostLabel.translate());
        rp.add(hostButton);

        joinButton = new Button("");
        joinButton.addCallback(new StartGameRunnable(this));
        joinButton.setTheme("buttonGeneric");
        joinButton.setText(joinLabel.translate());
        rp.add(joinButton);

        optionsButton = new Button("");
        optionsButton.addCallback(new EnterMissionRunnable(this));
        optionsButton.setTheme("buttonGeneric");
        optionsButton.setText(optionsLabel.translate());
        rp.add(optionsButton);

        backButton = new Button("");
        backButton.addCallback(new ReturnToMenuTask(this));
        backButton.setTheme("buttonGeneric");
        backButton.setText(LobbyState2.BACK_LABEL.translate());
        rp.add(backButton);

        chatInput = new SubmitEditField();
        chatInput.addCallback(chatCallback);
        chatInput.setTheme("editField");
        chatInput.setFocusKeyEnabled(false);
        rp.add(chatInput);

        chatArea = new TextDialog();
        rp.add(chatArea);
        chatArea.adjustSize();
        chatArea.setTheme("");
        chatArea.placeRelative(0, 0.5f);

        playerList = new NickListDialog(null);
        rp.add(playerList);
        playerList.adjustSize();
        playerList.setTheme("");
        playerList.placeRelative(0, 0.5f);

        thumbButtons = new ImgButton[3];
        previewButtons = new ImgButton[3];
        screenshotNames = loadScreenshotNames();
        // Two thumbnails fit by default and three only above 1450 pixels wide. With gap 7 they sit
        // at x=307, 657 and 1007, so the third ends near 1307. The count is also capped by the
        // number of files, so one screenshot yields only slot 0.
        int maxEntries = 2;
        if (FW3GameContainer.displayWidth > 1450) {
            maxEntries = 3;
        }
        for (int i = 0; i < maxEntries; i++) {
            if (screenshotNames.size() > i) {
                thumbButtons[i] = new ImgButton(screenshotDir + screenshotNames.get(i));
                thumbButtons[i].addCallback(new ShowButtonRunnable(this, i));
                thumbButtons[i].setTheme("buttonMod");
                thumbButtons[i].setMaxImageSize(thumbWidth, thumbHeight);
                rp.add(thumbButtons[i]);

                previewButtons[i] = new ImgButton(screenshotDir + screenshotNames.get(i));
                previewButtons[i].addCallback(new HideButtonRunnable(this, i));
                previewButtons[i].setTheme("buttonMod");
                // Previews are capped 100 pixels short of the display in each direction and placed
                // at (50,40).
                previewButtons[i].setMaxImageSize(FW3GameContainer.displayWidth - 100, FW3GameContainer.displayHeight - 100);
                rp.add(previewButtons[i]);
            }
        }
        return rp;
    }


    @Override
    protected void layoutRootPane() {

        ipField.adjustSize();
        ipField.setPosition(300, 35);
        // Layout rewrites both fields: the IP field shows the current serverHost, and the password
        // field is reset to the hint.
        ipField.setText(FW3GameContainer.serverHost);
        ipField.setSize(200, 50);

        passwordField.adjustSize();
        passwordField.setText(passwordHint.translate());
        passwordField.setPosition(550, 35);
        passwordField.setSize(200, 50);

        hostButton.adjustSize();
        hostButton.setPosition(100, 50);

        joinButton.adjustSize();
        joinButton.setPosition(200, 50);

        optionsButton.adjustSize();
        optionsButton.setPosition(100, 100);

        backButton.adjustSize();
        backButton.setPosition(100, 150);

        // Places the chat widgets in the full-screen arrangement.
        super.layoutRootPane();
        for (int i = 0; i < 3; i++) {
            if (thumbButtons[i] != null) {
                thumbButtons[i].adjustSize();
                thumbButtons[i].setPosition(300 + gap + 350 * i, 100);
                previewButtons[i].adjustSize();
                previewButtons[i].setPosition(50, 40);
                // Previews start hidden; only thumbnails show after layout.
                previewButtons[i].setVisible(false);
            }
        }
    }

    /**
     * Called when the state is entered. Resets the connection state and starts the chat.
     *
     * @param container The container holding this state
     * @param game      The game to which this state belong
     */
    @Override
    public void enter(GameContainer container, StateBasedGame game) {
        super.enter(container, game);

        // Stops any client and server left from a previous game before a new session can begin.
        if (FW3GameContainer.gameData != null) {
            FW3GameContainer.gameData.disconnect();
        }
        if (FW3GameContainer.gameSession != null) {
            FW3GameContainer.gameSession.stop();
        }

        // -1 marks that no id has been assigned; an EntityIdNetMessage sets the real id.
        FW3GameContainer.sessionId = -1;
        FW3GameContainer.initialized = false;
        // Cleared on each entry; readPassword or the password field callback sets it again.
        FW3GameContainer.serverPassword = "";

        spinAngle = 0;
       
        if (!threadStarted) {
            Thread introThread = new IntroThread(this);
            introThread.start();
            threadStarted = true;
        }
            // Reloaded from the current theme on every entry. On failure the image is null and
            // render skips the background.
            try {
                backgroundImage = new Image("data/mods/" + FW3GameContainer.themeName + "/gui/background.jpg");
            } catch (Exception e) {
                Log.error("data/mods/" + FW3GameContainer.themeName + "/gui/backgroundMenu.jpg not found");
                        backgroundImage = null;
            }

        hostButton.setVisible(true);

        if (FW3GameContainer.ircEnabled) {
            // A finished or never-started thread cannot be started again in Java, so a fresh
            // IrcClient replaces it. A live engine is only asked for names and the log is redrawn.
            if (!FW3GameContainer.engine.isAlive()) {
                FW3GameContainer.engine = new IrcClient(game);
                FW3GameContainer.engine.setNick(FW3GameContainer.playerName);
                FW3GameContainer.engine.start();
            } else {
                FW3GameContainer.engine.requestNames();
                refreshChatLog();
            }
        }
        LobbyDataLoader.load();
        // Enables rendering and nick-list updates until leave clears it.
        active = true;
    }

    @Override
    public void leave(GameContainer gc, StateBasedGame sbg) {
        // Clearing active stops render output and player-list updates while another state runs.
        super.leave(gc, sbg);
        active = false;
    }

    /**
     * Renders the background and, while loading, the spinning loading image.
     *
     * @param gc     The container holding this state
     * @param sbg    The game to which this state belong
     * @param grphcs A rendering context for drawing
     */
    public void render(GameContainer gc, StateBasedGame sbg, Graphics grphcs) {
        if (active) {
            grphcs.setFont(font);
            grphcs.setColor(Color.blue);

            if (backgroundImage != null) {
                backgroundImage.draw(0, 0, FW3GameContainer.displayWidth, FW3GameContainer.displayHeight);
            }

            // The spinner is drawn only until IntroThread clears loading and only if its image
            // loaded.
            if (loading && loadingImage != null) {

                loadingImage.setRotation(spinAngle);
                grphcs.setDrawMode(Graphics.MODE_ADD);
                // Additive blending makes the spinner brighten the background.
                GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_SRC_ALPHA, GL11.GL_ONE);
                // Centres the spinner over the full-screen chat log. At width 1280 the log is 940
                // wide, so x = 470 + 50 minus half the image width.
                loadingImage.draw(((FW3GameContainer.displayWidth / 4) * 3 - 20) / 2 + edgeMargin - loadingImage.getWidth() / 2,
                        FW3GameContainer.displayHeight / 2 - loadingImage.getHeight() / 2);
                // Restores the GL default ONE/ZERO blend before normal mode, so later drawing is
                // not additive.
                GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);
                grphcs.setDrawMode(Graphics.MODE_NORMAL);
            }
        }

    }

    /**
     * Processes pending server messages and notices, handles auto hosting and advances the loading spinner.
     *
     * @param gc    The container holding this state
     * @param sbg   The game to which this state belong
     * @param delta The time passed since the last update
     */
    public void update(GameContainer gc, StateBasedGame sbg, int delta) {

        // Server messages are handled before notices, so a denial's chat line comes before queued
        // notices in the same frame.
        processServerMessages();
        processNotices();
        
        if (FW3GameContainer.autoHost) {
            // The flag is cleared before hosting, so auto-host runs once even if it fails.
            FW3GameContainer.autoHost = false;
            Log.info("Auto host");
            autoHost();
        }
        spinAngle += 3;
    }

    public void keyReleased(int key, char c) {
        // Escape goes to state 20, the same target as the back button.
        if (key == Input.KEY_ESCAPE) {
            this.enterState(game, 20, FW3GameContainer.stateFadeTransition);
        }
    }

    public void autoHost() {

        try {
            // The password is read before the server is created so it is already set.
            readPassword();
            FW3GameContainer.gameSession = new GameServer();
            // The client connects to the server just started in this process.
            FW3GameContainer.serverHost = "localhost";
            // If any step throws IOException, the remaining steps are skipped and initialized
            // stays false.
            FW3GameContainer.gameData = new GameClient();
            FW3GameContainer.initialized = true;
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void readPassword() {
        // Ignores empty text and the unchanged hint, so untouched fields keep the empty password
        // set in enter.
        if (passwordField.getText() != null && passwordField.getTextLength() > 0 &&
                        !passwordField.getText().equals(passwordHint.translate())) {
            Log.info("game password set");
            FW3GameContainer.serverPassword = passwordField.getText();
        }
    }

    private void processNotices() {
        // Drains the shared list from the front in arrival order. The "Activate HOST button"
        // notice only re-shows the button and never reaches the chat; every other notice is
        // appended and the log redrawn.
        while (FW3GameContainer.outgoingMessages.size() > 0) {
            String notice = (String) FW3GameContainer.outgoingMessages.remove(0);
            if ("Activate HOST button".equals(notice)) {
                hostButton.setVisible(true);
                continue;
            }
            IrcClient.addChatLine(notice);
            refreshChatLog();
        }

    }

    private void processServerMessages() {
        // Drains from the front and tests each message against all three types independently.
        while (FW3GameContainer.pendingMessages.size() > 0) {
            NetMessage message = (NetMessage) FW3GameContainer.pendingMessages.remove(0);

            if (message instanceof EntityIdNetMessage) {
                EntityIdNetMessage idMessage = (EntityIdNetMessage) message;
                Log.info("Server assigned id : " + idMessage.getEntityId());
                FW3GameContainer.sessionId = idMessage.getEntityId();
            }

            if (message instanceof AccessResultNetMessage) {
                AccessResultNetMessage accessMessage = (AccessResultNetMessage) message;
                Log.info("Server connection aproval : " + accessMessage.getMessageName());
                // Any name other than "granted" counts as a denial.
                if ("granted".equals(accessMessage.getMessageName())) {
                    this.enterState(game, 40, FW3GameContainer.stateFadeTransition);
                    // What follows "granted" is for the game lobby.
                    return;
                } else {
                    if (accessMessage.getReason().length() != 0) {
                        Log.info("Server connection denial reason : " + accessMessage.getReason());
                    }
                    // The host button returns only when a client existed to disconnect.
                    if (FW3GameContainer.gameData != null) {
                        FW3GameContainer.gameData.disconnect();
                        hostButton.setVisible(true);
                    }

                    serverMessage = accessMessage.getReason();
                    IrcClient.addChatLine(" SERVER RESPONSE " + serverMessage);
                    refreshChatLog();
                }
            }

            if (message instanceof PlayerListNetMessage) {
                PlayerListNetMessage players = (PlayerListNetMessage) message;
                // Brings the player registry in line with the server's list.
                PlayerRegistry.syncPlayers(players);
            }
        }
    }


    /**
     * Rebuilds the name list. A missing directory or a failed listing gives an empty list and so
     * no thumbnails. Only regular files are kept, in comparator order.
     */
    private List loadScreenshotNames() {
        screenshotNames = new ArrayList();
        File screenshotDirectory = new File(screenshotDir);
        if (screenshotDirectory.exists()) {
            File[] fileList = screenshotDirectory.listFiles(new FileOnlyFilter(this));
            if (fileList != null) {
                Arrays.sort(fileList, new ScreenshotOrderComparator(this));
                for (File file : fileList) {
                    screenshotNames.add(file.getName());
                }
            }
        }
        return screenshotNames;
    }

}
