/*
 * Base class for lobby screens that show the shared chat. It holds the input field, chat log and
 * nick list, which subclasses create, and lays them out in one of two arrangements. It also acts
 * as the IRC listener. Text enters the static IrcClient line list through addMessage. Redraws of
 * the log and the nick list are queued with GUI.invokeLater, so listener calls and background
 * threads reach the widgets on the GUI thread. Slash commands from the input are parsed by
 * handleCommand, and Tab completion searches the nick list.
 */
package com.fenneza.fw3.lobby;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.irc.IrcClient;
import com.fenneza.fw3.irc.IrcListener;
import com.fenneza.fw3.parser.FileStorage;
import com.fenneza.fw3.utility.ships.NickListDialog;
import com.fenneza.fw3.utility.ships.SubmitEditField;
import com.fenneza.fw3.utility.ships.TextDialog;
import com.fenneza.fw3.utility.text.LocalizedText;

import de.matthiasmann.twl.EditField;
import de.matthiasmann.twl.GUI;

import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.twl.BasicTWLGameState;
import org.newdawn.slick.util.Log;

public abstract class ChatState extends BasicTWLGameState implements IrcListener {

    /**
     * The three chat widgets are created by the subclass in createRootPane. Every method here
     * except onMessage and updateUsers dereferences them without a null check, so they must exist
     * first.
     */
    protected SubmitEditField chatInput;
    protected TextDialog chatArea;
    protected NickListDialog playerList;

    protected int margin = 50;
    protected int scrollOffset = 0;
    /**
     * Pixel spacing used by layoutChat and by LobbyState's thumbnail positions.
     */
    protected int gap = 7;

    protected final int edgeMargin = 50;
    protected final int topOffset = 100;
    protected final int smallGap = 30;
    protected final int sideWidth = 80;
    private final int bottomMargin = 50;

    // define UI items
    public static final LocalizedText disabledMessage = new LocalizedText("irc.disabled", "IRC is currently disabled by configuration");
    public static final LocalizedText helpHeader = new LocalizedText("irc.help1", "  CHAT HELP : ");
    public static final LocalizedText helpNickTip = new LocalizedText("irc.help2", "    For autocomplete players nick, press TAB");
    public static final LocalizedText helpWhisperTip = new LocalizedText("irc.help3", "    For whispering private message to someone, type /w nick message");
    public static final LocalizedText helpWhispersTip = new LocalizedText("irc.help4", "    Private messages comming from other players are marked as \"WHISPERS\"");
    public static final LocalizedText helpIgnoreAddTip = new LocalizedText("irc.help5", "    For adding nick to ignore list, type /i nick");
    public static final LocalizedText helpIgnoreListTip = new LocalizedText("irc.help6", "    For printing ignore list, type /i");
    public static final LocalizedText addedToIgnoreMessage = new LocalizedText("irc.added.to.ignore.list", "added to ignore list");
    public static final LocalizedText ignoreListHeader = new LocalizedText("irc.ignore.list", "ignore list : ");
    public static final LocalizedText tipWorldwide = new LocalizedText("irc.tip1", "This is worldwide game chat. You can chat with other players, which are currently in the game.");
    public static final LocalizedText tipHelp = new LocalizedText("irc.tip2", "For additional help type /help and press enter");

    /**
     * Bound to this instance; a subclass must register it on chatInput for Return and Tab to work.
     */
    protected EditField.Callback chatCallback = new ChatInputCallback2(this);
    /**
     * Per instance, so showWelcome prints the tips only the first time on each state object.
     */
    protected boolean helpShown = false;
    protected boolean leaving = false;
    /**
     * Subclasses set this on enter and clear it on leave; updateUsers drops nick updates while it
     * is false.
     */
    protected boolean active = false;

    /**
     * Does a case-insensitive prefix match in list order, and the first hit wins. The whole input
     * is replaced with line + nick + space. With nicks [Bob, bobby], "hi bo" becomes "hi Bob ".
     * With no match the input is left unchanged; an empty prefix matches the first nick.
     */
    void completeNick(String nick, String line) {
        for (String player : (List<String>) playerList.getNicks()) {
            if (player.toLowerCase().startsWith(nick.toLowerCase())) {
                chatInput.setText(line + player + " ");
                break;
            }
        }
    }


    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {

    }

    /**
     * Full-screen chat layout, where the log and input take three quarters of the width minus 20
     * and the list takes the last quarter. At 1280×720 the log sits at (50,290) and is 940×320.
     * The input is at y=610, just below the log. The list is at x=980 with width 260 and height
     * 370.
     */
    protected void layoutRootPane() {
        chatInput.adjustSize();
        chatInput.setPosition(edgeMargin, FW3GameContainer.displayHeight - (50 + bottomMargin + 10));
        chatInput.setSize((FW3GameContainer.displayWidth / 4) * 3 - 20, 50);

        chatArea.setPosition(edgeMargin, 90);
        chatArea.setSize((FW3GameContainer.displayWidth / 4) * 3 - 20, FW3GameContainer.displayHeight - 2 * (edgeMargin + bottomMargin));
        chatArea.setPosition(edgeMargin, 290);
        chatArea.setSize((FW3GameContainer.displayWidth / 4) * 3 - 20, FW3GameContainer.displayHeight - 400);
        chatArea.setDialogWidth((FW3GameContainer.displayWidth / 4) * 3 - 40);
        chatArea.setDialogHeight(FW3GameContainer.displayHeight - 220);

        playerList.setPosition((FW3GameContainer.displayWidth / 4) * 3 + 20, 290);
        playerList.setSize((FW3GameContainer.displayWidth / 4) - 60, FW3GameContainer.displayHeight - 350);
        playerList.setColumnWidth(FW3GameContainer.displayWidth / 4 - 80);
    }

    /**
     * Right-side layout; the parameter shadows the bottomMargin field. At 1200×720 with gap 7 and
     * bottomMargin 100, the log is at x=607 with width 393 and height 570, and the input is at
     * yPosition+570. The list is at x=1007 (600+400+7) with width 193.
     */
    protected void layoutChat(int yPosition, int bottomMargin) {
        chatArea.setPosition(FW3GameContainer.displayWidth / 2 + gap, yPosition);
        chatArea.setSize(FW3GameContainer.displayWidth / 3 - gap, FW3GameContainer.displayHeight - bottomMargin - 50);
        chatArea.setDialogWidth(FW3GameContainer.displayWidth / 3 - gap - 20);
        chatArea.setDialogHeight(445);

        chatInput.adjustSize();
        chatInput.setPosition(FW3GameContainer.displayWidth / 2 + gap, yPosition + (FW3GameContainer.displayHeight - bottomMargin - 50));
        chatInput.setSize(FW3GameContainer.displayWidth / 3 - gap, 50);

        playerList.setPosition(FW3GameContainer.displayWidth / 2 + FW3GameContainer.displayWidth / 3 + gap, yPosition);
        playerList.setSize(FW3GameContainer.displayWidth / 6 - gap, FW3GameContainer.displayHeight - bottomMargin - 50);
        playerList.setColumnWidth(FW3GameContainer.displayWidth / 6 - gap);
    }

    /**
     * Shows or hides all three chat widgets together.
     */
    protected void setChatVisible(boolean visibility) {
        chatInput.setVisible(visibility);
        chatArea.setVisible(visibility);
        playerList.setVisible(visibility);
    }

    /**
     * Rebuilds the whole log text from every stored line, each ending in a newline. An empty list
     * gives empty text. Runs on the GUI thread through RefreshChatTask or from GUI callbacks.
     */
    public void refreshChatLog() {
        String chatMessage = "";
        for (String chatLine : (List<String>) IrcClient.chatLines) {
            chatMessage = chatMessage + chatLine + "\n";
        }
        chatArea.setMessageText(chatMessage);
    }

    /**
     * Stores the line first and then schedules a redraw, so callers off the GUI thread, such as
     * IntroThread, never touch widgets directly.
     */
    public void addMessage(String chatText) {
        IrcClient.addChatLine(chatText);
        onMessage();
    }

    @Override
    public void onMessage() {
        // Before the widgets exist or are attached to a GUI, the line is still stored and appears
        // on the next refresh.
        if(chatArea == null) {
            return;
        }
        GUI gui = chatArea.getGUI();
        if (gui == null) {
            return;
        }
        gui.invokeLater(new RefreshChatTask(this));
    }

    @Override
    public void onUsersChanged() {
        leaving = true;
    }

    @Override
    public void updateUsers(String players) {
        // The players string is split on spaces later, inside ShowMessageTask on the GUI thread.
        if (active) {
            GUI gui = playerList.getGUI();
            if (gui == null) {
                return;
            }
            gui.invokeLater(new ShowMessageTask(this, players));
        }
    }

    /**
     * The three checks are independent ifs, so one command can fire more than one branch. A
     * command that matches none adds nothing beyond the echo already written by the input
     * callback.
     */
    void handleCommand(String command) {
        if (command.startsWith("/w ") || command.startsWith("/whisper ")) {
            // "/w bob hi there" gives nick "bob" and whisper "hi there " with a trailing space.
            // With fewer than three fragments nothing is sent. Splitting on single spaces makes
            // doubled spaces produce empty fragments.
            String[] messageFragments = command.split(" ");
            if (messageFragments.length > 2) {
                String nick = messageFragments[1];
                String whisper = "";
                for (int i = 2; i < messageFragments.length; i++) {
                    whisper += messageFragments[i] + " ";
                }
                FW3GameContainer.engine.sendPrivateMessage(whisper, nick);
            }
        }
        if (command.startsWith("/help")) {
            addMessage("");
            addMessage(helpHeader.translate());
            addMessage(helpNickTip.translate());
            addMessage(helpWhisperTip.translate());
            addMessage(helpWhispersTip.translate());
            addMessage(helpIgnoreAddTip.translate());
            addMessage(helpIgnoreListTip.translate());
            addMessage("");
        }
        // The "/i" prefix also covers "/ignore". Only the second fragment is used as the nick, and
        // the list is written to storage after each addition.
        if (command.startsWith("/i") || command.startsWith("/ignore")) {
            String[] messageFragments = command.split(" ");
            if (messageFragments.length > 1) {
                String nick = messageFragments[1];
                IrcClient.ignoreList.add(nick);
                Log.info("ignoreList : " + IrcClient.ignoreList);
                FileStorage.saveIrcIgnoreList(IrcClient.ignoreList);
                addMessage(nick + " " + addedToIgnoreMessage.translate());
                addMessage(ignoreListHeader.translate() + " " + IrcClient.ignoreList);
            } else {
                addMessage(ignoreListHeader.translate() + " " + IrcClient.ignoreList);

            }
        }
    }

    /**
     * The tips are shown once per instance, but the disabled notice is added on every call while
     * IRC is off.
     */
    protected void showWelcome() {
        if (!helpShown) {
            addMessage(tipWorldwide.translate());
            addMessage(tipHelp.translate());
            helpShown = true;
        }
        if (!FW3GameContainer.ircEnabled) {
            addMessage(disabledMessage.translate());
        }
    }
}
