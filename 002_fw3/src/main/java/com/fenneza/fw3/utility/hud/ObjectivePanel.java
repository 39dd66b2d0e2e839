/*
 * Keeps the active mission goals keyed by id and lists each one's briefing lines and remaining
 * time near the top right of the screen. updateObjective adds or drops a goal by its status and
 * sets visibility. updateTimers advances each stored goal and rebuilds its briefing. render draws
 * the result only when Hud.isDetailTwo() allows it.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.scenario.MissionGoalStatus;
import com.fenneza.fw3.utility.text.LocalizedText;

import java.util.HashMap;
import java.util.Iterator;

import org.newdawn.slick.Color;
import org.newdawn.slick.UnicodeFont;

/**
 * Display current objectives.
 * 
 */
public class ObjectivePanel {

	public static final LocalizedText CURRENT_OBJECTIVE = new LocalizedText("hud.current.objective", "Current objective ");
	public static final LocalizedText PROTECT = new LocalizedText("hud.protect", "Protect");
	public static final LocalizedText DESTROY = new LocalizedText("hud.destroy", "Destroy");
	public static final LocalizedText WAYPOINT = new LocalizedText("hud.waypoint", "Reach coordinates");
	public static final LocalizedText GO_TO_IMPULSE = new LocalizedText("hud.go.to.impulse", "Go to impulse");
	
	private int xOffset = 300;
	private int yOffset = 100;
	private UnicodeFont font;
	private BattleState world;
	private Hud settings;
	private boolean visible = false;
	/**
	 * Goals are drawn in HashMap iteration order, not in the order they became active.
	 */
	private HashMap objectives = new HashMap();
	private Color timerColor = new Color(1.000f, 1.000f, 1.000f);


	public ObjectivePanel(BattleState world, Hud settings, UnicodeFont f) {
		font = f;
		this.settings = settings;
		this.world = world;
	}

	public void updateTimers(int delta) {
		
		Integer objectiveId;
		for (Iterator iter = objectives.keySet().iterator(); iter.hasNext();) {
			objectiveId = (Integer) iter.next();
			MissionGoal currentGoal = (MissionGoal) objectives.get(objectiveId);
			if (currentGoal != null) {

				currentGoal.update(world, delta);
				currentGoal.buildBriefing(currentGoal, world);
			}
		}
	}

	/**
	 * Paint the component.
	 * 
	 */
	public void render() {

		if (!Hud.isDetailTwo()) {
			return;
		}

		if (visible) {

			// keyNum counts rows: one per briefing line, then a blank row, the timer row and a
			// spacer. A two-line goal uses rows 0, 1 and 3, and the next goal starts at row 5; a
			// hidden goal still takes one row.
			int keyNum = 0;
			Integer objectiveId;
			for (Iterator iter = objectives.keySet().iterator(); iter.hasNext();) {
				objectiveId = (Integer) iter.next();
				MissionGoal currentGoal = (MissionGoal) objectives.get(objectiveId);
				if (currentGoal != null) {
					
					if (!currentGoal.isHidden()) {
						String[] objectivesList = currentGoal.getBriefing().split("\n");
						int fontHeight = font.getLineHeight();

						for (String item : objectivesList) {
							font.drawString(FW3GameContainer.displayWidth - xOffset, 
									yOffset + fontHeight * keyNum, 
									item);

							keyNum++;
						}

						keyNum++;
						String time = formatTime(currentGoal);
						// timerColor is passed in and stored back, so a goal whose timer max is 0
						// keeps the previous goal's color.
						timerColor = colorForProgress(timerColor, currentGoal.getRemainingTimer(), currentGoal.getTimer(), currentGoal);

						font.drawString(FW3GameContainer.displayWidth - xOffset, 
								yOffset + fontHeight * keyNum, 
								time, timerColor);
						keyNum++;
					}
					keyNum++;
				}
			}
		}
	}

	/**
	 * 
	 * @param currentGoal MissionGoal
	 */
	public void updateObjective(MissionGoal currentGoal) {

		// A null goal or an id of 0 or less hides the panel without touching the stored goals, and
		// the next valid update recomputes visibility.
		if (currentGoal == null || currentGoal.getId() <= 0) {
			visible = false;
			return;
		}

		if (currentGoal.getStatus() == MissionGoalStatus.ACTIVE) {
			objectives.put(currentGoal.getId(), currentGoal);
		} else {
			objectives.remove(currentGoal.getId());
		}

		if (objectives.size() > 0) {
			visible = true;
		} else {
			visible = false;
		}

	}

	/**
	 * MM:SS remaining.
	 * 
	 * @param goal
	 * @return
	 */
	private String formatTime(MissionGoal goal) {

		int remain = goal.getRemainingTimer();

		String displayMsg = "";
		// Integer division turns milliseconds into M:SS, so 125000 becomes 2:05. Minutes have no
		// cap, so 3700000 becomes 61:40.
		int seconds = remain / 1000;
		int minutes = seconds / 60;
		seconds = seconds % 60;
		// remaining mission time
		displayMsg += minutes + ":" + String.format("%02d", seconds);
		return displayMsg;
	}

	public HashMap getObjectives() {
		return objectives;
	}
	
	/**
	 * Destroy and waypoint timers are white above 50% remaining, ColorScale's 50 shade above 20%,
	 * and its 10 shade below that; other types stay white. For example, 30000 of 120000 ms is 25%,
	 * the middle band.
	 */
	private Color colorForProgress(Color color, float current, float max, MissionGoal currentGoal) {
		
		if (max == 0) {
			return color;
		}
		
		float fraction = current / max;
		float countPercent = fraction * 100f;
		
		if (currentGoal == null) {
			return color;
		}
		
		if ("destroy".equals(currentGoal.getType()) || "waypoint".equals(currentGoal.getType())) {
			
			if (countPercent > 50) {
				color = Color.white;
			} else if (countPercent > 20) {
				color = ColorScale.colorFor(50, 1);
			} else {
				color = ColorScale.colorFor(10, 1);
			}
		} else {
			// protect
			color = Color.white;
		}
		
		return color;
	}
}
