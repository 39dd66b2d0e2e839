package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.Entity;
import com.fenneza.fw3.battle.FleetUnit;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.SubsystemController;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.NetMessageHandler;
import com.fenneza.fw3.utility.text.LocalizedText;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.XMLPackedSheet;
import org.newdawn.slick.util.Log;

/**
 * Draws the top hud panel: details of the viewer's locked target, victory points, team scores and,
 * in view modes 1 and 2, a list of allied and enemy ships.
 */
public class TargetInfoPanel
{

    /** The view mode alignment string representing horizontal alignment to the center of the screen */
    private final String centerAlignment = "center";
    /** The view mode alignment string representing horizontal alignment to the left bound of the screen */
    private final String leftAlignment = "left";
    /** The view mode alignment string representing horizontal alignment to the right bound of the screen */
    private final String rightAlignment = "right";

    /** The current view mode alignment type of the status panel */
    private String alignment = centerAlignment;

	/** The localized string used to represent a ship which has been destroyed */
	public static final LocalizedText destroyedText = new LocalizedText("game.hud.info.destroyed", "Destroyed");
	/** The localized string shown for a locked ship whose hull is not critical */
    public static final LocalizedText generalFailureText = new LocalizedText("game.hud.info.general.system.failure", "General system failure");
	/** The localized string shown for a locked ship whose hull is critical */
    public static final LocalizedText derelictText = new LocalizedText("game.hud.info.derelict", "Derelict");
	/** The localized string used to represent a ship which has retreated */
    public static final LocalizedText retreatedText = new LocalizedText("game.hud.info.retreated", "Retreated");
	/** The localized string shown when no readings of a ship are available */
    public static final LocalizedText noSensorText = new LocalizedText("game.hud.info.no.sensor.readings", "No sensor readings");

    /** The horizontal position of the left edge of the background image */
    private int imageX = -220;
    /** The vertical position of the top edge of the background image */
    private int imageY = 0;
    /** The horizontal position of the target name string */
    private int nameX = -470;
    /** The vertical position of the target name string */
    private int nameY = 10;
    /** The maximum horizontal display size of the target name string */
    private int nameWidth = 180;
    /** The horizontal position of the target nation string */
    private int nationX = -270;
    /** The vertical position of the target nation string */
    private int nationY = 10;
    /** The maximum horizontal display size of the target nation string */
    private int nationWidth = 80;
    /** The horizontal position of the target ship's hull life value string*/
    private int hullX = -70;
    /** The vertical position of the target ship's hull life value string */
    private int hullY = 10;
    /** The horizontal position of the target ship's shield value string */
    private int shieldX = 100;
    /** The vertical position of the target ship's shield value string */
    private int shieldY = 10;
    /** The horizontal position of the target ship's weapon energy value string */
    private int weaponX = 200;
    /** The vertical position of the target ship's weapon energy value string */
    private int weaponY = 10;
    /** The horizontal position of the target ship's subsystem descriptor string */
    private int infoX = 480;
    /** The vertical position of the target ship's subsystem descriptor string */
    private int infoY = 10;
    /** The scale of the target ship's subsystem descriptor icon */
    private float iconScale = 0.6f;
    /** The horizontal position of the target ship's subsystem descriptor icon */
    private int iconX = 456;
    /** The vertical position of the target ship's subsystem descriptor icon */
    private int iconY = 6;

    /** The horizontal position of the reference point of the target info panel, increase in this value will shift the panel to the right */
    private int anchorX = 0;

    /** The current view mode: 0 is minimal, 1 lists all ships, 2 lists only ships that are not destroyed */
    private int viewMode = 0;

    /** If true, will draw additional debug info on TargetInfoPanel */
    private boolean debugOverlay = false;

    /** The current drawing color in use */
    private Color textColor = new Color(255, 255, 255);
    /** The font reference */
    private UnicodeFont font;
    /** The current match status information */
    private BattleState matchState;
    /** The current in-game hud reference */
    private Hud gameView;

    /** The background image */
    public Image background = null;
    /** The path to the background image */
    private String backgroundPath = "";
    /** The reference path to the spritesheet containing the subsystem icons */
    private String spriteSheetPath = "";
    /** The image used to draw the subsystem icon */
    private Image subsystemIcon = null;
    /** The spritesheet containing the subsystem icons */
    private XMLPackedSheet spriteSheet = null;

    /** Buffer used for creating hud element strings */
    private StringBuilder valueBuffer = new StringBuilder();

	/**
	 * Create new TargetInfoPanel object
	 * @param status : BattleState - The current match data
	 * @param view : Hud - The main in-game graphical interface reference
     * @param font : UnicodeFont - The font used to draw all hud elements
 	 */
    public TargetInfoPanel(BattleState status, Hud view, UnicodeFont font)
    {
        this.font = font;
        matchState = status;
        gameView = view;
        // The panel stays centered until setAlignment is called.
        anchorX = FW3GameContainer.displayWidth / 2;
    }

    /**
     * Reads backgroundPath and spriteSheetPath, so call it after their setters. Each failure is
     * only logged and leaves its field null; drawShip then skips the background and draws no
     * subsystem icon. The sheet layout is read from the same path plus ".xml".
     */
    public void loadAssets()
    {
        try
        {
            background     = new Image(backgroundPath);
        }
        catch (Exception barf)
        {
            Log.error("Error in creating TargetInfoPanel : ",  barf);
        }
        try
        {
            spriteSheet         = new XMLPackedSheet(spriteSheetPath, spriteSheetPath + ".xml");
            subsystemIcon       = spriteSheet.getSprite("energy");
        } catch (Exception mishap)
        {
            Log.error("Error in creating subsystem indicator : ", mishap);
        }
    }

    public void drawShip(SpaceShip spacecraft)
    {
        // The target is looked up by the viewer's next index in the objects-by-name map. If
        // nothing is found, only the background and the sections below are drawn.
        SpaceShip target = (SpaceShip) matchState.getObjectsByName().get(spacecraft.getNextIndex());

        if (background != null)
        {
            background.draw(anchorX + imageX, imageY, new Color(255, 255, 255, 220));
        }

        if (target != null)
        {
            drawShipDetails(target, spacecraft);
        }

        // The map view hides scores and ship lists. View mode 0 shows team scores only after a
        // team has won.
        if (! gameView.isMapActive())
        {
            drawVictoryPoints();

            if (viewMode == 1)
            {
                drawTeamScores();
                // Passing true lists destroyed ships as well; mode 2 passes false to hide them.
                drawShipList(spacecraft, true);
            }
            else if (viewMode == 2)
            {
                drawTeamScores();
                drawShipList(spacecraft, false);
            }
            else if (matchState.getWinningTeam() > 0)
            {
                drawTeamScores();
            }

        }

    }

	/**
	 * Returns a color for the ratio of two given numbers
	 * @param num : A number to use as the numerator in a ratio
	 * @param denom : A number to us as the denominator in the same ratio
	 * @return The color mapped by health stage
     */

    private Color ratioColor(float num, float denom)
    {
        Color ratioColor =  new Color(100, 100, 100, 255);
        // Returns grey when denom is 0 instead of dividing. With 45 and 60, the percent is 75,
        // which is passed to ColorScale.colorForHealth.
        if (denom == 0) return ratioColor;
        int percent;
        percent = Math.round((num / denom) * 100);
        ratioColor = ColorScale.colorForHealth(percent, 1);
        return ratioColor;
    }

    private void drawTeamScores()
    {
        float ratioValue;

        Color ratioColor = ratioColor(matchState.getTeamOneStrength(), matchState.getTeamOneMaxStrength());

        font.drawString(20, 35, "team A : ");
        if (matchState.getTeamOneMaxStrength() != 0)
        {
            // Math.abs shows a negative strength as positive; 30 of 40 gives 75%. Without a
            // maximum, only the label is drawn.
            ratioValue = ((float)matchState.getTeamOneStrength() / matchState.getTeamOneMaxStrength()) * 100;
            font.drawString(70, 35, (int)Math.abs(ratioValue) + "%", textColor);
        }

        ratioColor = ratioColor(matchState.getTeamTwoStrength(), matchState.getTeamTwoMaxStrength());

        font.drawString(120, 35, "team B : ");
        if (matchState.getTeamTwoMaxStrength() != 0)
        {
            ratioValue = ((float)matchState.getTeamTwoStrength() / matchState.getTeamTwoMaxStrength()) * 100;
            font.drawString(170, 35, (int)Math.abs(ratioValue) + "%", textColor);
        }
        int winningTeam = matchState.getWinningTeam();
        if (winningTeam > 0)
        {
            // Only teams 1 and 2 get a letter. Any other positive team leaves the code empty.
            String teamCode = "";
            if (winningTeam == 1) teamCode = "A";
            if (winningTeam == 2) teamCode = "B";
            font.drawString(220, 35, "Team " + teamCode + " " + NetMessageHandler.VICTORY_TEXT.translate());
        }

    }

    private void drawVictoryPoints()
    {
        // drawShipRow changes textColor in place. A new white color here keeps row colors out of
        // the score text drawn after it.
        textColor = new Color(255, 255, 255);
        if (matchState.getTeamOneReserve() != 0)
        {
            font.drawString(400, 35, "team A victory points : ");
            font.drawString(570, 35, "" + matchState.getTeamOneReserve(), textColor);
        }
        if (matchState.getTeamTwoReserve() != 0)
        {
            font.drawString(620, 35, "team B victory points : ");
            font.drawString(770, 35, "" + matchState.getTeamTwoReserve(), textColor);
        }
    }

    private void drawShipDetails(SpaceShip ship, SpaceShip spacecraft)
    {
        Color shipColor = new Color(255, 255, 255);
        // Destroyed grey is applied after own ship blue, so it wins when both hold.
        if (ship.getSpawnIndex() == spacecraft.getSpawnIndex())
        {
            shipColor = new Color(100,100,200);
        }
        if (ship.isDestroyed())
        {
            shipColor = new Color(100,100,100);
        }

        String shipName = truncateToWidth(ship.getCategory().getName() + "    " + ship.getName(), nameWidth);
        font.drawString(anchorX + nameX, nameY, shipName, shipColor);
        String pName = PlayerRegistry.getPlayerName(ship.getSpawnIndex());
        if(pName == null)
        {
            pName = "AI";
        }

        pName = truncateToWidth(pName, nationWidth);
        font.drawString(anchorX + nationX, nationY, pName, shipColor);

        FleetUnit target;
        // Nothing beyond the name and player columns is drawn unless the target is revealed or
        // shares the viewer's facing.
        if (ship.isRevealed()  || spacecraft.getFacing() == ship.getFacing())
        {
            target = spacecraft.getSkin();

            // The subsystem name and icon follow the viewer's icon id, not the target's.
            if ((target != null && target.isAboveHalf())  || spacecraft.isDestroyed())
            {
                String targetIcon = SubsystemController.subsystemName(spacecraft.getIconId());
                font.drawString(anchorX + infoX, infoY, targetIcon, shipColor);
                drawSubsystemIcon(ship, spacecraft.getIconId());

                int slots = 0;
                Entity turret;
                for (Integer slotKey : ship.getStatistics().getSlots().keySet())
                {
                    slots++;
                    turret = ship.getStatistics().getSlots().get(slotKey);
                    if (turret instanceof Turret)
                    {
                        int percent;
                        Color ratioColor =  ratioColor(
                                ((Turret) turret).getShields(),
                                (float)((Turret) turret).getMaxShields()
                        );
                        if (Hud.getAdvancedMode() > 1)
                        {
                            // Advanced mode above 1 shows raw rounded values. Otherwise it shows
                            // the percent of the maximum, 0% when the maximum is 0 or below; 45 of
                            // 60 shields gives 75%.
                            font.drawString(anchorX + weaponX + (slots * 50), weaponY, "" + Math.round(((Turret) turret).getShields()), ratioColor);
                        }
                        else
                        {
                            percent = 0;
                            if (((Turret)turret).getMaxShields() > 0) percent = Math.round((((Turret) turret).getShields() / (float)((Turret) turret).getMaxShields()) * 100);
                            font.drawString(anchorX + weaponX + (slots * 50), weaponY, percent + "%", ratioColor);
                        }
                    }

                }

                int percent;
                // Armor is written in the hull column and hull in the shield column.
                Color ratioColor =  ratioColor(ship.getArmor(), (float)ship.getCategory().getMaxArmor());
                if(Hud.getAdvancedMode() > 1)
                {
                    font.drawString(anchorX + hullX, hullY, "" + Math.round(ship.getArmor()), ratioColor);
                }
                else
                {
                    percent = 0;
                    if (ship.getCategory().getMaxArmor() > 0) percent = Math.round((ship.getArmor() / (float)ship.getCategory().getMaxArmor()) * 100);
                    font.drawString(anchorX + hullX, hullY, percent + "%", ratioColor);
                }

                ratioColor =  ratioColor(ship.getHull(), (float)ship.getCategory().getMaxHull());
                if (Hud.getAdvancedMode() > 1)
                {
                    font.drawString(anchorX + shieldX, shieldY, "" + Math.round(ship.getHull()), ratioColor);
                }
                else
                {
                    percent = 0;
                    if (ship.getCategory().getMaxHull() > 0) percent = Math.round((ship.getHull() / (float)ship.getCategory().getMaxHull()) * 100);
                    font.drawString(anchorX + shieldX, shieldY, percent + "%", ratioColor);
                }
            }
            else
            {
                font.drawString(anchorX + weaponX + 50, shieldY, noSensorText.translate(), Color.red);
            }
        }
    }

    private void drawShipList(SpaceShip ship, boolean all)
    {
        int textSize    = 15;
        int processed   = 2;
        // Number of rows that fit between the top of the screen and the status panel, less four
        // text lines. Rows are drawn at textSize * processed, and processed starts at 2, so the
        // first ship lands on row 3. With a 768 pixel display and a panel at 600, (768 - 600 - 60)
        // / 15 gives 7, so ships fill rows 3 to 7.
        int displayed   = (FW3GameContainer.displayHeight - gameView.getStatusPanel().getPanelY() - 4 * textSize) / textSize;
        int remaining   = 0;
        int index = 0;

        List friendlies = matchState.getAlliedObjects();
        for (Object listItem : friendlies)
        {
            SpaceShip spacecraft = (SpaceShip)listItem;
            if ((all || ! spacecraft.isDestroyed()))
            {
                processed++;
                if (processed > displayed)
                {
                    // Counts every entry from the first one that did not fit to the end of the
                    // list, including destroyed ones that the current mode would hide.
                    remaining += friendlies.size() - index;
                    break;
                }
                drawShipRow(0, textSize * processed, spacecraft, ship);
            }
            index++;
        }

        // Leaves one empty row between allies and enemies only while there is still room. Once the
        // allies have overflowed, the first enemy that passes the filter also overflows, and every
        // enemy is added to remaining.
        if (processed <= displayed) processed++;
        index = 0;
        List enemies = matchState.getEnemyObjects();
        for (Object listItem : enemies)
        {
            SpaceShip spacecraft = (SpaceShip)listItem;
            if (all || ! spacecraft.isDestroyed())
            {
                processed++;
                if (processed > displayed)
                {
                    remaining += enemies.size() - index;
                    break;
                }
                drawShipRow(0, textSize * processed, spacecraft, ship);
            }
            index++;
        }

        if (processed > displayed)
        {
            // Placed below the last counted row, with the same 10 pixel drop that drawShipRow
            // applies to each row.
            font.drawString(anchorX + nameX - 50, (textSize * processed) + 10, "And " + remaining + " others...");
        }
    }

    private void drawShipRow(int displayX, int columnY, SpaceShip item, SpaceShip ship)
    {
        columnY += 10;

        // textColor is one shared object changed in place. The later overrides win: faction or
        // team color first, then own ship blue, then destroyed grey, then the blink white.
        setColorRgb(255, 255, 255);
        if (FW3GameContainer.networkConnected)
        {
            if (ship.getFacing() == item.getFacing())
            {
                setColorRgba(0.2f, 0.2f, 1f, 1f);
            }
            else
            {
                setColorRgba(1f,0.2f, 0.2f, 1f);
            }
        }
        else
        {
            setColorByName(item.getCategory().getColorName(), 1f);
        }
        if (item.getSpawnIndex() == ship.getSpawnIndex())
        {
            setColorRgb(100, 100, 200);
        }
        if (item.isDestroyed())
        {
            setColorRgb(100, 100, 100);
        }
        // Blink the selected ship's row while its priority timer runs
        if (item.isSelected() &&
                item.getPriority() > 0 &&
                ! item.isDestroyed() &&
                item.getPriority() / 1000 % 2f == 0f
                )
        {
            // If getPriority returns an integer type, 2500 / 1000 gives 2, which is even, so the
            // row turns white. 1500 gives 1, so the row keeps its color.
            setColorRgb(255, 255, 255);
        }
        font.drawString(anchorX + nameX - 50, columnY, "" + item.getSpawnIndex(), textColor);
        String shipName = truncateToWidth(item.getCategory().getName()+ "    " + item.getName(), nameWidth);
        font.drawString(anchorX + nameX, columnY, shipName, textColor);
        String pName = PlayerRegistry.getPlayerName(item.getSpawnIndex());
        if(pName == null)
        {
            pName = "AI";
        }
        if (item.isControlPoint())
        {
            int cpNum = item.getControlPointNumber();
            if (cpNum == -1)
            {
                pName = "Control Point ";
            }
            else
            {
                pName = "Control Point " + cpNum;
            }
        }
        pName = truncateToWidth(pName, nationWidth);
        font.drawString(anchorX + nationX, columnY, pName, textColor);

        HashMap<Integer, MissionGoal> goalDirectory = gameView.getWaypointMap();
        for (Integer goalIndex : goalDirectory.keySet())
        {
            MissionGoal currentGoal = goalDirectory.get(goalIndex);
            if (
                    currentGoal != null &&
                    ! currentGoal.isHidden() &&
                    currentGoal.getTargets() != null &&
                    currentGoal.getTargets().contains(item.getName())
            )
            {
                if ("protect".equals(currentGoal.getType()))
                {
                    setColorRgb(100, 100, 255);
                    // If a ship is the target of several visible goals, each label is drawn at the
                    // same spot. HashMap order is unspecified, so any of them may end up on top.
                    font.drawString(anchorX + nationX + nationWidth + 10, columnY, "PROTECT", textColor);
                }
                if ("destroy".equals(currentGoal.getType()))
                {
                    setColorRgb(255, 100, 100);
                    font.drawString(anchorX + nationX + nationWidth + 10, columnY, "DESTROY", textColor);
                }
            }
        }

        // The goal labels above recolor textColor, so the own ship and destroyed colors are
        // applied again before the status column. The faction color is not restored, and other
        // rows continue in white.
        setColorRgb(255, 255, 255);
        if (item.getSpawnIndex() == ship.getSpawnIndex())
        {
            setColorRgb(100, 100, 200);
        }
        if (item.isDestroyed())
        {
            setColorRgb(100, 100, 100);
        }
        FleetUnit target = ship.getSkin();
        // Readings of other ships depend on the viewer. They show only while the viewer's unit is
        // above half or the viewer is destroyed. Otherwise the status, armor and hull columns stay
        // empty.
        if ((target != null && target.isAboveHalf())  || ship.isDestroyed())
        {
            int slots = 0;
            if (item.isDestroyed()) font.drawString(anchorX + weaponX, columnY, destroyedText.translate(), textColor);
            else if (item.isLocked())
            {
                if (! item.isCriticalHull())
                {
                    font.drawString(anchorX + weaponX, columnY, generalFailureText.translate(), textColor);
                }
                else
                {
                    font.drawString(anchorX + weaponX, columnY, derelictText.translate(), textColor);
                }
            }
            else if (item.isTargetable())
            {
                font.drawString(anchorX + weaponX, columnY, retreatedText.translate(), textColor);
            }
            else if (item.isRevealed()  || ship.getFacing() == item.getFacing())
            {
                Turret turret;
                for (Integer slotKey : item.getStatistics().getSlots().keySet())
                {
                    slots++;
                    // Each slot entry is cast straight to Turret here, so a slot holding any other
                    // Entity throws ClassCastException. drawShipDetails checks with instanceof
                    // instead.
                    turret = (Turret) item.getStatistics().getSlots().get(slotKey);
                    if(Hud.getAdvancedMode() > 1)
                    {
                        valueBuffer.append(Math.round(turret.getShields()));
                    }
                    else
                    {
                        int percent = 0;
                        if(  turret.getMaxShields() > 0) percent = Math.round((turret.getShields() / turret.getMaxShields()) * 100);
                        valueBuffer.append(percent + "%");
                    }
                    // The first slot is drawn at weaponX + 50 and each later one 50 pixels further
                    // right. The buffer is cleared after each use so values do not run together.
                    font.drawString(anchorX + weaponX + (slots * 50), columnY, valueBuffer.toString(), textColor);
                    valueBuffer.setLength(0);
                }
            }
            else
            {
                font.drawString(anchorX + weaponX, columnY, noSensorText.translate(), textColor);
            }

            Color ratioColor =  ratioColor(item.getArmor(), (float)item.getCategory().getMaxArmor());
            // Armor and hull are drawn for any visible ship, including destroyed, locked and
            // retreated ones, whatever status text was chosen above.
            if (item.isRevealed()  || ship.getFacing() == item.getFacing())
            {
                if (Hud.getAdvancedMode() > 1)
                {
                    drawRightAligned(anchorX + hullX - 30, columnY, "" + Math.round(item.getArmor()), textColor);
                }
                else
                {
                    int percent = 0;
                    if (item.getCategory().getMaxArmor() > 0) percent = Math.round((item.getArmor() / item.getCategory().getMaxArmor()) * 100);
                    drawRightAligned(anchorX + hullX - 30, columnY, percent + "%", textColor);
                }

                ratioColor =  ratioColor(item.getHull(), (float)item.getCategory().getMaxHull());
                if (Hud.getAdvancedMode() > 1)
                {
                    drawRightAligned(anchorX + shieldX -30, columnY, "" + Math.round(item.getHull()), textColor);
                }
                else
                {
                    int percent = 0;
                    if (item.getCategory().getMaxHull() > 0) percent = Math.round((item.getHull() / item.getCategory().getMaxHull()) * 100);
                    drawRightAligned(anchorX + shieldX -30, columnY, percent + "%", textColor);
                }
            }
        }

        if (debugOverlay)
        {
            // These columns use displayX, not anchorX, so they stay at fixed screen positions
            // whatever the alignment.
            font.drawString(displayX + 1240, columnY,"SP ");
            drawNumber(displayX + 1240, columnY, item.getMaxLevel());
            font.drawString(displayX + 1320, columnY, "TB " + item.getHitCount());
            if (item.getParent() != null) font.drawString(displayX + 1360, columnY, "AI " + item.getParent().getActiveMode() + "/" + item.getParent().getPendingOrder());

            int percent = Math.round(((float)item.getEnergy() / item.getCategory().getMaxEnergy()) * 100);
            font.drawString(displayX + 1420, columnY, (percent / 100f) + " " + "Fol " + item.getEnergy() + " RespT " + Math.round(item.getLifeTime()) + " RespP " + Math.round(item.getAgeTime()));
        }
    }

    private void setColorByName(String colorString, float a)
    {
        if ("blue".equals(colorString))
        {
            setColorRgba(0.3f, 0.5f, 1f, a);
        }
        else if ("green".equals(colorString))
        {
            setColorRgba(0.2f, 1f, 0.2f, a);
        }
        else if ("red".equals(colorString))
        {
            setColorRgba(1f, 0.2f, 0.2f, a);
        }
        else if ("yellow".equals(colorString))
        {
            setColorRgba(1f, 0.9f, 0.2f, a);
        }
        else if ("purple".equals(colorString))
        {
            setColorRgba(0.5f, 0.2f, 1f, a);
        }
        else if ("orange".equals(colorString))
        {
            setColorRgba(0.92f, 0.44f, 0.04f, a);
        }
        else
        {
            setColorRgba(1f,1f, 1f, a);
        }
    }

    private void setColorRgb(int r, int g, int b)
    {
        textColor.r = (float) r / 255;
        textColor.g = (float) g / 255;
        textColor.b = (float) b / 255;
    }

    private void setColorRgba(float r, float g, float b, float a)
    {
        textColor.r = r;
        textColor.g = g;
        textColor.b = b;
        textColor.a = a;
    }

    private void drawNumber(int x, int y,int value)
    {
        drawRightAligned(x, y, "" + value, null);
    }

    private void drawRightAligned(int x, int y, String value, Color color)
    {

        // The right edge of the text is fixed at x + 60, so a 24 pixel wide string at x = 100
        // starts at 136. A null color uses the font's default color.
        int stringWidth = font.getWidth(value);
        if (color != null)
        {
            font.drawString(x + 60 - stringWidth, y, value, color);
        }
        else
        {
            font.drawString(x + 60 - stringWidth, y, value);
        }

    }
	/**
	 * Shortens a string to about the space provided
	 * @param statusString : String - The full string to display if can fit
	 * @param width : int - The allowable width for a substring with room for cutoff mark indicator
	 * @return The full string, or a prefix of it followed by a cutoff mark
     */
    private String truncateToWidth(String statusString, int width)
    {
        // Adds one character at a time and returns the first prefix whose width with "..." exceeds
        // width. The result is therefore slightly wider than width. A string that already fits is
        // returned unchanged, and a null string throws.
        String nameString = statusString;
        StringBuilder buffer;
        int length = nameString.length();

        if (font.getWidth(nameString) > width)
        {
            buffer = new StringBuilder();
            for (int index = 0; index < length; index++)
            {
                buffer.append(nameString.charAt(index));
                if (font.getWidth(buffer + "...") > width)
                {
                    return buffer + "...";
                }
            }
        }
        return nameString;
    }

    private void drawSubsystemIcon(SpaceShip self, int systemClass)
    {
        // selectSubsystemSprite also stores its result in subsystemIcon, replacing the sprite
        // picked in loadAssets.
        subsystemIcon = selectSubsystemSprite(systemClass);
        if (subsystemIcon == null)
        {
            return;
        }
        
        SubsystemController engineC = self.getControl();
        if(engineC == null) return;
        
        // The icon is drawn only if the ship's controller reports that subsystem. Its color
        // follows that subsystem's health.
        if(! engineC.hasSubsystem(self, systemClass)) return;

        int positionX = anchorX + iconX;
        int positionY = iconY;
        Color levelColor = levelColor(engineC.getSubsystemHealth(self, systemClass), 1);
        
        subsystemIcon.draw(positionX, positionY, iconScale, levelColor);
        
    }

    public void setAlignment(String newAlignment)
    {
        this.alignment = newAlignment;
        // Any value other than "center" or "right", including null, anchors the panel at the left
        // edge, x = 0.
        if (centerAlignment.equals(alignment))
        {
            anchorX = FW3GameContainer.displayWidth / 2;
        }
        else if (rightAlignment.equals(alignment))
        {
            anchorX = FW3GameContainer.displayWidth;
        }
        else
        {
            anchorX = 0;
        }
    }

    private Image selectSubsystemSprite(int subsystemIndex)
    {
        // The sheet is null until loadAssets has loaded it, and stays null if loading failed.
        if (spriteSheet == null) return null;

       if (subsystemIndex == 7)
       {
           subsystemIcon       = spriteSheet.getSprite("cloaking");
       }
       else if (subsystemIndex == 6)
       {
           subsystemIcon       = spriteSheet.getSprite("energy");
       }
       else if (subsystemIndex == 2)
       {
           subsystemIcon       = spriteSheet.getSprite("engines");
       }
       else if (subsystemIndex == 3)
       {
           subsystemIcon       = spriteSheet.getSprite("engines secondary");
       }
       else if (subsystemIndex == 5)
       {
           subsystemIcon       = spriteSheet.getSprite("sensors");
       }
       else if (subsystemIndex == 4)
       {
           subsystemIcon       = spriteSheet.getSprite("shields");
       }
       else if (subsystemIndex == 8)
       {
           subsystemIcon       = spriteSheet.getSprite("tractor");
       }
       else if (subsystemIndex == 1)
       {
           subsystemIcon       = spriteSheet.getSprite("weapons");
       }
       else
       {
           // Any index not listed, including 0 and negatives, uses the "none" sprite.
           subsystemIcon       = spriteSheet.getSprite("none");
       }

        return subsystemIcon;
    }

    private Color levelColor(float f, int t)
    {
        Color ratioColor =  new Color(100, 100, 100, 255);
        int percent;
        // f is taken as a fraction, so 0.8 becomes 80 before ColorScale.colorForShield.
        percent = Math.round(f * 100);
        ratioColor = ColorScale.colorForShield(percent, t);
        return ratioColor;
    }

    public void cycleViewMode()
    {
        // Cycles 0, 1, 2, then back to 0.
        viewMode++;

        if (viewMode > 2)
        {
            viewMode = 0;
        }

    }

    /**
     * Method convenience facility for retrieving list renderer state
     *
     * @return true if a ship list view mode is active, false otherwise
     */
    public boolean isViewModeOn()
    {
        if (viewMode > 0)
        {
            return true;
        }

        return false;
    }

    public void resetViewMode()
    {
        viewMode = 0;
    }

    public void toggleDebugOverlay()
    {
        debugOverlay = ! debugOverlay;
    }

    public void setBackgroundPath(String path)
    {
        this.backgroundPath = path;
    }

    public void setImageX(int imageX)
    {
        this.imageX = imageX;
    }

	public void setImageY(int imageY)
	{
		this.imageY = imageY;
	}

    public void setNameX(int nameX)
    {
        this.nameX = nameX;
    }

    public void setHullX(int hullX)
    {
        this.hullX = hullX;
    }

    public void setHullY(int hullY)
    {
        this.hullY = hullY;
    }

    public void setShieldX(int shieldX)
    {
        this.shieldX = shieldX;
    }

    public void setShieldY(int shieldY)
    {
        this.shieldY = shieldY;
    }

    public void setWeaponX(int weaponX)
    {
        this.weaponX = weaponX;
    }

    public void setWeaponY(int weaponY)
    {
        this.weaponY = weaponY;
    }

    public void setNameY(int nameY)
    {
        this.nameY = nameY;
    }

    public void setNationX(int nationX)
    {
        this.nationX = nationX;
    }

    public void setNationY(int nationY)
    {
        this.nationY = nationY;
    }

    public void setSpriteSheetPath(String name)
    {
        this.spriteSheetPath = name;
    }

    public void setInfoX(int infoX)
    {
        this.infoX = infoX;
    }

    public void setInfoY(int infoY)
    {
        this.infoY = infoY;
    }

    public void setIconX(int iconX)
    {
        this.iconX = iconX;
    }

    public void setIconY(int iconY)
    {
        this.iconY = iconY;
    }

    public void setNameWidth(int textWidth)
    {
        this.nameWidth = textWidth;
    }

    public void setNationWidth(int textWidth)
    {
        this.nationWidth = textWidth;
    }

    public void setIconScale(float iconScale)
    {
        this.iconScale = iconScale;
    }

    public int getNameWidth()
    {
        return this.nameWidth;
    }

    public int getNationWidth()
    {
        return this.nationWidth;
    }

}
