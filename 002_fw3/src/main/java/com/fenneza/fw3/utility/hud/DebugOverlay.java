/*
 * Draws developer diagnostics as text over the battle view, using a Slick UnicodeFont.
 * render(SpaceShip) takes the player's ship and, depending on four flags flipped by the toggle
 * methods, draws performance and network figures, mission goals grouped by status, weapon
 * cooldowns and subsystem health for the ship and its target, and string dumps of the world's
 * object collections. The collision and grid counters are not read here; outside code pushes them
 * in through setCollisionStats and setGridStats, and each render shows the latest values. A single
 * mutable textColor is shared, and the color helpers overwrite it in place, so each helper call
 * must come right before the draw that passes textColor.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.BeamWeapon;
import com.fenneza.fw3.battle.BurstWeapon;
import com.fenneza.fw3.battle.Entity;
import com.fenneza.fw3.battle.FleetUnit;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.battle.TimedSound;
import com.fenneza.fw3.battle.Tether;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.battle.Vessel;
import com.fenneza.fw3.entity.CollisionEngine;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.network.client.ValueStore;
import com.fenneza.fw3.network.server.NetworkStats;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.scenario.MissionGoalStatus;
import com.fenneza.fw3.utility.PerformanceStats;
import com.fenneza.fw3.utility.PlayerRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import org.newdawn.slick.Color;
import org.newdawn.slick.UnicodeFont;

/**
 * @depend - - - SpaceShip
 * @depend - - - ColorScale
 * @depend - - - BattleState
 * @depend - - - Hud
 */
public class DebugOverlay {

	/**
	 * Display flags. All start off and change only through the toggle methods, each independently
	 * of the others.
	 */
	private boolean showMapObjects = false;
	private boolean showShipDetails = false;
	private boolean showNetworkStats = false;
	private boolean showTasks = false;

	private BattleState world;
	private Hud session;

	// Stats
	private double collisionTime;
	private int comparisons;

	private int gridChanges = 0;
	private int intersectionsChecked = 0;
	private int intersectionsCalculated = 0;

	/**
	 * Font set once in the constructor. Every draw and every width measurement goes through it.
	 */
	private UnicodeFont font;
	/**
	 * Reused Color whose fields setColor overwrites. Only draws that pass textColor explicitly
	 * pick up the latest threshold color; the other draws use the font's default.
	 */
	private Color textColor = new Color(255, 255, 255);

	public DebugOverlay(BattleState world, Hud session, UnicodeFont font) {
		this.font = font;
		this.world = world;
		this.session = session;
	}

	/**
	 * Draws the enabled sections in a fixed order: network stats, tasks, tutorial stats, then ship
	 * details and map objects. Timings are rounded before the threshold check, and each check sets
	 * textColor for the draw that follows it.
	 */
	@SuppressWarnings("unchecked")
	public void render(SpaceShip ship) {
		SpaceShip nextShip = (SpaceShip) world.getObjectsByName().get(
				ship.getNextIndex());

		if (showNetworkStats) {
			// Each timing is compared against 16000. For example, a reading of 12000 gives a ratio
			// of 75, which selects the reddish color.
			setColorForThreshold(
					Math.round(PerformanceStats
							.getLastUpdateMillis()), 1000 * 16);
			font.drawString(
					200,
					35,
					"frame render time : " + Math.round(PerformanceStats.getLastUpdateMillis()) + " micro sec",
					textColor);

			setColorForThreshold(
					Math.round(PerformanceStats
							.getPeakUpdateMillis()), 1000 * 16);
			font.drawString(
					200,
					50,
					"peak render time : " + Math.round(PerformanceStats.getPeakUpdateMillis()) + " micro sec",
					textColor);

			setColorForThreshold(
					Math.round(PerformanceStats
							.getLastRenderMillis()), 1000 * 16);
			font.drawString(
					420,
					35,
					"update time : " + Math.round(PerformanceStats.getLastRenderMillis()) + " micro sec",
					textColor);
			
			int count = 0;
			// Adds up the sizes of all per-type lists. The size check does not change the total.
			for(List<?> l: world.getObjectsByType()){
				if(l.size() > 0){
					count += l.size();
				}
			}
			font.drawString(600, 35, "number of mapObject : "
					+ count);

			// Scales collisionTime by 1/1000 for both the check and the label. For example,
			// 5,000,000 shows as 5000, which is 50% of the 10000 threshold and gives yellow.
			setColorForThreshold(Math.round(collisionTime / 1000), 1000 * 10);
			font.drawString(800, 35, "collision engine update time : "
					+ Math.round(collisionTime / 1000) + " micro sec",
					textColor);

			// Comparisons are measured against the collision engine's brute-force call limit.
			setColorForThreshold(Math.round(comparisons),
					CollisionEngine.MAX_BRUTE_FORCE_CALLS_BEFORE_FORCED_END);
			font.drawString(800, 50, "number of comparsions : " + comparisons,
					textColor);

			font.drawString(800, 65, "beam collision engine gridChanges: "
					+ gridChanges);

			font.drawString(800, 80, "number of intersection checked : "
					+ intersectionsChecked);

			font.drawString(800, 95, "number of intersection calculated : "
					+ intersectionsCalculated);

			int x = FW3GameContainer.displayWidth - 150;
			Queue<Integer> byteHistory = NetworkStats.getByteHistory();
			int count2 = 0;
			int bytesPerSec = 0;
			// Each history entry is right-aligned against x, one row per 15 px starting at y=35.
			for (Integer bytes : byteHistory) {
				String label = bytes + "";
				font.drawString(x - font.getWidth(label), 35 + count2 * 15,
						label + " Bps");
				bytesPerSec += bytes;
				count2++;
			}
			String average = "Average : ";
			// Divides the summed history by a fixed 10, not by the number of entries. For example,
			// entries 100, 200 and 300 give 60.
			font.drawString(x - font.getWidth(average), 200, average
					+ (bytesPerSec / 10) + " Bps");
			average = "Peak : ";
			font.drawString(x - font.getWidth(average), 215, average
					+ NetworkStats.getPeakBytes() + " Bps");

			average = "LargestPacket : ";
			font.drawString(x - font.getWidth(average), 230, average
					+ NetworkStats.getPeakBytesPerConnection() + " B");
			String bPerS = "Packets per second : ";
			font.drawString(x - 50, 260, bPerS
					+ NetworkStats.getMessagesPerSecond());
			bPerS = "Max packets per second : ";
			font.drawString(x - 50, 275, bPerS + NetworkStats.getPeakMessages());
			bPerS = "Clients : ";
			font.drawString(x - 50, 290, bPerS
					+ NetworkStats.getConnectionCount());
			int count4 = 0;
			// PRINT ROUNDTRIPS HERE
			font.drawString(x - 50, 315, "roundtrips : ");
			// Starts from ValueStore's map, but once the game container is initialized, uses the
			// server's per-connection map instead. Keys are treated as slots.
			HashMap<Integer, Integer> map = ValueStore.getValueMap();
			if (FW3GameContainer.initialized) {
				map = NetworkStats.getBytesByConnection();
			}
			for (Integer value : map.keySet()) {
				// Only slots with a registered player id get a row, and a null name becomes empty.
				// The count4 counter advances only for drawn rows, so the rows stay contiguous.
				if (PlayerRegistry.slotToPlayerId.containsKey(value)) {
					String name = PlayerRegistry
							.getPlayerName((Integer) PlayerRegistry.slotToPlayerId
									.get(value));
					if (name == null) {
						name = "";
					}

					font.drawString(x - 50, 330 + count4 * 15, name + " "
							+ map.get(value) + " ms");
					count4++;
				}
			}

		}

		// Tasks
		if (showTasks) {

			int countW = 0;
			int countA = 0;
			int countF = 0;

			font.drawString(40, 40, "waiting", Color.gray);
			font.drawString(40, 60, "active", Color.white);
			font.drawString(40, 80, "finished", Color.gray);

			for(MissionGoal g : world.getMissionGoals()){

				String goalLetter = "";
				// An empty type gives no letter. This avoids substring failing on an empty string.
				if(g.getType().length() > 0){
					goalLetter = g.getType().substring(0,1);
				}

				// The three finished statuses share row 80 and the countF counter and differ only
				// in color. Goals are spaced 24 px apart, and goals with any other status are not
				// drawn.
				if(g.getStatus() == MissionGoalStatus.WAITING){
					font.drawString(100 + countW*24, 40, g.getId() + goalLetter, Color.gray);	
					countW++;
				}else if(g.getStatus() == MissionGoalStatus.ACTIVE){
					font.drawString(100 + countA*24, 60, g.getId() + goalLetter, Color.white);
					countA++;		
				}else if(g.getStatus() == MissionGoalStatus.FINISHED_NEUTRAL){
					font.drawString(100 + countF*24, 80, g.getId() + goalLetter, Color.gray);
					countF++;
				}else if(g.getStatus() == MissionGoalStatus.FINISHED_FAIL){
					font.drawString(100 + countF*24, 80, g.getId() + goalLetter, Color.red);
					countF++;
				}else if(g.getStatus() == MissionGoalStatus.FINISHED_SUCCESS){
					font.drawString(100 + countF*24, 80, g.getId() + goalLetter, Color.green);
					countF++;
				}
			}		

		}		

		// Tutorial stats
		if (FW3GameContainer.debugInfo) {
			// Passes the same ship as both arguments, so the FRS line shows the player's own spawn
			// limit.
			drawShipStats(FW3GameContainer.displayWidth - 240,
					FW3GameContainer.displayHeight - 300, ship, ship);
		}

		// Sets the shared textColor from armor relative to the category's maximum armor.
		setColorForRatio(ship.getArmor(), ship.getCategory().getMaxArmor());

		// Returns early while the top log shows its history. Network stats, tasks and tutorial stats are
		// drawn before this point, but ship details and map objects are skipped.
		if (session.getTopLog().isCollapsed()) {
			return;
		}

		int y = 100;
		int x = 0;

		if (showShipDetails) {

			// Each non-null action slot gets its own column 50 px right of the previous one, with
			// y reset to 100. The first such slot lands at x=50.
			for (int slot = 0; slot < ship.getActionSlots().length; slot++) {
				if (ship.getActionSlots()[slot] == null) {
					continue;
				}
				y = 100;
				x += 50;
				for (Integer n : ship.getActionSlots()[slot].getOrdnance()
						.keySet()) {
					Entity w = ship.getActionSlots()[slot].getOrdnance()
							.get(n);

					if (w instanceof BurstWeapon) {
						// A burst weapon shows its label and then one row per cooldown entry, all
						// stacked 15 px apart in that slot's column.
						int[] cooldowns = ((BurstWeapon) w).getCooldowns();

						y += 15;
						font.drawString(x, y, "w " + n);
						for (int i = 0; i < cooldowns.length; i++) {
							y += 15;
							font.drawString(x, y, cooldowns[i] + "");
						}
					}

					if (w instanceof BeamWeapon) {
						y += 15;
						font.drawString(x, y, "w " + n);

						y += 15;
						int loadingState = ((BeamWeapon) w).getCooldownTicks();
						font.drawString(x, y, loadingState + "");

					}
				}
			}

			if (ship.getStatistics() != null) {
				int c = 0;

				// c advances for every slot, including non-turrets, so turret rows keep gaps where
				// other entries sit. The reel value is drawn two rows below the last slot.
				for (Integer l : ship.getStatistics().getSlots()
						.keySet()) {
					c++;

					Entity vessel = ship.getStatistics().getSlots().get(l);
					if (vessel instanceof Turret) {
						font.drawString(400, 100 + c * 20, (Math.round(((Turret) vessel).getArmor())) + "");
					}
				}

				Tether tether = ship.getShape();
				if (tether != null) {
					font.drawString(400, 100 + (c+2) * 20, (Math.round(tether.getReel())) + "");
				}

				if (ship.getTargetShip() != null) {
					if (ship.getTargetShip().getStatistics() != null) {
						// Reset only when the target has statistics. Otherwise the target's reel
						// row reuses the player's last c.
						c = 0;

						for (Integer l : ship.getTargetShip().getStatistics().getSlots()
								.keySet()) {
							c++;

							Entity vessel = ship.getTargetShip().getStatistics().getSlots().get(l);

							if (vessel instanceof Turret) {
								font.drawString(450, 100 + c * 20, (Math.round(((Turret) vessel).getArmor())) + "");
							}
						}	
					}

					Tether targetTether = ship.getTargetShip().getShape();
					if (targetTether != null) {
						font.drawString(450, 100 + (c+2) * 20, (Math.round(targetTether.getReel())) + "");
					}
				}
			}

			if (ship.getTargetShip() != null) {
				font.drawString(550, 80, "Target ship");

				font.drawString(550, 120, "Targeted subsystem : " + (ship.getIconId()));

				ShipEngine driveType = ship.getTargetShip().getSecondaryPart();
				if (driveType != null) {
					font.drawString(550, 160, "Engines "
							+ (Math.round(driveType .getHealth())));
				}

				ShipEngine sideDriveType = ship.getTargetShip().getTertiaryPart();
				if (sideDriveType != null) {
					font.drawString(550, 180, "Sec Engines "
							+ (Math.round(sideDriveType .getHealth())));
				}


				Vessel sh = ship.getTargetShip().getStatistics();

				if (sh != null) {
					// The cast requires every slot value to be a Turret. Rows sit at 200 + key*15,
					// so their positions follow the key values rather than the iteration order.
					for (Integer l : sh.getSlots().keySet()) {
						Turret s = (Turret) sh.getSlots().get(l);

						font.drawString(550, 200 + l * 15, "Shield "
								+ l + "   " + (Math.round(s.getHealth())));
					}
				}

				// comp counts ordnance entries across all target slots. It pushes the cloaking
				// device line below the last entry.
				int comp = 0;
				for (int slot = 0; slot < ship.getTargetShip().getActionSlots().length; slot++) {

					if (ship.getTargetShip().getActionSlots()[slot] == null) {
						continue;
					}

					// Rows are labelled with slot index and ordnance key and show health rounded
					// to a whole number.
					for (Integer l : ship.getTargetShip().getActionSlots()[slot].getOrdnance()
							.keySet()) {
						Entity w = ship.getTargetShip().getActionSlots()[slot].getOrdnance()
								.get(l);
						comp++;
						font.drawString(550, 260 + comp * 15, slot	+ " " + l + "   "
								+ (Math.round(w.getHealth())));
					}
				}

				TimedSound cloakingDevice = ship.getTargetShip().getWeapon();
				if (cloakingDevice != null) {
					font.drawString(550, 290 + comp * 15, "cloakingDevice "
							+ (Math.round(cloakingDevice.getHealth())));
				}
			}

			font.drawString(750, 80, "Players ship");

			font.drawString(750, 120, "Focused subsystem : " + (ship.getSpawnLimit()));

			ShipEngine secondDrive = ship.getSecondaryPart();
			if (secondDrive != null) {
				font.drawString(750, 160, "Engines "
						+ (Math.round(secondDrive.getHealth())));
			}

			ShipEngine secondSecondDrive = ship.getTertiaryPart();
			if (secondSecondDrive != null) {
				font.drawString(750, 180, "Sec Engines "
						+ (Math.round(secondSecondDrive.getHealth())));
			}



			Vessel playership = ship.getStatistics();
			if (playership != null) {                      
				// Same Turret cast and key-based row placement as for the target ship.
				for (Integer l : playership.getSlots().keySet()) {
					Turret s = (Turret) playership.getSlots().get(l);



					font.drawString(750, 200 + l * 15, "Shield "
							+ l + "   " + (Math.round(s.getHealth())));
				}
			}

			// Counts the player's ordnance entries to place the cloaking device and sensor lines
			// below them, 20 px apart.
			int comp = 0;    
			for (int slot = 0; slot < ship.getActionSlots().length; slot++) {

				if (ship.getActionSlots()[slot] == null) {
					continue;
				}

				for (Integer l : ship.getActionSlots()[slot].getOrdnance()
						.keySet()) {
					Entity w = ship.getActionSlots()[slot].getOrdnance()
							.get(l);

					comp++;
					font.drawString(750, 260 + comp * 15, slot	+ " " + l + "   "
							+ (Math.round(w.getHealth())));
				}
			}

			TimedSound cloakingDevice2 = ship.getWeapon();
			if (cloakingDevice2 != null) {
				font.drawString(750, 280 + comp * 15, "cloakingDevice "
						+ (Math.round(cloakingDevice2.getHealth())));
			}

			FleetUnit sensors = ship.getSkin();
			if (sensors != null) {
				font.drawString(750, 300 + comp * 15, "sensors "
						+ (Math.round(sensors.getHealth())));
			}
		}

		// Prints each non-empty per-type list with toString, starting at y=475.
		if (showMapObjects) {
			int count3 = 0;
			for (List<?> m : world.getObjectsByType()) {
				if(m.size() > 0){
					count3++;
					font.drawString(100, 460 + count3 * 15, m.toString());
				}
			}
			// The post-increment draws at the current count3, then advances it, so the ability
			// objects land one row lower.
			font.drawString(100, 530 + count3++ * 15,
					world.getObjectsByName().toString());

			font.drawString(100, 530 + count3++ * 15,
					world.getAbilityObjects().toString());
		}

	}



	// Compact ship summary shown in tutorial mode.
	private void drawShipStats(int x, int y,
			SpaceShip ship2, SpaceShip secondShip ) {
		// The label is drawn at x, and the number is right-aligned in the same row by drawNumber.
		font.drawString(x, y, "SP ");
		drawNumber(x, y, ship2.getSp());

		font.drawString(x, y + 20, "TB " + ship2.getTb());

		// Rounds the follower percentage to a whole number and then prints it as a fraction. For
		// example, 3 of 8 followers gives 37.5, which rounds to 38 and prints as 0.38.
		int percent = Math.round((float) ship2.getFollowers()
				/ ship2.getCategory().getMaxFollowers() * 100);
		font.drawString(x, y + 40, percent / 100f + " " + "Fol "
				+ ship2.getFollowers() + " RespT "
				+ Math.round(ship2.getRespawnTime()) + " RespP "
				+ Math.round(ship2.getRespawnPenalty()));

		font.drawString(x, y + 60, "FRS : " + secondShip.getSpawnLimit());
	}

	private void drawNumber(int x, int y, int i) {
		drawColoredNumber(x, y, i, null);
	}

	/**
	 * Right-aligns the number so that it ends 60 px after x. A text 18 px wide starts at x+42. A
	 * null color draws in the font's default color.
	 */
	private void drawColoredNumber(int x, int y, int i, Color color) {
		String costText = i + "";
		int textLength = font.getWidth(costText);

		if (color != null) {
			font.drawString(x + 60 - textLength, y, costText, color);
		} else {
			font.drawString(x + 60 - textLength, y, costText);
		}
	}

	/**
	 * A zero maximum gives grey and skips the division. Otherwise the ratio is turned into a whole
	 * percentage for ColorScale; for example, armor 30 of 120 gives 25.
	 */
	private void setColorForRatio(float currentHealth, float maxHealth) {
		if (maxHealth == 0) {
			setColor(100 / 255f, 100 / 255f, 100 / 255f, 1f);
			return;
		}

		Color color = ColorScale.colorForHealth(
				Math.round((currentHealth / maxHealth) * 100), 1);
		setColor(color.r, color.g, color.b, color.a);
		return;
	}

	private void setColor(float r, float g, float b, float c) {
		textColor.r = r;
		textColor.g = g;
		textColor.b = b;
		textColor.a = c;
	}

	/**
	 * Above 66% of the limit gives a reddish color, above 33% gives yellow. Anything at or below
	 * 33%, or a zero limit, passes 255 for every component.
	 */
	private void setColorForThreshold(float currentHealth, float maxHealth) {
		if (maxHealth == 0) {
			setColor(255, 255, 255, 255);
			return;
		}

		if (((currentHealth / maxHealth) * 100) > 66) {
			setColor(250 / 255f, 100 / 255f, 100 / 255f, 1f);
		} else if (((currentHealth / maxHealth) * 100) > 33) {
			setColor(250 / 255f, 250 / 255f, 100 / 255f, 1f);
		} else {
			setColor(255, 255, 255, 255);
		}

	}

	/**
	 * Only stores the values. They appear on the next render while network stats are shown.
	 */
	public void setCollisionStats(double time, int comparisons) {
		this.collisionTime = time;
		this.comparisons = comparisons;
	}

	/**
	 * Stored as given and printed unscaled and uncolored in the network stats section.
	 */
	public void setGridStats(int gridChanges, int intersectionsChecked,
			int intersectionsCalculated) {
		this.gridChanges = gridChanges;
		this.intersectionsChecked = intersectionsChecked;
		this.intersectionsCalculated = intersectionsCalculated;
	}

	public void toggleMapObjects() {
		this.showMapObjects = !showMapObjects;

	}

	public void toggleShipDetails() {
		this.showShipDetails = !showShipDetails;

	}

	public void toggleNetworkStats() {
		this.showNetworkStats = !showNetworkStats;

	}

	public void toggleTasks() {
		this.showTasks = !showTasks;
	}

}
