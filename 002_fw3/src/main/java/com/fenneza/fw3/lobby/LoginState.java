/*
 * Runs the login screen as a Slick game state with TWL widgets: two edit fields for username and
 * masked password, plus back, exit and enter buttons, all placed around the display centre by
 * layoutRootPane. Each time the state is entered it resets the status message, loads the theme's
 * login banner, disconnects an active IRC engine and swaps in a newer launcher file if one exists.
 * A login is submitted by the Return key or by auto-login credentials found in update. submitLogin
 * creates a user file for an unknown name, loads the profile into StatisticsManager and checks the
 * password, moving to state 30 on a match. The message field is shared between submitLogin, which
 * fills it, and render, which draws it only while the active flag is set.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.utility.DesEncrypter2;
import com.fenneza.fw3.utility.text.LocalizedText;
import com.fenneza.fw3.utility.statistics.StatisticsManager;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.EditField.Callback;

import java.io.File;
import java.io.IOException;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.BasicTWLGameState;
import org.newdawn.slick.twl.RootPane;
import org.newdawn.slick.util.Log;

public class LoginState extends BasicTWLGameState {

    public static final int loginStateId = 20;
    StateBasedGame game;
    private Image banner;
    private EditField usernameField;
    private EditField passwordField;
    private Button exitButton;
    private Button backButton;
    private Button enterButton;
    /**
     * Status text drawn below the banner; submitLogin sets it on each failed attempt and enter
     * clears it.
     */
    private String message = "";
    public static final LocalizedText wrongPasswordText = new LocalizedText("login.warn.wrongPassword", "Password incorrect");
    public static final LocalizedText userNotEnteredText = new LocalizedText("login.warn.userNotEntered", "Username not entered !");
    public static final LocalizedText passwordNotEnteredText = new LocalizedText("login.warn.passwordNotEntered", "Password not entered !");
    public static final LocalizedText userNotExistsText = new LocalizedText("login.warn.UserNotExists", "Username does not exists");
    public static final LocalizedText creatingUserFailedText = new LocalizedText("login.warn.problemCreatingUser", "Problem while creating user file. ");
    public static final LocalizedText exitLabel = new LocalizedText("login.button.exit", "Exit");
    public static final LocalizedText enterLabel = new LocalizedText("login.button.enter", "Enter");
    private Callback usernameCallback = new UsernameCallback(this);
    private Callback passwordCallback = new PasswordCallback(this);
    /**
     * Set by enter and cleared by leave, so render draws nothing while the state is not current.
     */
    private boolean active = false;

    @Override
    public int getID() {
        return LoginState.loginStateId;
    }

    @Override
    public void init(final GameContainer gc, final StateBasedGame sbgame) {
        // Kept because submitLogin and keyReleased need it to switch states later.
        this.game = sbgame;
    }

    @Override
    protected RootPane createRootPane() {
        RootPane rp = super.createRootPane();
        rp.setTheme("");
        usernameField = new EditField();
        usernameField.addCallback(usernameCallback);
        usernameField.setTheme("editField");
        // Prefills the last name stored by a successful submitLogin, so returning players only
        // type the password.
        usernameField.setText(FW3GameContainer.playerName);
        rp.add(usernameField);
        passwordField = new EditField();
        passwordField.addCallback(passwordCallback);
        passwordField.setTheme("editField");
        passwordField.setPasswordMasking(true);
        rp.add(passwordField);
        backButton = new Button("");
        backButton.addCallback(new ReturnToModeSelectTask(this));
        backButton.setTheme("buttonGeneric");
        backButton.setText(LobbyState2.BACK_LABEL.translate());
        rp.add(backButton);
        exitButton = new Button("");
        exitButton.addCallback(new ExitGameTask(this));
        exitButton.setTheme("buttonGeneric");
        exitButton.setText(exitLabel.translate());
        rp.add(exitButton);
        enterButton = new Button("");
        enterButton.addCallback(new LoginSubmitTask(this));
        enterButton.setTheme("buttonGeneric");
        enterButton.setText(enterLabel.translate());
        rp.add(enterButton);
        // Lets the focus key move keyboard focus between the fields and buttons.
        rp.setFocusKeyEnabled(true);
        return rp;
    }

    @Override
    protected void layoutRootPane() {
        usernameField.adjustSize();
        // For a 1024x768 display the username field sits at x = 512-200+15 = 327, y = 384-80+10 =
        // 314; the password field below uses the same x and y = 394.
        usernameField.setPosition(FW3GameContainer.displayWidth / 2 - 200 + 15,
                FW3GameContainer.displayHeight / 2 - 80 + 10);
        usernameField.setSize(200, 50);
        passwordField.adjustSize();
        passwordField.setPosition(FW3GameContainer.displayWidth / 2 - 200 + 15,
                FW3GameContainer.displayHeight / 2 + 0 + 10);
        passwordField.setSize(200, 50);
        exitButton.adjustSize();
        // All three buttons share the row 200 px below centre; on a 1024-wide display exit is at x
        // 227, back at 327 and enter at 797.
        exitButton.setPosition(FW3GameContainer.displayWidth / 2 - 400 + 115,
                FW3GameContainer.displayHeight / 2 + 200);
        backButton.adjustSize();
        backButton.setPosition(FW3GameContainer.displayWidth / 2 - 200 + 15,
                FW3GameContainer.displayHeight / 2 + 200);
        enterButton.adjustSize();
        enterButton.setPosition(FW3GameContainer.displayWidth / 2 + 200 + 85,
                FW3GameContainer.displayHeight / 2 + 200);
    }

    @Override
    public void enter(GameContainer container, StateBasedGame game) {
        super.enter(container, game);
        try {
            // The banner path depends on the current theme name; a missing file is only logged and
            // banner stays null, which render checks.
            banner = new Image("data/mods/" + FW3GameContainer.themeName + "/gui/login.png");
        } catch (Exception e1) {
            Log.error("data/mods/" + FW3GameContainer.themeName + "/gui/login.png not found");
            banner = null;
        }
        message = "";
        // With a prefilled name, focus goes straight to the password field.
        if (usernameField.getTextLength() > 0) {
            passwordField.requestKeyboardFocus();
        }
        // The disconnect is only attempted when IRC is enabled and the engine thread is still
        // alive.
        if (FW3GameContainer.ircEnabled && FW3GameContainer.engine.isAlive()) {
            FW3GameContainer.engine.disconnect();
        }
        updateLauncher();
        active = true;
    }

    @Override
    public void leave(GameContainer container, StateBasedGame game) {
        super.leave(container, game);
        active = false;
    }

    @Override
    public void render(final GameContainer gc, final StateBasedGame sbgame, final Graphics g) {
        if (active) {
            if (banner != null) {
                // Centres the image: x is half the display width minus half the image width.
                banner.draw((FW3GameContainer.displayWidth / 2) - (banner.getWidth() / 2),
                        (FW3GameContainer.displayHeight / 2) - (banner.getHeight() / 2));
            }
            ModSelectState.drawBanner();
            if (banner != null) {
                // The message x shifts with the banner width: with a 400 px banner on a 1024-wide
                // display x = 512+50-200+100 = 462; without a banner it is 662. y is fixed at 550.
                com.fenneza.fw3.utility.ships.FontManager.drawText(20,
                        FW3GameContainer.displayWidth / 2 + 50 - banner.getWidth() / 2 + 100, 550.0F, message);
            } else {
                com.fenneza.fw3.utility.ships.FontManager.drawText(20,
                        FW3GameContainer.displayWidth / 2 + 50 + 100, 550.0F, message);
            }
        }
    }

    @Override
    public void update(final GameContainer gc, final StateBasedGame sbgame, final int delta) {
        // Both auto-login values must be non-empty; they are cleared before submitLogin so later
        // updates do not submit again, whatever the result.
        if (FW3GameContainer.autoLoginUser.length() > 0
                && FW3GameContainer.autoLoginPass.length() > 0) {
            Log.info("Auto login");
            usernameField.setText(FW3GameContainer.autoLoginUser);
            passwordField.setText(FW3GameContainer.autoLoginPass);
            FW3GameContainer.autoLoginUser = "";
            FW3GameContainer.autoLoginPass = "";
            submitLogin();
        }
    }

    final void submitLogin() {
        // The checks run in order, username then password; the first empty field sets the message
        // and nothing else happens.
        if (usernameField.getTextLength() <= 0) {
            message = userNotEnteredText.translate();
            Log.error(message);
        } else if (passwordField.getTextLength() <= 0 || passwordField.getText() == null) {
            message = passwordNotEnteredText.translate();
            Log.error(message);
        } else {
            // An unknown username registers a new account with the entered password, so the first
            // login under a new name always creates the profile.
            boolean userFileExists = FileStorage.userFileExists(usernameField.getText());
            if (!userFileExists) {
                Log.debug("Username does not exists");
                try {
                    FileStorage.createUserFile(usernameField.getText(), passwordField.getText());
                } catch (Exception ex) {
                    message = creatingUserFailedText.translate();
                    Log.error(message, ex);
                }
            }
            StatisticsManager.currentProfile = FileStorage.loadUserProfile(usernameField.getText());
            // The entered text is compared with the password stored in the loaded profile; on a
            // match the name is remembered and the game fades to state 30, otherwise the
            // wrong-password message is shown.
            if (DesEncrypter2.matches(passwordField.getText(), StatisticsManager.currentProfile.getPassword())) {
                FW3GameContainer.playerName = usernameField.getText();
                enterState(game, 30,
                        FW3GameContainer.stateFadeTransition);
            } else {
                message = wrongPasswordText.translate();
                Log.error(message);
            }
        }
    }

    @Override
    public void keyReleased(int key, char c) {
        // Escape goes back to mod selection; Return takes the same path as the auto-login in
        // update.
        if (key == Input.KEY_ESCAPE) {
            enterState(game, ModSelectState.modSelectStateId, FW3GameContainer.stateFadeTransition);
        }
        if (key == Input.KEY_RETURN) {
            submitLogin();
        }
    }

    /**
     * Replaces the launcher in the working directory: only when both files exist, the old one is
     * deleted and the new one renamed to its name; any exception is logged and not passed on.
     */
    private void updateLauncher() {
        try {
            File newLauncher = new File("FW3launcher_new.exe");
            File oldLauncher = new File("FW3launcher.exe");
            if (newLauncher.exists() && oldLauncher.exists()) {
                Log.debug("Updating FW3launcher !");
                oldLauncher.delete();
                newLauncher.renameTo(oldLauncher);
            }
        } catch (Exception e) {
            Log.error("Error while updating launcher", e);
        }
    }
}
