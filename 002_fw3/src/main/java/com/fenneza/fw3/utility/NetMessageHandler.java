/*
 * Drains the shared pending-message list and applies each network message to the battle state, the
 * HUD and the scenario manager. processNetQueue holds the lock on FW3GameContainer.pendingMessages
 * and removes messages from the front, oldest first. When a message's reference id finds a ship in
 * the battle state's object map, private helpers apply that ship's movement, energy, weapon,
 * repair, targeting and fleet-order commands. Then, whether or not a ship was found, type checks
 * route world updates, status lines, victory, scenario actions, player lists and ping/pong. Fire
 * requests, target requests and pings are answered through FW3GameContainer.gameData; an arriving
 * SubsystemListNetMessage fires the shot ids it lists.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.Entity;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.messages.ControlPointNetMessage;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.messages.DamageSourceNetMessage;
import com.fenneza.fw3.messages.DestructionNetMessage;
import com.fenneza.fw3.messages.LobbyNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.messages.ObjectStatus;
import com.fenneza.fw3.messages.ObjectStatusListNetMessage;
import com.fenneza.fw3.messages.PingListNetMessage;
import com.fenneza.fw3.messages.PlayerListNetMessage;
import com.fenneza.fw3.messages.PositionMessage;
import com.fenneza.fw3.messages.RectNetMessage;
import com.fenneza.fw3.messages.RepairDecisionMessage;
import com.fenneza.fw3.messages.RepairSubsystemNetMessage;
import com.fenneza.fw3.messages.ModeNetMessage;
import com.fenneza.fw3.messages.ScenarioActionMessage;
import com.fenneza.fw3.messages.ScenarioMissionGoalMessage;
import com.fenneza.fw3.messages.ScriptNetMessage;
import com.fenneza.fw3.messages.ScriptStateNetMessage;
import com.fenneza.fw3.messages.SetTargetNetMessage;
import com.fenneza.fw3.messages.ShipOrderMessage;
import com.fenneza.fw3.messages.ShipSnapshotNetMessage;
import com.fenneza.fw3.messages.StatusNetMessage;
import com.fenneza.fw3.messages.SubsystemListNetMessage;
import com.fenneza.fw3.messages.SubsystemStatus;
import com.fenneza.fw3.messages.SubsystemStatusListMessage;
import com.fenneza.fw3.messages.TargetedSubsystemNetMessage;
import com.fenneza.fw3.messages.WeaponGroupSettingNetMessage;
import com.fenneza.fw3.messages.WinningTeamMessage;
import com.fenneza.fw3.network.client.ValueStore;
import com.fenneza.fw3.network.server.NetworkStats;
import com.fenneza.fw3.scenario.MissionAction;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Message;
import com.fenneza.fw3.utility.text.LocalizedText;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.newdawn.slick.Color;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.Log;

/**
 * Keeps no game state of its own: the battle state is passed into each call, and only the HUD and
 * scenario manager references live in fields.
 */
public class NetMessageHandler {

	/**
	 * Receives every on-screen line this class makes, plus the mission waypoints, the waypoint
	 * route and the map refresh after fleet orders.
	 */
	Hud messageDisplay;
	/**
	 * Used only to pause when a type 0 scenario action reaches the local team, and to return to
	 * the lobby on a mode 1 message.
	 */
	MainGameState scenarioManager;

	/**
	 * Translated and placed after "Team A" or "Team B" in the bottom victory line built for a
	 * WinningTeamMessage.
	 */
	public final static LocalizedText VICTORY_TEXT = new LocalizedText("game.info.victory", "wins !");
	/**
	 * The distress line in activateShip is this prefix, the ship's name and indices, the attacker
	 * in brackets, then DISTRESS_SUFFIX.
	 */
	public final static LocalizedText DISTRESS_PREFIX = new LocalizedText("game.distress.call.part.1", "This is ");
	public final static LocalizedText DISTRESS_SUFFIX = new LocalizedText("game.distress.call.part.2", " We could use some assistance.");
	/**
	 * Both references are kept for the handler's lifetime and are never replaced.
	 */
	public NetMessageHandler(Hud messageDisplayIn, MainGameState scenarioManagerIn) {
		messageDisplay = messageDisplayIn;
		scenarioManager = scenarioManagerIn;
	}
	
	/**
	 * Process incoming network messages, and forget them.
	 */
	public void processNetQueue(BattleState entityManager) {
		// start and end bracket the drain, but neither value is read after the loop.
		long start = System.currentTimeMillis();
		// The whole drain runs inside this lock, so other code that touches the list must
		// synchronize on the same object; the size check and remove(0) rely on no other thread
		// changing the list between them.
		synchronized (FW3GameContainer.pendingMessages) {
			// Runs until the list is empty, so a message added while the lock is held is handled
			// in this same call.
			while (FW3GameContainer.pendingMessages.size() > 0) {
				NetMessage msgCache = null;
				try {
					// Index 0 is the oldest entry, so messages are applied in the order they were
					// queued.
					msgCache  = (NetMessage) FW3GameContainer.pendingMessages.remove(0);
				} catch (Exception e) {
					Log.debug("fail size : "+FW3GameContainer.pendingMessages.size());
					e.printStackTrace();
				}
				// The reference id is the key into getObjectsByName; the looked-up object is cast
				// to SpaceShip, and an unknown id gives null, which skips every ship command
				// below.
				int playerIndex = msgCache.getReferenceId();
				SpaceShip player = (SpaceShip) entityManager.getObjectsByName().get(playerIndex);
				// A destroyed ship skips all commands in this block but still gets target changes
				// through applyTargetAndCargoCommands below.
				if (player != null) {
					if (!player.isDestroyed() ) {
						applyStatusFlags(player, msgCache);
						applyMovementCommands(player, msgCache);
						// Script state and script messages go to the ship's parent only while the
						// ship is active; for an inactive ship they are dropped.
						if ((msgCache instanceof ScriptStateNetMessage) && (player.isActive())) {
							ScriptStateNetMessage stateChange = (ScriptStateNetMessage)msgCache;
							player.getParent().applyScriptState(stateChange);							
						}
						if ((msgCache instanceof ScriptNetMessage) && (player.isActive())) {
							ScriptNetMessage scriptMessage = (ScriptNetMessage)msgCache;
							player.getParent().applyScriptMessage(scriptMessage);							
						}
						// Weapon and energy commands wait until the container is initialized;
						// movement, repair and the legacy fire commands below do not.
						if (FW3GameContainer.initialized) {
							applyWeaponCommands(player, msgCache, entityManager );
							applyAbilityCommands(player,msgCache);
						}
						// Second half of the fire exchange: fireWeaponGroup fires the listed shot
						// ids on slot getId, with the weight as the salt and the active and total
						// counts as the two fire-control values.
						if (msgCache instanceof SubsystemListNetMessage) {
							SubsystemListNetMessage subsystemListNetMessage = (SubsystemListNetMessage)msgCache;
							fireWeaponGroup(player, subsystemListNetMessage.getId(), subsystemListNetMessage.getSubsystems(), entityManager, 
									subsystemListNetMessage.getWeight(), subsystemListNetMessage.getActiveCount(), subsystemListNetMessage.getTotalCount());
						}
						// Name-based fire commands call applyDeprecatedFire with a salvo of 1 for
						// single and 100 for volley, and every such call logs an error.
						if (msgCache.getMessageName().equals(CommandStrings.fireSingleGroup1)) {
							applyDeprecatedFire(player, 1, 1, entityManager);
						}
						if (msgCache.getMessageName().equals(CommandStrings.fireVolleyGroup1)) {
							applyDeprecatedFire(player, 1, 100, entityManager);
						}
						if (msgCache.getMessageName().equals(CommandStrings.fireGroup1Released)) {
							disableWeapon(player, 1);
						}
						if (msgCache.getMessageName().equals(CommandStrings.changeAmmoGroup1)) {
							// Each changeAmmo command passes the slot object at its group index
							// straight to rearmSystem.
							player.rearmSystem(player.getActionSlots()[1]);
						}
						// The group id is checked with isSlotIndex first, so on a ship with 5
						// slots a group id of 7 only logs a warning. Setting 2 sends the option to
						// setSlotSetting; any other setting goes to configureSlot together with
						// the option.
						if (msgCache instanceof WeaponGroupSettingNetMessage) {
							WeaponGroupSettingNetMessage g1g = (WeaponGroupSettingNetMessage)msgCache;
							if (!isSlotIndex(player, g1g.getWeaponGroupId())) {
								Log.warn("Invalid weapon group index "+g1g.getWeaponGroupId());
							} else if (g1g.getSetting() == 2) {
								player.setSlotSetting(player.getActionSlots()[g1g.getWeaponGroupId()], g1g.getOption());
							} else {
								player.configureSlot(player.getActionSlots()[g1g.getWeaponGroupId()], g1g.getSetting(), g1g.getOption());
							}
						}
						// changeFireMode commands call disableSystem on the slot at that group
						// index.
						if (msgCache.getMessageName().equals(CommandStrings.changeFireModeGroup1)) {
							player.disableSystem(player.getActionSlots()[1]);
						}
						if (msgCache.getMessageName().equals(CommandStrings.fireSingleGroup2)) {
							applyDeprecatedFire(player, 2, 1, entityManager);
						}
						if (msgCache.getMessageName().equals(CommandStrings.fireVolleyGroup2)) {
							applyDeprecatedFire(player, 2, 100, entityManager);
						}
						if (msgCache.getMessageName().equals(CommandStrings.fireGroup2Released)) {
							disableWeapon(player, 2);
						}
						if (msgCache.getMessageName().equals(CommandStrings.changeAmmoGroup2)) {
							player.rearmSystem(player.getActionSlots()[2]);
						}
						if (msgCache.getMessageName().equals(CommandStrings.changeFireModeGroup2)) {
							player.disableSystem(player.getActionSlots()[2]);
						}
						if (msgCache.getMessageName().equals(CommandStrings.fireSingleGroup3)) {
							applyDeprecatedFire(player, 3, 1, entityManager);
						}
						if (msgCache.getMessageName().equals(CommandStrings.fireVolleyGroup3)) {
							applyDeprecatedFire(player, 3, 100, entityManager);
						}
						if (msgCache.getMessageName().equals(CommandStrings.fireGroup3Released)) {
							disableWeapon(player, 3);
						}
						if (msgCache.getMessageName().equals(CommandStrings.changeAmmoGroup3)) {
							player.rearmSystem(player.getActionSlots()[3]);
						}
						if (msgCache.getMessageName().equals(CommandStrings.changeFireModeGroup3)) {
							player.disableSystem(player.getActionSlots()[3]);
						}
						// Group 4 has release, ammo and fire-mode commands here but no single or
						// volley branch; it fires only through applyWeaponCommands.
						if (msgCache.getMessageName().equals(CommandStrings.fireGroup4Released)) {
							disableWeapon(player, 4);
						}							
						if (msgCache.getMessageName().equals(CommandStrings.changeAmmoGroup4)) {
							player.rearmSystem(player.getActionSlots()[4]);
						}
						if (msgCache.getMessageName().equals(CommandStrings.changeFireModeGroup4)) {
							player.disableSystem(player.getActionSlots()[4]);
						}							
						applyFleetRepairCommands(player, msgCache);
						// Tractor commands and toggleCloakingDevice match with contains, so any
						// message name that includes the command string triggers them; activate
						// and deactivate cloaking below need an exact match.
						if (msgCache.getMessageName().contains(CommandStrings.toggleTractorBeam)) {
							player.toggleTractorBeam();
						}
						if (msgCache.getMessageName().contains(CommandStrings.activateTractorBeam)) {
							player.activateTractorBeam();
						}
						if (msgCache.getMessageName().contains(CommandStrings.deactivateTractorBeam)) {
							player.deactivateTractorBeam();
						}
						if (msgCache.getMessageName().contains(CommandStrings.toggleCloakingDevice)) {
							player.toggleCloakingDevice();
						}
						if (msgCache.getMessageName().equals(CommandStrings.deactivateCloakingDevice)) {
							player.deactivateCloakingDevice();
							Log.debug(""+player.getSpawnIndex()+" "+player.getCategory().getSpawnIndex()+" deactivates cloaking");
						}
						if (msgCache.getMessageName().equals(CommandStrings.activateCloakingDevice)) {
							player.activateCloakingDevice();
							Log.debug(""+player.getSpawnIndex()+" "+player.getCategory().getSpawnIndex()+" activates cloaking");
						}
						if (msgCache.getMessageName().contains(CommandStrings.changeEngines)) {
							player.changeEngines();
						}
						// The debug line prints the four energy levels before applyState copies
						// the new ones from the message.
						if (msgCache instanceof RectNetMessage) {
							RectNetMessage msg = (RectNetMessage) msgCache;
							Log.debug(""+player.getSpawnIndex()+" "+player.getCategory().getSpawnIndex()+" sets energy levels to : "+player.getBodyShape().getPrimary()+" "+
									player.getBodyShape().getSecondary()+" "+player.getBodyShape().getTertiary()+" "+player.getBodyShape().getReserve()
							);
							player.getBodyShape().applyState(msg);
						}
						// Fleet orders run last among the commands for a live ship.
						applyWeaponGroupsOrders(player, msgCache, entityManager);
					}
					// Runs for destroyed ships too, so target acknowledgements and target changes
					// still reach them.
					applyTargetAndCargoCommands(player, msgCache, entityManager);
				}
				// Network messages

				if (msgCache.getMessageName().contains("syncFromClient")) {
					applyPositionSync(msgCache, entityManager);
				}
				if (msgCache instanceof ShipSnapshotNetMessage) {
					applyShipState((ShipSnapshotNetMessage)msgCache, entityManager);
				}
				if (msgCache instanceof DestructionNetMessage) {
					applyShipSetup((DestructionNetMessage)msgCache, entityManager);
				}
				if (msgCache instanceof SubsystemStatusListMessage) {
					applyShipPositions((SubsystemStatusListMessage)msgCache, entityManager);
				}		
				if (msgCache instanceof TargetedSubsystemNetMessage) {
					applyShipDeltas((TargetedSubsystemNetMessage)msgCache, entityManager);
				}		
				
				
				if (msgCache instanceof RepairSubsystemNetMessage) {
					applyShipAdjustments((RepairSubsystemNetMessage)msgCache, entityManager);
				}
				if (msgCache instanceof DamageSourceNetMessage) {
					activateShip((DamageSourceNetMessage)msgCache, entityManager);
				}	
				if (msgCache instanceof ControlPointNetMessage) {
					applyShipAlert((ControlPointNetMessage)msgCache, entityManager);
				}	
				if (msgCache instanceof PositionMessage) {
					applyCameraOffset((PositionMessage)msgCache, entityManager);
				}	
				
				
				if (msgCache instanceof RepairDecisionMessage) {
					attachShip((RepairDecisionMessage)msgCache, entityManager);
				}	
				if (msgCache instanceof ObjectStatusListNetMessage) {
					applyShipUpdates((ObjectStatusListNetMessage)msgCache, entityManager);
				}
				// A status name containing "/" is treated as a chat command and is not shown on
				// the HUD.
				if (msgCache instanceof StatusNetMessage) {						
					if (msgCache.getMessageName().contains("/")) {
						handleFireworks(msgCache.getMessageName(), entityManager);
					} else {
						// A null text becomes empty, code 0 adds " in lobby", and the name follows
						// after " : "; text "pilot", code 0 and name "hello" give "pilot in lobby
						// : hello".
						StatusNetMessage status = (StatusNetMessage)msgCache;
						String message = status.getText();
						if (message == null) message = "";
						Color newColor = new Color(255,255,255,255);
						if (status.getCode() == 0) {
							message += " in lobby";
						}
						// 14000 is passed as the duration of the Message, in white.
						Message messageOut = new Message(message+" : "+status.getMessageName(), 14000, newColor);
						messageDisplay.addTopMessage(messageOut);
					}						
				}

				if (msgCache instanceof WinningTeamMessage) {
					int winningTeam = ((WinningTeamMessage)msgCache).getWinningTeam();
					// Zero or a negative team is ignored; 1 maps to A and 2 to B, and any other
					// positive team leaves the name empty, giving "Team " followed by a second
					// space and the translation.
					if (winningTeam > 0) {
						entityManager.setWinningTeam(winningTeam);
						String teamName = "";
						if (winningTeam==1) {teamName = "A";}
						if (winningTeam==2) {teamName = "B";}
						Message messageOut = new Message("Team "+teamName+" "+VICTORY_TEXT.translate(), 30000, new Color(255,255,100,255));
						messageDisplay.addBottomMessage(messageOut);
					}
				}	

				if (msgCache instanceof ScenarioActionMessage) {
					ScenarioActionMessage actionMessage = (ScenarioActionMessage)msgCache;
					Log.debug("Scenario message for team "+actionMessage.getTeam()+" received : "+actionMessage.getActionMessage());
					// Type 0 is shown only to the local player: their ship is found through
					// slotToPlayerId and the session id, and the route is set only when the
					// action's team equals that ship's facing.
					if (actionMessage.getType() == 0) {
						player = (SpaceShip)entityManager.getObjectsByName().get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
						if (player != null) {
							if (actionMessage.getTeam() == player.getFacing()) {
								MissionAction  msg = new MissionAction(actionMessage);
								messageDisplay.setWaypointRoute(msg);
								scenarioManager.pauseWhenAlone();
							}
						}
					}
					// Type 1 adds an existing named ship with its adding effect, and a name not
					// found adds nothing. Types 2 and 3 pass the modification objects on, and any
					// other type is only logged.
					if (actionMessage.getType() == 1) {
						Log.debug("Scenario message addShip "+actionMessage.getShipName());
						SpaceShip subObject = entityManager.getNamedObject(actionMessage.getShipName());
						if (subObject != null) {
							entityManager.addObjectWithMode(subObject, actionMessage.getAddingEffect());
						}							
					}
					if (actionMessage.getType() == 2) {
						Log.debug("Scenario message modify object "+actionMessage.getShipName());
						entityManager.applyUnitModification(actionMessage.getScenarioModificationObject());
					}
					if (actionMessage.getType() == 3) {
						Log.debug("Scenario message modify object system"+actionMessage.getShipName());
						entityManager.applyModifier(actionMessage.getScenarioModificationObjectSystem());							
					}
				}
				if (msgCache instanceof ScenarioMissionGoalMessage) {
					ScenarioMissionGoalMessage actionMessage = (ScenarioMissionGoalMessage)msgCache;
					Log.debug("Scenario mission goal received : "+actionMessage.toString());
					// The goal becomes a waypoint only when the local player's ship exists and has
					// facing 1.
					player = (SpaceShip)entityManager.getObjectsByName().get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
					if (player != null) {
						if (player.getFacing() == 1) {
							MissionGoal  msg = new MissionGoal(actionMessage);
							messageDisplay.setWaypoint(msg);
						}
					}
				}
				// Only mode 1 acts; other modes are ignored here.
				if ((msgCache instanceof ModeNetMessage) && (((ModeNetMessage)msgCache).getMode() == 1)) {						
					scenarioManager.exitToLobby();						
				}

				if (msgCache instanceof PlayerListNetMessage) {
					PlayerRegistry.syncPlayers((PlayerListNetMessage)msgCache);
				}

				if (msgCache instanceof PingListNetMessage) {
					// The reply copies the ping's timestamp, so whoever sent the ping can subtract
					// it from its own clock when the pong comes back.
					if (msgCache.getMessageName().equals("ping")) {
						ValueStore.loadFrom((PingListNetMessage)msgCache);
						// Add return message to queue
						PingListNetMessage msg2 = new PingListNetMessage("pong");
						msg2.setTimestamp(msgCache.getTimestamp());
						FW3GameContainer.gameData.send(msg2);
					}
					if (msgCache.getMessageName().equals("pong")) {
						if (FW3GameContainer.initialized) {
							// The pong carries the echoed timestamp, so now minus it is the round
							// trip: sent at 1000 and received at 1085 records 85 for this message
							// type.
							long timeleft = msgCache.getTimestamp();
							long now = System.currentTimeMillis();
							int type = msgCache.getMessageType();
							// A failure while recording is logged as a warning and does not stop
							// the drain.
							try {
								NetworkStats.recordConnectionBytes(type,now-timeleft);
							} catch (Exception e) {
								Log.warn("Error in ping",e);
							}
						}
					}
				}

			}
		}
		long end = System.currentTimeMillis();
	}
	/**
	 * Applies a batch of subsystem statuses; each entry names its own ship, and an entry for an
	 * unknown ship is skipped without stopping the rest.
	 */
	private void applyShipPositions(SubsystemStatusListMessage positionList,
			BattleState entityManager) {
		for (SubsystemStatus ota : (Vector<SubsystemStatus>) positionList.getSubsystemStatuses()) {
			int ssoHashCode = ota.getSsoHashCode();		
			int index1 = ota.getId(); // Primary portion	
			int index2 = ota.getSubsystemType();// subsystem	
			int index3 = ota.getSubId();// secondary portion	
			int status = ota.getStatus();
			{
				SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
				if (ship == null) continue;
				ship.setSubsystemStatus(index1, index2, index3, status);
			}
		}
	}
	/**
	 * Sets the targeted subsystem type and id on the ship named by the reference id, and does
	 * nothing when that ship is unknown.
	 */
	private void applyShipDeltas(TargetedSubsystemNetMessage position,
			BattleState entityManager) {	
		int ssoHashCode = position.getReferenceId();		
		{
			SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
			if (ship == null) return;
			ship.setTargetedSubsystem(position.getTargetedSubsystem(), position.getTargetedSubsystemId());			
		}
	}
	/**
	 * Sets the subsystem type and id being repaired on the referenced ship, and does nothing when
	 * that ship is unknown.
	 */
	private void applyShipAdjustments(RepairSubsystemNetMessage position,
			BattleState entityManager) {		
		int ssoHashCode = position.getReferenceId();		
		{
			SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
			if (ship == null) return;
			ship.setSubsystemRepair(position.getSubsystemType(), position.getSubsystemId());			
		}
	}
	private void attachShip(RepairDecisionMessage position,
			BattleState entityManager) {		
		// A negative repair location means there is no host, so nothing is linked.
		if (position.getRepairLocationHashCode() >= 0) {
			int hashcode = position.getRepairLocationHashCode();		
			SpaceShip host = (SpaceShip)entityManager.getObjectsByName().get(hashcode);
			int ssoHashCode = position.getReferenceId();		
			SpaceShip ref = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
			// Both ships must exist; the referenced ship then points at the host through setOnHit,
			// and the host records it by spawn index as a follower.
			if ((ref != null) && (host != null)) {
				ref.setOnHit(host);
				host.addFollower(ref.getSpawnIndex());
			}			
		}
	}
	/**
	 * Copies the message's two values into the battle state as the team one and team two reserves.
	 */
	private void applyCameraOffset(PositionMessage position,
			BattleState entityManager) {		
		entityManager.setTeamOneReserve(position.getValueOne());
		entityManager.setTeamTwoReserve(position.getValueTwo());
	}
	/**
	 * Stores the controlling team number as the ship's sort key, then announces it on the bottom
	 * line with a sound.
	 */
	private void applyShipAlert(ControlPointNetMessage position,
			BattleState entityManager) {		
		int ssoHashCode = position.getReferenceId();		
		{
			SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
			if (ship != null) {
				ship.setSortKey(position.getControlledByTeam());
				Hud hudData = entityManager.getMapData();
				// Without map data the sort key is still set, but no line or sound is produced.
				if (hudData != null) {			
					// The line reads name, category spawn index, the translated control-point
					// text, then the controlling team number.
					Message messageOut = new Message(ship.getName()+" "+ship.getCategory().getSpawnIndex()+" "+GameEntity.CONTROL_POINT_MESSAGE.translate()+" "+position.getControlledByTeam(), 14000, new Color(255,255,255,255));
					hudData.addBottomMessage(messageOut);	
					SoundEffects.playInfo();
				}
			}
		}
	}
	

	/**
	 * Marks the referenced ship as under attack with an alert time of 30000, then sends a distress
	 * line to the local player's team only.
	 */
	private void activateShip(DamageSourceNetMessage position,
			BattleState entityManager) {
		
		int ssoHashCode = position.getReferenceId();		
		{
			SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
			if (ship != null) {
				ship.setUnderAttack(true);
				ship.setAlertTime(30000);
				
				Hud hudData = entityManager.getMapData();
				if (hudData != null) {
					// The name is looked up with the same reference id used for the ship, and no
					// registered name becomes "AI".
					String assail = PlayerRegistry.getPlayerName(ssoHashCode);
					if (assail == null) assail = "AI";
					String assailTeam = "";
					if (ship.getFacing() == 1) assailTeam = "team A";
					if (ship.getFacing() == 2) assailTeam = "team B";
					
					// If the local player's ship is not found, the method returns with the attack
					// flags already set and no message shown.
					SpaceShip player = (SpaceShip)entityManager.getObjectsByName().get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
						if (player == null) return;
					
					// Only ships with the same facing as the local player raise the distress line;
					// other ships' alerts are silent.
					if (ship.getFacing() == player.getFacing()) {
						Color newColor = new Color(255,255,100,255);
						Message messageOut = new Message(DISTRESS_PREFIX.translate()+
								ship.getName()+" "+ship.getCategory().getSpawnIndex()+" "+ship.getSpawnIndex()+" ("+assail+" "+assailTeam+") "+DISTRESS_SUFFIX.translate(), 14000, newColor);
						hudData.addBottomMessage(messageOut);
						SoundEffects.playInfo();
					}
				}
			}
		}		
	}
	/**
	 * Handles a destruction report: the hull is set to 0 before onDestroyed runs with the
	 * message's trigger set, so that call sees a zero hull.
	 */
	private void applyShipSetup(DestructionNetMessage location,
			BattleState entityManager) {
		Log.info(location.toString());
		
		int ssoHashCode = location.getObjectHashCode();		
		SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
		if (ship == null) return;
		
		ship.setHull(0);
				
		ship.onDestroyed(location.getDestructionTriggersSet());			
		
		int ssdHashCode = location.getSourceOfDamageHashCode();		
		// A negative source id means no damage source; otherwise the source ship, if found, gets
		// setPivotX with the destroyed ship's category cost.
		if (ssdHashCode >= 0) {
			SpaceShip ssd = (SpaceShip)entityManager.getObjectsByName().get(ssdHashCode);
			if (ssd != null) {
				ssd.setPivotX(ship.getCategory().getCost());
			}
		}
	}
	/**
	 * Fires every slot whose type is 1 (burst 1) or 2 (burst 100), index 0 included; empty slots
	 * and other types are skipped.
	 */
	private void applyWeaponGroups(SpaceShip player,
			BattleState entityManager, LobbyNetMessage lobbyMessage) {
		for (int i = 0; i < player.getActionSlots().length; i ++ ) {
			if (player.getActionSlots()[i] != null) {
				byte slotType = player.getActionSlots()[i].getSlotType();
				if (slotType == 1) {
					fireWeapons(i, player, 1, entityManager,lobbyMessage);
				}
				if (slotType == 2) {
					fireWeapons(i, player, 100, entityManager,lobbyMessage);
				}
			}
		}
	}
	/**
	 * The reply is always named nextTarget, whichever request asked for it, and it carries the
	 * request's reference id and the chosen target.
	 */
	private void sendTargetAck(ChangeTargetNetMessage msgCache, int targetHashCode) {
		SetTargetNetMessage nmsg = new SetTargetNetMessage(CommandStrings.nextTarget, msgCache.getReferenceId());
		nmsg.setTargetHashCode(targetHashCode);
		
		// A fire-control id of zero or less is not copied, so the reply targets the ship itself
		// rather than one fire control.
		if (msgCache.getFireControlId() > 0) {
			nmsg.setFireControlId(msgCache.getFireControlId());
		}
		
		FW3GameContainer.gameData.send(nmsg);
	}
	
	/**
	 * First half of the fire exchange: shot ids are collected from slot i, and a null or empty
	 * list sends nothing. The player count and max players are passed into collectWeaponShots as
	 * the two fire-control values.
	 */
	private void fireWeapons(int i, SpaceShip player, int burstSize,
			BattleState entityManager, LobbyNetMessage lobbyMessage) {
		Vector idList =  collectWeaponShots(player, i, burstSize, entityManager, lobbyMessage.getPlayerCount(), lobbyMessage.getMaxPlayers());
		if ( (idList == null) || ( idList.size() == 0) ) {
		} else {
			// An active ship's parent has its navigation reset before the fire list is sent.
			if (player.isActive()) {
				player.getParent().resetNavigation();
			}
			// Carries the slot index, the collected ids, the lobby message's reference id and the
			// ship's current heading.
			SubsystemListNetMessage subsystemListNetMessage = new SubsystemListNetMessage(i, idList, lobbyMessage.getReferenceId(), player.getHeading());
			if (lobbyMessage.getPlayerCount() != 0) {
				subsystemListNetMessage.setActiveCount(lobbyMessage.getPlayerCount());
			}
			// Both copies are gated on the player count, so a max-player value alone, with a
			// player count of 0, is not copied.
			if (lobbyMessage.getPlayerCount() != 0) {
				subsystemListNetMessage.setTotalCount(lobbyMessage.getMaxPlayers());
			}
			FW3GameContainer.gameData.send(subsystemListNetMessage);
		}
	}
	/**
	 * Turn commands set or clear the forward and retro thrust flags with exact names; Het commands
	 * set or clear the turn flags with contains. Begin and end pairs share a flag, so the last one
	 * applied wins.
	 */
	private void applyStatusFlags(SpaceShip player, NetMessage msgCache) {
		if (msgCache.getMessageName().equals(CommandStrings.beginTurnRight)) {
			player.getPrimaryPart().setForwardThrust(true);
		}
		if (msgCache.getMessageName().equals(CommandStrings.beginTurnLeft)) {
			player.getPrimaryPart().setRetroThrust(true);
		}
		if (msgCache.getMessageName().equals(CommandStrings.endTurnLeft)) {
			player.getPrimaryPart().setRetroThrust(false);
		}
		if (msgCache.getMessageName().equals(CommandStrings.endTurnRight)) {
			player.getPrimaryPart().setForwardThrust(false);
		}
		
		if (msgCache.getMessageName().contains(CommandStrings.beginHetRight)) {
			player.getPrimaryPart().setTurnRight(true);
		}
		if (msgCache.getMessageName().contains(CommandStrings.beginHetLeft)) {
			player.getPrimaryPart().setTurnLeft(true);
		}
		if (msgCache.getMessageName().contains(CommandStrings.endHetLeft)) {
			player.getPrimaryPart().setTurnLeft(false);
		}
		if (msgCache.getMessageName().contains(CommandStrings.endHetRight)) {
			player.getPrimaryPart().setTurnRight(false);
		}
	}
	private void applyMovementCommands(SpaceShip player, NetMessage msgCache) {
		// fullStop stops the engines and then sets a reverse push: in the "newton" model the
		// origin becomes (cosDegrees(h)*-s, sinDegrees(h)*-s), each part rounded, with h the
		// heading and s the strafe speed; in any other model primaryY becomes -s.
		if (msgCache.getMessageName().contains(CommandStrings.fullStop)) {			
			player.stopEngines();
			if ("newton".equals(player.getPrimaryPart().getPhysicsModel())) {
				player.setPrimaryOrigin(new Vector2f(Math.round(MathUtil.cosDegrees(player.getHeading())*-player.getPrimaryPart().getStrafeSpeed())
						,Math.round(MathUtil.sinDegrees(player.getHeading())*-player.getPrimaryPart().getStrafeSpeed()))
						);
			} else {
			player.setPrimaryY(-player.getPrimaryPart().getStrafeSpeed());
			}
		}
		// Accelerate gives the same vector unnegated and unrounded in the "newton" model, or
		// primaryY = s otherwise.
		if (msgCache.getMessageName().equals(CommandStrings.beginAccelerate)) {
			if ("newton".equals(player.getPrimaryPart().getPhysicsModel())) {
				player.setPrimaryOrigin(new Vector2f(MathUtil.cosDegrees(player.getHeading())*player.getPrimaryPart().getStrafeSpeed(),MathUtil.sinDegrees(player.getHeading())*player.getPrimaryPart().getStrafeSpeed()) );
			} else {
				player.setPrimaryY(player.getPrimaryPart().getStrafeSpeed());
			}
		}
		// Decelerate is built the same way as fullStop, but without stopping the engines first.
		if (msgCache.getMessageName().equals(CommandStrings.beginDecelerate)) {
			if ("newton".equals(player.getPrimaryPart().getPhysicsModel())) {
				player.setPrimaryOrigin(new Vector2f(Math.round(MathUtil.cosDegrees(player.getHeading())*-player.getPrimaryPart().getStrafeSpeed())
						,Math.round(MathUtil.sinDegrees(player.getHeading())*-player.getPrimaryPart().getStrafeSpeed()))
						);
			} else {
				player.setPrimaryY(-player.getPrimaryPart().getStrafeSpeed());
			}
		}
		// Both end commands clear primaryY and the origin together, so the ship stops under either
		// physics model.
		if (msgCache.getMessageName().equals(CommandStrings.endAccelerate)) {
			player.setPrimaryY(0);
			player.setPrimaryOrigin(new Vector2f(0,0));
		}
		if (msgCache.getMessageName().equals(CommandStrings.endDecelerate)) {
			player.setPrimaryY(0);
			player.setPrimaryOrigin(new Vector2f(0,0));
		}
	}
	/**
	 * Matches on the lobby name, not the message name, and maps groups 1 to 4 to single (burst 1)
	 * or volley (burst 100); fireEverything fires every slot by its slot type.
	 */
	private void applyWeaponCommands(SpaceShip player, NetMessage msgCache, BattleState entityManager) {
		if (msgCache instanceof LobbyNetMessage) {
			LobbyNetMessage lobbyMessage = (LobbyNetMessage)msgCache;
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireSingleGroup1)) {
				fireWeapons(1, player, 1, entityManager, lobbyMessage);
			}
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireSingleGroup2)) {
				fireWeapons(2, player, 1, entityManager, lobbyMessage);
			}
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireSingleGroup3)) {
				fireWeapons(3, player, 1, entityManager, lobbyMessage);
			}
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireSingleGroup4)) {
				fireWeapons(4, player, 1, entityManager, lobbyMessage);
			}
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireVolleyGroup1)) {
				fireWeapons(1, player, 100, entityManager, lobbyMessage);
			}
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireVolleyGroup2)) {
				fireWeapons(2, player, 100, entityManager, lobbyMessage);
			}
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireVolleyGroup3)) {
				fireWeapons(3, player, 100, entityManager, lobbyMessage);
			}
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireVolleyGroup4)) {
				fireWeapons(4, player, 100, entityManager, lobbyMessage);
			}
			if (lobbyMessage.getLobbyName().equals(CommandStrings.fireEverything)) {
				applyWeaponGroups(player, entityManager, lobbyMessage);
			}
		}
	}
	/**
	 * Each command raises or releases one of the three body-shape energy levels; matching uses
	 * contains, so one name can trigger more than one branch.
	 */
	private void applyAbilityCommands(SpaceShip player, NetMessage msgCache) {
		if (msgCache.getMessageName().contains(CommandStrings.energyWeaponsInc)) {
			player.getBodyShape().increasePrimary();
		}
		if (msgCache.getMessageName().contains(CommandStrings.energyWeaponsDec)) {
			player.getBodyShape().releasePrimary();
		}
		if (msgCache.getMessageName().contains(CommandStrings.energyShieldsInc)) {
			player.getBodyShape().increaseSecondary();
		}
		if (msgCache.getMessageName().contains(CommandStrings.energyShieldsDec)) {
			player.getBodyShape().releaseSecondary();
		}
		if (msgCache.getMessageName().contains(CommandStrings.energyEnginesInc)) {
			player.getBodyShape().increaseTertiary();
		}
		if (msgCache.getMessageName().contains(CommandStrings.energyEnginesDec)) {
			player.getBodyShape().releaseTertiary();
		}
	}
	/**
	 * The four reinforce commands set repair priority 1 to 4 (forward, starboard, aft, port);
	 * raise and lower shields turn the shields on or off.
	 */
	private void applyFleetRepairCommands(SpaceShip player, NetMessage msgCache) {
		if (msgCache.getMessageName().contains(CommandStrings.reinforceForwardShield)) {
			player.setRepairPriority(1);
		}
		if (msgCache.getMessageName().contains(CommandStrings.reinforceStarboardShield)) {
			player.setRepairPriority(2);
		}
		if (msgCache.getMessageName().contains(CommandStrings.reinforceAftShield)) {
			player.setRepairPriority(3);
		}
		if (msgCache.getMessageName().contains(CommandStrings.reinforcePortShield)) {
			player.setRepairPriority(4);
		}
		if (msgCache.getMessageName().contains(CommandStrings.raiseShields)) {
			player.enableShields();
		}
		if (msgCache.getMessageName().contains(CommandStrings.lowerShields)) {
			player.disableShields();
		}
	}
	private void applyTargetAndCargoCommands(SpaceShip player, NetMessage msgCache, BattleState entityManager) {
		// Target requests are answered only after initialization, and each answer goes back
		// through sendTargetAck.
		if ((msgCache instanceof ChangeTargetNetMessage) && (FW3GameContainer.initialized)) {
			ChangeTargetNetMessage changeTarget = (ChangeTargetNetMessage)msgCache;
			if (changeTarget.getMessageName().equals(CommandStrings.nextTarget)) {
				// nextTarget and nearestTarget search getObjectsOfTeam for the player's facing,
				// while the allied variants search getOpposingObjects.
				int targetHashCode = player.chooseNextTarget(entityManager.getObjectsOfTeam(player.getFacing()));
				sendTargetAck(changeTarget,targetHashCode);
			} else 	if (changeTarget.getMessageName().equals(CommandStrings.nextAlliedTarget)) {
				int targetHashCode = player.chooseNextTarget(entityManager.getOpposingObjects(player.getFacing()));
				sendTargetAck(changeTarget,targetHashCode);
			} else 	if (changeTarget.getMessageName().equals(CommandStrings.nearestTarget)) {
				int targetHashCode = player.findNearestTarget(entityManager.getObjectsOfTeam(player.getFacing()), false);
				sendTargetAck(changeTarget,targetHashCode);
			} else 	if (changeTarget.getMessageName().equals(CommandStrings.nearestAlliedTarget)) {
						int targetHashCode = player.findNearestTarget(entityManager.getOpposingObjects(player.getFacing()), false);
				sendTargetAck(changeTarget,targetHashCode);
			} else 	if (changeTarget.getMessageName().equals(CommandStrings.target)) {
				int targetHashCode = changeTarget.getTargetHashCode();
				sendTargetAck(changeTarget,targetHashCode);
			} else if (changeTarget.getMessageName().equals(CommandStrings.mostPrioTarget)) {
				int targetHashCode = player.getMostPriorityTarget(entityManager.getObjectsOfTeam(player.getFacing()));
				sendTargetAck(changeTarget,targetHashCode);
			} else if (changeTarget.getMessageName().equals(CommandStrings.nearestTargetingMe)) {
				// Passing true here is the only difference from nearestTarget, which passes false.
				int targetHashCode = player.findNearestTarget(entityManager.getObjectsOfTeam(player.getFacing()),true);
				sendTargetAck(changeTarget,targetHashCode);
			}
			// A separate if outside the else-if chain; it picks the candidate nearest to the
			// requested angle.
			if (changeTarget.getMessageName().equals(CommandStrings.targetClosestToVector)) {
				int targetHashCode = player.findTargetNearestToVector(entityManager.getObjectsOfTeam(player.getFacing()),changeTarget.getRequestedAngle() );
				sendTargetAck(changeTarget,targetHashCode);
			}
		}
		// An incoming target assignment is applied even before initialization, and it logs the old
		// and new target ids.
		if ((msgCache instanceof SetTargetNetMessage)) {
			SetTargetNetMessage changeTarget = (SetTargetNetMessage)msgCache;
			
			if (changeTarget.getFireControlId() > 0) {
				Log.debug(""+player.getSpawnIndex()+" "+player.getCategory().getSpawnIndex()+" fireControl "+changeTarget.getFireControlId()+" changed target from "+player.getTargetId()+" to "+changeTarget.getTargetHashCode());
			} else {
				Log.debug(""+player.getSpawnIndex()+" "+player.getCategory().getSpawnIndex()+" changed target from "+player.getTargetId()+" to "+changeTarget.getTargetHashCode());
			}
			// The fire-control id is passed through as is; values of zero or less are applied as
			// well and only change the log line.
			player.setTarget(changeTarget.getTargetHashCode(), changeTarget.getFireControlId());
			
		}
	}
	/**
	 * Applies a fleet order to each listed ship id. Level 1 orders go straight to each live ship;
	 * level 2 orders need the sender to be the recorded leader of that fleet, and a null entry
	 * sends the order to the whole fleet.
	 */
	private void applyWeaponGroupsOrders(SpaceShip player, NetMessage msgCache, BattleState entityManager) {
		if (msgCache instanceof ShipOrderMessage) {
			ShipOrderMessage shipOrder = (ShipOrderMessage)msgCache;
			// Maps fleet number to leader spawn index for the sender's facing. The leader is read
			// once, before the loop, so a type 11 claim does not change the leader check for later
			// entries in the same message.
			HashMap loopLeaders = entityManager.getTeamIndex(player.getFacing());
			Integer leader = (Integer)loopLeaders.get(shipOrder.getFleet());
			for (Integer shipIndex : (Vector<Integer>) shipOrder.getListOfOrderedShips()) {
				SpaceShip orderedShip = (SpaceShip)entityManager.getObjectsByName().get(shipIndex);
				if (orderedShip != null) {
					// Disabled or destroyed ships are skipped; unknown ids pass through as null,
					// which the level 2 branches below send to the whole fleet.
					if ((orderedShip.isDisabled()) || (orderedShip.isDestroyed())) continue;
				}
				int level = shipOrder.getOrderLevel();
				if (level == 1) {
					if (orderedShip != null) {
						issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
					}
					continue;
				}
				if (level == 2) {
					// a missing ship means the order is meant for the whole fleet
					if ((orderedShip != null) && (shipOrder.getOrderType() != 17) && (shipOrder.getOrderType() != 18) ) {
						SpaceShip others = orderedShip.getOnHit();
						if (others != null) {
							others.removeFollower(orderedShip.getSpawnIndex());
							orderedShip.setOnHit(null);
						}
					}
					// Type 11 makes the sender the fleet's leader only when no leader is recorded,
					// storing the sender's spawn index under the fleet key and setting its own
					// loop count to the fleet.
					if (shipOrder.getOrderType() == 11) {
						if (leader == null) {
							Log.debug(""+player.getName()+" taking command of the fleet "+shipOrder.getFleet());
							loopLeaders.put(shipOrder.getFleet(),player.getSpawnIndex());
							player.setLoopCount(shipOrder.getFleet());
							Message messageOut = new Message(player.getName()+" taking command of the fleet "+shipOrder.getFleet(), 14000);
							messageDisplay.addTopMessage(messageOut);	
						}
						continue;
					}
					// Type 13 assigns the ship to the fleet by setting its loop count, with no
					// leader check.
					if (shipOrder.getOrderType() == 13) {
						if (orderedShip != null) {
							Log.debug(""+orderedShip.getName()+" assigned to fleet "+shipOrder.getFleet());
							orderedShip.setLoopCount(shipOrder.getFleet());	
						}
						continue;
					}
					// Type 14 issues order -1 to the ship, with no leader check.
					if (shipOrder.getOrderType() == 14) {
						if (orderedShip != null) {
							Log.debug(""+orderedShip.getName()+" finished task");
							issueOrder(player,orderedShip,level,-1,entityManager);	
						}
						continue;
					}
					if (shipOrder.getOrderType() == 2) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								// A single ship is ordered only when its loop count equals the
								// fleet number; on a mismatch the order is only logged.
								if (orderedShip.getLoopCount() == shipOrder.getFleet()) {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to hold position");
									issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
									Message messageOut = new Message("ship "+orderedShip.getName()+" ordered to hold position", 14000);
									messageDisplay.addTopMessage(messageOut);	
								} else {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to hold position, but fleet assignment does not match : "
									+" orderedShip.getFleet() "+orderedShip.getLoopCount()+" shipOrderNetMessage.getFleet() "+shipOrder.getFleet());
								}
							} else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
								Message messageOut = new Message("fleet "+shipOrder.getFleet()+" ordered to hold position", 14000);
								messageDisplay.addTopMessage(messageOut);
							}							
						}
						continue;
					}
					if (shipOrder.getOrderType() == 1) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								if (orderedShip.getLoopCount() == shipOrder.getFleet()) {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to engage");
									issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
									Message messageOut = new Message("ship "+orderedShip.getName()+" ordered to engage", 14000);
									messageDisplay.addTopMessage(messageOut);	
								} else {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to engage, but fleet assignment does not match : "
									+" orderedShip.getFleet() "+orderedShip.getLoopCount()+" shipOrderNetMessage.getFleet() "+shipOrder.getFleet());
								}
							} else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
								Message messageOut = new Message("fleet "+shipOrder.getFleet()+" ordered to engage", 14000);
								messageDisplay.addTopMessage(messageOut);
							}						
						}
						continue;
					}
					if (shipOrder.getOrderType() == 4) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								if (orderedShip.getLoopCount() == shipOrder.getFleet()) {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to follow");
									issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
									// Type 4 also links the ship to the sender as its followed
									// ship, and the sender records it as a follower.
									orderedShip.setOnHit(player);
									player.addFollower(orderedShip.getSpawnIndex());
									Message messageOut = new Message("ship "+orderedShip.getName()+" ordered to follow", 14000);
									messageDisplay.addTopMessage(messageOut);	
								} else {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to follow, but fleet assignment does not match : "
									+" orderedShip.getFleet() "+orderedShip.getLoopCount()+" shipOrderNetMessage.getFleet() "+shipOrder.getFleet());
								}
							} else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
								Message messageOut = new Message("fleet "+shipOrder.getFleet()+" ordered to follow", 14000);
								messageDisplay.addTopMessage(messageOut);
							}						
						}
						continue;
					}
					if (shipOrder.getOrderType() == 8) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								if (orderedShip.getLoopCount() == shipOrder.getFleet()) {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to repair");
									issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
									Message messageOut = new Message("ship "+orderedShip.getName()+" ordered to repair", 14000);
									messageDisplay.addTopMessage(messageOut);	
								} else {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to repair, but fleet assignment does not match : "
									+" orderedShip.getFleet() "+orderedShip.getLoopCount()+" shipOrderNetMessage.getFleet() "+shipOrder.getFleet());
								}
							}  else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
								Message messageOut = new Message("fleet "+shipOrder.getFleet()+" ordered to repair", 14000);
								messageDisplay.addTopMessage(messageOut);
							}						
						}
						continue;
					}
					if (shipOrder.getOrderType() == 7) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								if (orderedShip.getLoopCount() == shipOrder.getFleet()) {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to guard");
									issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
									// Type 7 gives a random link index from 5000 to 5999 and
									// stores the ship's current position, truncated to int, as
									// team id and slot index, so x = 1234.7 stores 1234.
									orderedShip.setLinkIndex(5000+new Random().nextInt(1000));
									orderedShip.setTeamId((int)orderedShip.getX());
									orderedShip.setSlotIndex((int)orderedShip.getY());
									Message messageOut = new Message("ship "+orderedShip.getName()+" ordered to guard", 14000);
									messageDisplay.addTopMessage(messageOut);	
								} else {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to guard, but fleet assignment does not match : "
									+" orderedShip.getFleet() "+orderedShip.getLoopCount()+" shipOrderNetMessage.getFleet() "+shipOrder.getFleet());
								}
							} else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
								Message messageOut = new Message("fleet "+shipOrder.getFleet()+" ordered to guard", 14000);
								messageDisplay.addTopMessage(messageOut);
							}						
						}
						continue;
					}
					if (shipOrder.getOrderType() == 9) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								if (orderedShip.getLoopCount() == shipOrder.getFleet()) {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to retreat");
									issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
									Message messageOut = new Message("ship "+orderedShip.getName()+" ordered to retreat", 14000);
									messageDisplay.addTopMessage(messageOut);	
								} else {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to retreat, but fleet assignment does not match : "
									+" orderedShip.getFleet() "+orderedShip.getLoopCount()+" shipOrderNetMessage.getFleet() "+shipOrder.getFleet());
								}
							} else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
								Message messageOut = new Message("fleet "+shipOrder.getFleet()+" ordered to retreat", 14000);
								messageDisplay.addTopMessage(messageOut);
							}						
						}
						continue;
					}
					// Type 15 has no fleet-membership check and shows no HUD line.
					if (shipOrder.getOrderType() == 15) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to exit dock");
								issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
							} else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
							}
						}
						continue;
					}
					// Types 17 and 18 keep the ship's followed link and show no HUD line.
					if (shipOrder.getOrderType() == 17) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								if (orderedShip.getLoopCount() == shipOrder.getFleet()) {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to cloak");
									issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
								} else {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to cloak, but fleet assignment does not match : "
									+" orderedShip.getFleet() "+orderedShip.getLoopCount()+" shipOrderNetMessage.getFleet() "+shipOrder.getFleet());
								}
							} else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
							}					
						}	
						continue;
					}
					if (shipOrder.getOrderType() == 18) {
						if ((leader != null) && (leader == player.getSpawnIndex())) {
							if (orderedShip != null) {
								if (orderedShip.getLoopCount() == shipOrder.getFleet()) {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to uncloak");
									issueOrder(player,orderedShip,level,shipOrder.getOrderType(),entityManager);
								} else {
									Log.debug(""+player.getName()+" ordered "+orderedShip.getName()+" to uncloak, but fleet assignment does not match : "
									+" orderedShip.getFleet() "+orderedShip.getLoopCount()+" shipOrderNetMessage.getFleet() "+shipOrder.getFleet());
								}
							} else {
								broadcastFleetOrder(player,shipOrder.getOrderType(),entityManager);
							}					
						}		
						continue;
					}
				}
			}
			// Refreshes the map once after all listed ships, whether or not any order applied.
			messageDisplay.refreshMap();
		}
	}
	/**
	 * Sets mode 2 with the command on each active ship in getOpposingObjects for the sender's
	 * facing whose loop count matches the sender's.
	 */
	private void broadcastFleetOrder(SpaceShip origin, int command, BattleState entityManager) {
		for (SpaceShip orderedShip : (List<SpaceShip>) entityManager.getOpposingObjects(origin.getFacing())) {
			if (orderedShip.getLoopCount() == origin.getLoopCount()) {
				if (orderedShip.isActive()) {
					orderedShip.getParent().setMode(2, command);
				}
			}
		}
	}
	/**
	 * Only active ships take the order, through their parent's setMode with the level and order
	 * index.
	 */
	private void issueOrder(SpaceShip parentShip, SpaceShip ship, int level, int orderIndex, BattleState entityManager) {
		if (ship.isActive()) {
			ship.getParent().setMode(level, orderIndex);
		}
	}
	/**
	 * Logs an error on every call. A slot in state 0 fires the salvo at once; any other state only
	 * sets its firing flag.
	 */
	private void applyDeprecatedFire(SpaceShip player,
			int groupIndex, int salvoNumber, BattleState entityManager) {
		Log.error("Deprecated method call!!");
		if (player.getActionSlots()[groupIndex] == null) return;
		if (player.getActionSlots()[groupIndex].getState() == 0) {
			player.getActionSlots()[groupIndex].fire(salvoNumber);
		} else {
		
			player.getActionSlots()[groupIndex].setFiring(true);
		}		
	}
	/**
	 * Clears the slot's firing flag; an empty slot is ignored.
	 */
	private void disableWeapon(SpaceShip player,
			int i ) {
		if (player.getActionSlots()[i] == null) return;
		player.getActionSlots()[i].setFiring(false);
	}
	/**
	 * Returns null for an empty slot and an empty Vector when the slot's state is not 0;
	 * fireWeapons treats both as nothing to send.
	 */
	private Vector collectWeaponShots(SpaceShip player, int groupIndex, int salvoNumber, BattleState entityManager, 
			int fireControlType, int fireControlId) {
		if (player.getActionSlots()[groupIndex] == null) return null;
		Vector idList = new Vector();
		if (player.getActionSlots()[groupIndex].getState() == 0) { 
			idList = player.getActionSlots()[groupIndex].collectShots(salvoNumber, fireControlType, fireControlId);
		}
		return idList;
	}
	
	/**
	 * Bounds-checks the slot, ignores an empty slot, and fires the given ids only while the slot's
	 * state is 0.
	 */
	private void fireWeaponGroup(SpaceShip player, int i, Vector idList,
			BattleState entityManager,
			float salt, int fireControlType, int fireControlId) {
		if (!isSlotIndex(player, i)) return;
		if (player.getActionSlots()[i] == null) return;
		if (player.getActionSlots()[i].getState() == 0) {
			player.getActionSlots()[i].fireShots(idList, (float) salt, fireControlType, fireControlId);
		}
	}

	/**
	 * On a ship with 5 slots, indices 0 to 4 pass, while 5 and -1 fail; a null slot array fails
	 * every index.
	 */
	private boolean isSlotIndex(SpaceShip player, int index) {
		return player.getActionSlots() != null && index >= 0 && index < player.getActionSlots().length;
	}
	

	/**
	 * Overwrites the ship with a full snapshot: position, angle, velocity as primary scale, armor,
	 * hull, shields, target, tractor, cloak and sensor profile.
	 */
	private void applyShipState(ShipSnapshotNetMessage location,
			BattleState entityManager) {
		int ssoHashCode = location.getHashCode();		
		float x = location.getXPos();
		float y = location.getYPos();
		float a = location.getRotation();
		float s = location.getVelocity();
		int primaryDamage = location.getArmor();
		int secondaryDamage = location.getHull();
		int shieldStatus[] = location.getShields();
		boolean tractorBeamActive = location.isTractor();
		boolean cloakingDeviceActive = location.isCloaking();
		int ambushCheck = location.getTempSensorProfile();
		
		SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
		if (ship == null) return;
		
		ship.setCenterX(x);
		ship.setCenterY(y);
		ship.setAngle(a);
		ship.setPrimaryScale(s);
		ship.setArmor(primaryDamage);
		ship.setHull(secondaryDamage);
		if (ship.getStatistics() != null) {
			int i = 0;
			// only the first four subsystems carry a shield value
			for (Integer id : (Set<Integer>) ship.getStatistics().getSlots().keySet()) {
				if ((shieldStatus == null) || (i >= shieldStatus.length)) break;
				Entity subSystem = (Entity) ship.getStatistics().getSlots().get(id);
				if (subSystem instanceof Turret) {
					((Turret)subSystem).setShields(shieldStatus[i]);
				}
				i++;			
				if (i > 3) break;
			}
		}		
		// A hull at or below zero after the snapshot destroys the ship locally; the rest of the
		// snapshot is still applied.
		if (ship.getHull() <= 0) {
			ship.destroy();					
		}	
		int targetHashCode = location.getTargetHashCode();
		ship.setNextIndex(targetHashCode);
		// An unknown target id stores null as the target ship, while setNextIndex keeps the raw
		// id.
		ship.setTargetShip((SpaceShip)entityManager.getObjectsByName().get(targetHashCode));
		if (ship.getShape() != null) {
			// The tractor is toggled only when its attached state differs from the snapshot, so
			// repeated snapshots do not flip it back and forth.
			if ((tractorBeamActive) && (!ship.getShape().isAttached())) {
				ship.toggleTractorBeam();
			}
			if ((!tractorBeamActive) && (ship.getShape().isAttached())) {
				ship.toggleTractorBeam();
			}		
		}
		// isBoosting is the cloak state compared here, and the cloak is toggled only on a
		// mismatch.
		if ((cloakingDeviceActive ) && (!ship.isBoosting())) {
			ship.toggleCloakingDevice();
		}
		if ((!cloakingDeviceActive)  && (ship.isBoosting())) {
			ship.toggleCloakingDevice();
		}
		ship.setMinLevel(ambushCheck);
	}
	
	/**
	 * Applies a batch of position and angle updates only; other ship state is left alone, and
	 * unknown ids are skipped one by one.
	 */
	private void applyShipUpdates(ObjectStatusListNetMessage positionList,
			BattleState entityManager) {
		for (ObjectStatus ota : (Vector<ObjectStatus>) positionList.getObjectStatuses()) {
			int ssoHashCode = ota.getObjectHashCode();		
			float x = ota.getXPos();
			float y = ota.getYPos();
			float a = ota.getRotation();
			{
				SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(ssoHashCode);
				if (ship == null) continue;
				ship.setCenterX(x);
				ship.setCenterY(y);
				ship.setAngle(a);
			}
		}
	}
	private void applyPositionSync(NetMessage msgCache,
			BattleState entityManager) {
		
		// Expects at least five ";" fields, with the ship id in field 1 and the angle in field 4;
		// shorter names are ignored.
		String [] tokens = msgCache.getMessageName().split(";");
		if (tokens.length > 4) {
			int index;
			float degrees;
			try {
				index = Integer.parseInt(tokens[1]);
				degrees = Float.parseFloat(tokens[4]);
			} catch (NumberFormatException e) {
				Log.warn("Invalid position sync message");
				return;
			}
			SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(index);
			if (ship == null) return;
			// Small corrections only: with a current angle of 90, 95 is applied and 105 is
			// ignored.
			if (Math.abs(degrees-ship.getAngle()) < 10) {
				ship.setAngle(degrees);
			}
		}
			
	}
	
	/**
	 * Only "/fireworks" acts; any other slash command is ignored.
	 */
	private void handleFireworks(String message, BattleState entityManager) {
		if (message.contains("/fireworks")) {
			for (Integer id : (Set<Integer>) entityManager.getObjectsByName().keySet()) {
				SpaceShip ship = (SpaceShip)entityManager.getObjectsByName().get(id);
				// Ships whose spawn index is held by any player slot are spared; all others with
				// facing below 3 get a zero hull and are destroyed.
				if (!PlayerRegistry.slotToPlayerId.containsValue(ship.getSpawnIndex())) {
					if (ship.getFacing() < 3) {
						ship.setHull(0);
						ship.destroy();
					}
				}
			}
		}
	}
	
}
