/*
 * Shows queued mission messages one at a time in an on-screen window with an optional background
 * and image. enqueue adds a MissionAction and, if the window is inactive, makes the first queued
 * item current and loads its image. dismissMessage advances to the next item, or closes the window
 * when the queue is empty. render draws either a large image scaled to the screen or a portrait
 * over the background, then the message text wrapped at 80 characters. setBackgroundPath must come
 * before loadBackground, which also centres the window horizontally.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.scenario.MissionAction;

import java.util.ArrayList;
import java.util.List;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.util.Log;

public class CommunicationWindow
{
    /**
     * Measured in characters, not pixels, because wrapText counts string positions.
     */
    private final int WRAP_WIDTH = 80;
    private final int TEXT_X_OFFSET = 40;
    private final int TEXT_Y_OFFSET = 260;
    private final int PORTRAIT_X_OFFSET = 100;
    private final int PORTRAIT_Y_OFFSET = 15;

    private int windowX = 400;
    private int windowY = 150;
    private UnicodeFont font;
    private Hud hud = null; // reference to the hud object
    public Image background = null;
    private String backgroundPath = "";
    /**
     * Holds only pending messages; the one on screen is moved out into current.
     */
    private List queue; // list of MissionAction to display
    private MissionAction current = null;
    private Image image = null;
    private boolean active = false;

    public CommunicationWindow(Hud hud, UnicodeFont font)
    {
        this.font = font;
        this.hud = hud;
        this.queue = new ArrayList();
        this.active = false;
    }

    public void loadBackground()
    {
        try
        {
            this.background = new Image(this.backgroundPath);
            // Centres on the background width using integer division; a 1024-wide display and a
            // 600-wide background give windowX 512 - 300 = 212. If loading throws, background
            // stays null and render skips it.
            this.windowX = Math.round(FW3GameContainer.displayWidth / 2 - this.background.getWidth() / 2);
        }
        catch (Exception e)
        {
            Log.error("Error in creating communicationWindow : ", e);
        }
    }

    public void render()
    {
        int lineNumber;
        int lineHeight;

        // only display if window is active and a message is present
        if (this.active && (this.current != null))
        {
            if(image != null)
            {
                // Images taller than 200 pixels are drawn full-screen without the background,
                // scaled by the smaller ratio so both sides fit in 80%. A 1000x1000 image on
                // 1024x768 gives scale 0.6144, drawn at x 205 and y 77.
                if(image.getHeight() > 200)
                {
                    // compute image place and size to fit the screen with 80% max screen usage :
                    float scaleXY = Math.min( (0.8f*FW3GameContainer.displayWidth)/image.getWidth(), 
                            (0.8f*FW3GameContainer.displayHeight)/image.getHeight() );
                    int xOffset = Math.round( FW3GameContainer.displayWidth/2 - (image.getWidth()*scaleXY / 2) );
                    int yOffset = Math.round( FW3GameContainer.displayHeight/2 - (image.getHeight()*scaleXY / 2) );
                    // Alpha 230 of 255 keeps the picture slightly see-through.
                    Color c = new Color(255, 255, 255, 230); // white/alpha transparent
                    this.image.draw(xOffset, yOffset, scaleXY, c);
                }
                else
                {
                    if(background != null)
                    {
                        this.background.draw(this.windowX, this.windowY);
                    }
                    this.image.draw(this.windowX + PORTRAIT_X_OFFSET, this.windowY + PORTRAIT_Y_OFFSET);
                }
            }
            else
            {
                if(background != null)
                {
                    this.background.draw(this.windowX, this.windowY);
                }
            }
            
            String substitutedMessage = current.getDisplayMessage();
            // The image and background are already drawn at this point, so a message without text
            // still shows its picture.
            if(substitutedMessage == null) return; // nothing to write
            
            String wrappedString = wrapText(substitutedMessage, WRAP_WIDTH);
            // Each wrapped line is drawn one font line height below the previous one.
            String[] split = wrappedString.split("\n");
            lineNumber = 0;
            lineHeight = this.font.getLineHeight();
            for (String line : split)
            {
                font.drawString(this.windowX + TEXT_X_OFFSET, this.windowY + TEXT_Y_OFFSET + lineHeight * lineNumber,
                        line);
                lineNumber++;
            }
        }
    }

    public void enqueue(MissionAction message)
    {
        this.queue.add(message);
        // The size test is always true after add, so only active decides; while a message is
        // shown, new ones wait for dismissMessage.
        if ((this.queue.size() > 0) && !this.active)
        {
            this.active = true;
            this.current = (MissionAction) this.queue.remove(0);
            
            loadMessageImage(current);
        }
    }

    /**
     * Reads current rather than its argument, so current must be assigned before the call.
     */
    private void loadMessageImage(MissionAction message2)
    {
        // A missing or empty path clears image so the previous message's picture is not reused.
        if (current.getImagePath() == null || current.getImagePath().length() <= 0)
        {
            image = null;
            return;
        }
        long t0, t1;
        float time;
        
        t0 = System.nanoTime();
        String path = "data/mods/" + FW3GameContainer.themeName + "/scenario/images/" + current.getImagePath();
        try
        {
            // If loading throws, the error is logged and image keeps whatever value it held
            // before.
            this.image = new Image(path);
        }
        catch (Exception e)
        {
            Log.error("Error in creating communicationImage : " + path, e);
        }
    
        t1 = System.nanoTime();
        // Converts nanoseconds to milliseconds for the debug log.
        time = (float) (t1 - t0) / 1000000.0f;
        Log.debug("Time of communicationImage loading " + time + "ms");
    }

    /**
     * Returns false when another message was moved up, and true only when the last one was
     * dismissed and the window closed.
     */
    public boolean dismissMessage()
    {
        Log.info("Confirming message, number of messages in queue : " + this.queue.size());
        if (this.queue.size() > 0) // there're further messages to be displayed
        {
            this.active = true;
            this.current = (MissionAction) this.queue.remove(0);
            loadMessageImage(current);
            return false;
        }
        else // last message, and user has dimissed it :
        {
            Log.info("Closing comm window");
            // close window
            this.active = false;
            this.current = null;
            this.image = null;
            return true;
        }
    }

    /**
     * Insert newlines into a string at word boundaries.
     * 
     * @param text
     *            string to be word wrapped
     * @param margin
     *            minimum line width available
     * @return the newly word wrapped string
     */
    private static String wrapText(String text, final int margin)
    {

        if (text == null)
        {
            return "";
        }

        // Margins below 10 return the text unwrapped.
        if (margin < 10)
        {
            return text;
        };

        // Text containing literal backslash-n sequences has them turned into real newlines and
        // skips automatic wrapping, so author-placed breaks win.
        if (text.contains("\\n"))
        {
            text = text.replaceAll("\\\\n", "\n");
            return text;
        }

        final StringBuilder s1 = new StringBuilder(text);
        int i = 0;

        // Greedy wrap: from i, the last space at or before i + margin becomes a newline, repeated
        // while text beyond the margin remains. With margin 10, "aaaa bbbb cccc" gets a newline at
        // index 9 and then stops, since 19 is not below 14.
        while ((i + margin < s1.length()) && ((i = s1.lastIndexOf(" ", i + margin)) != -1))
        {
            s1.replace(i, i + 1, "\n");
        }

        return s1.toString();
    }

    public void setBackgroundPath(final String path)
    {
        this.backgroundPath = path;
    }
}
