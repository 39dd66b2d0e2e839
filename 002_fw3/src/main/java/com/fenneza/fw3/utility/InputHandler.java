/*
 * Turns keyboard, mouse and control events for the local player's ship into network commands, HUD
 * toggles and camera moves. keyPressed and keyReleased track the left Shift, Ctrl and Alt flags
 * and use them as chord modifiers. Movement and fire keys send a begin or fire message on press
 * and an end or released message on release, while update polls held keys each frame for zoom and
 * panning. Each network command is built from a command string and the ship's spawn index and
 * passed to FW3GameContainer.gameData.send. The mouse handlers convert screen points to world
 * points through the camera's offset and zoom, and in the two map edit modes they select and move
 * ships instead of firing; panMap stores the pointer position that followTarget steers toward.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.messages.ChangeTargetNetMessage;
import com.fenneza.fw3.messages.LobbyNetMessage;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.utility.hud.Hud;

import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.util.Log;

/**
 * Handles key/mouse input, sending the matching commands for the player's ship
 */
public class InputHandler {

    /**
     * Game state that is queried for pause, edit modes and selection, and told to toggle overlays,
     * move the radar and pause or resume; it is package-private, unlike the other fields.
     */
    MainGameState gameState;

    /**
     * The player's ship. Its spawn index tags every outgoing command, and update and keyPressed
     * read its destroyed and critical-hull state to decide what the arrow keys do; only clearShip
     * changes it after construction.
     */
    private SpaceShip ship;

    /**
     * HUD that owns the map, compass, hints, panels and radar flags; several key meanings depend
     * on whether its map or target panel is visible.
     */
    private Hud controller;

    /**
     * Supplies the offset and zoom for every screen-to-world conversion here and receives the
     * zoom, pan and view toggles.
     */
    private Camera camera;

    /**
     * boolean vars holding the state of the alt/shift/ctrl keys
     */
    private boolean shiftDown = false;

    /**
     * Only the left-hand keys set these flags, and they change only in keyPressed and keyReleased,
     * so a chord needs the modifier pressed before the command key.
     */
    private boolean ctrlDown = false;

    private boolean altDown = false;

    /**
     * Local quit-dialog state flipped by key code 1 in keyPressed; it is separate from
     * gameState.isPaused(), which is what gates the ship commands and mouse clicks.
     */
    private boolean paused = false;

    /*
     * Drag stuff
     */
    private boolean dragEnabled = false;

    /**
     * Last screen position recorded by panMap; followTarget steers toward it and places edit-mode
     * targets under it.
     */
    private int dragX = 0;

    private int dragY = 0;

    /**
     * World point of the last left press in the second edit mode; mouseReleased uses it as one
     * corner of the selection rectangle.
     */
    private int pressX = 0;

    private int pressY = 0;

    /**
     * Flipped by raw key code 62 in keyPressed; while set, panMap records drag points and
     * followTarget steers the ship toward them.
     */
    private void toggleDragMode() {
        dragEnabled = !dragEnabled;
    }

    public InputHandler(MainGameState gameState, SpaceShip ship, Hud controller,
                        Camera camera) {
        this.gameState = gameState;
        this.ship = ship;
        this.controller = controller;
        this.camera = camera;
    }

    /**
     * Called once per frame; the pan distance equals delta, so panning scales with frame time, and
     * zoomIn and zoomOut receive the same delta.
     */
    public void update(GameContainer container, StateBasedGame game, int delta) {
        Input input = container.getInput();

        // Alt plus Enter is only logged here and changes no state.
        if (input.isKeyDown(Input.KEY_LALT)
                && input.isKeyPressed(Input.KEY_ENTER)) Log.info("alt tab ?!");

        // the zoom keys are only active while the map is hidden
        if (!controller.isMapVisible()) {
            // keyBindA and keyBindB sit on keys 2 and 1, which keyPressed uses as map targets
            // while the map is visible, so the check above keeps those keys from zooming at the
            // same time.
            if (input.isKeyDown(KeyCodes.keyBindA)) camera.zoomIn(delta);
            if (input.isKeyDown(KeyCodes.keyBindB)) camera.zoomOut(delta);
        }

        // The arrow keys pan the camera only while the ship is destroyed or at critical hull. In every
        // other state keyPressed reads the same arrows as shield and tractor commands, so each
        // arrow has exactly one meaning at a time.
        if (ship.isDestroyed() || ship.isCriticalHull()) {
            // The step is delta in plain play and six times delta in either edit mode: at delta 16
            // a held arrow pans by 16 normally and by 96 while editing.
            int step = delta;
            if (gameState.isMapEditMode() || gameState.isMapEditMode2())
                step = delta * 6;
            if (input.isKeyDown(Input.KEY_UP)) camera.pan(0, -step);
            if (input.isKeyDown(Input.KEY_DOWN)) camera.pan(0, step);
            if (input.isKeyDown(Input.KEY_LEFT)) camera.pan(-step, 0);
            if (input.isKeyDown(Input.KEY_RIGHT)) camera.pan(step, 0);
        }
    }

    /**
     * Several independent if checks run for one key, so a key that matches more than one of them
     * triggers each match. Ship commands sit inside the pause check; the HUD, radar, camera and
     * quit keys further down run whether or not the game is paused. The modifier flags are pushed
     * to the HUD radar at the end.
     */
    public void keyPressed(int key, char c) {

        if (key == Input.KEY_LSHIFT) shiftDown = true;

        if (key == Input.KEY_LCONTROL) ctrlDown = true;

        if (key == Input.KEY_LALT) {
            altDown = true;
            // Hints are toggled on the Alt press and again on its release, so they stay flipped
            // only while left Alt is held.
            controller.toggleHints();
        }

        if (shiftDown) Log.info("Shift pressed");
        if (ctrlDown) Log.info("Control pressed");
        if (altDown) Log.info("Alt pressed");

        // gameState.isPaused(), not the local paused field, gates this block. keyReleased has no
        // such gate, so end and released messages still go out during a pause.
        if (!gameState.isPaused()) {

            // normal action key as trust/strafe
            if (key == KeyCodes.keyBindM) {
                // Turning and Het moves are held actions: each begin here is paired with an end
                // that keyReleased sends for the same binding.
                NetMessage msg = new NetMessage(CommandStrings.beginTurnLeft, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindN) {
                NetMessage msg = new NetMessage(CommandStrings.beginTurnRight, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindO) {
                NetMessage msg = new NetMessage(CommandStrings.beginHetLeft, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindP) {
                NetMessage msg = new NetMessage(CommandStrings.beginHetRight, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            // Numpad 5 is compared with the Input constant directly rather than through KeyCodes,
            // so it cannot be rebound there, and no end message follows on release.
            if (key == Input.KEY_NUMPAD5) {
                NetMessage msg = new NetMessage(CommandStrings.fullStop, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            // keyBindK and keyBindL start accelerating and decelerating; keyReleased sends the
            // matching end commands.
            if (key == KeyCodes.keyBindK) {
                NetMessage msg = new NetMessage(CommandStrings.beginAccelerate, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindL) {
                NetMessage msg = new NetMessage(CommandStrings.beginDecelerate, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            // fire behavior statements
            if (key == KeyCodes.keyBindR) {
                // Each weapon group uses one keyboard column from KeyCodes. The bottom key fires
                // single (with Ctrl it changes fire mode), the middle key fires a volley, and the
                // top key changes ammo (with Ctrl it sets map alpha). For group 1 these are Z, A
                // and Q.
                if (this.ctrlDown) {
                    NetMessage msg = new NetMessage(CommandStrings.changeFireModeGroup1,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                } else {
                    LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireSingleGroup1,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindS) {
                LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireVolleyGroup1, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindT) {
                if (this.ctrlDown) {
                    // Ctrl on the four ammo keys sets map alpha 1 to 4 instead, one level per
                    // group, from Q, W, E and R in that order.
                    controller.setMapAlpha(1);
                } else {
                    NetMessage msg = new NetMessage(CommandStrings.changeAmmoGroup1,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindU) {
                if (this.ctrlDown) {
                    NetMessage msg = new NetMessage(CommandStrings.changeFireModeGroup2,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                } else {
                    LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireSingleGroup2,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindV) {
                LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireVolleyGroup2,
                        ship.getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindW) {
                if (this.ctrlDown) {
                    controller.setMapAlpha(2);
                } else {
                    NetMessage msg = new NetMessage(CommandStrings.changeAmmoGroup2,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindX) {
                if (this.ctrlDown) {
                    NetMessage msg = new NetMessage(CommandStrings.changeFireModeGroup3, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                } else {
                    LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireSingleGroup3,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindY) {
                LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireVolleyGroup3,
                        ship.getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindZ) {
                if (this.ctrlDown) {
                    controller.setMapAlpha(3);
                } else {
                    NetMessage msg = new NetMessage(CommandStrings.changeAmmoGroup3,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindUpperA) {
                if (this.ctrlDown) {
                    NetMessage msg = new NetMessage(CommandStrings.changeFireModeGroup4,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                } else {
                    LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireSingleGroup4,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindUpperB) {
                LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireVolleyGroup4,
                        ship.getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindUpperC) {
                if (this.ctrlDown) {
                    controller.setMapAlpha(4);
                } else {
                    NetMessage msg = new NetMessage(CommandStrings.changeAmmoGroup4,
                            ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindUpperD) {
                // Shift picks the next allied target; without it the plain next target is chosen.
                if (this.shiftDown) {
                    ChangeTargetNetMessage msg = new ChangeTargetNetMessage(
                            CommandStrings.nextAlliedTarget, ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                } else {
                    ChangeTargetNetMessage msg = new ChangeTargetNetMessage(
                            CommandStrings.nextTarget, ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindUpperE) {
                // Shift is checked before Ctrl, so Shift+Ctrl on this key picks the nearest allied
                // target, not the nearest one targeting the ship.
                if (this.shiftDown) {
                    ChangeTargetNetMessage msg = new ChangeTargetNetMessage(
                            CommandStrings.nearestAlliedTarget, ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                } else if (this.ctrlDown) {
                    ChangeTargetNetMessage msg = new ChangeTargetNetMessage(
                            CommandStrings.nearestTargetingMe, ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                } else {
                    ChangeTargetNetMessage msg = new ChangeTargetNetMessage(
                            CommandStrings.nearestTarget, ship.getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            if (key == KeyCodes.keyBindUpperF) {
                // These call the ship directly instead of sending a message. Ctrl chooses missiles
                // over guns, and Shift passes -1 where the plain key passes 1.
                if (this.ctrlDown) {
                    if (this.shiftDown)
                        this.ship.fireMissiles(-1);
                    else
                        this.ship.fireMissiles(1);
                } else {
                    if (this.shiftDown)
                        this.ship.fireGuns(-1);
                    else
                        this.ship.fireGuns(1);
                }
            }

            // these commands are locked while the ship is destroyed or at critical hull
            if (!ship.isDestroyed() && !ship.isCriticalHull()) {
                if (key == KeyCodes.keyBindUpperG) {
                    if (this.ctrlDown) {
                        NetMessage msg = new NetMessage(CommandStrings.reinforceAftShield, ship
                                .getSpawnIndex());
                        FW3GameContainer.gameData.send(msg);
                    } else {
                        NetMessage msg = new NetMessage(CommandStrings.reinforceStarboardShield,
                                ship.getSpawnIndex());
                        FW3GameContainer.gameData.send(msg);
                    }
                }

                if (key == KeyCodes.keyBindUpperH) {
                    NetMessage msg = new NetMessage(CommandStrings.reinforcePortShield, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }

                if (key == KeyCodes.keyBindUpperI) {
                    if (this.ctrlDown) {
                        NetMessage msg = new NetMessage(CommandStrings.lowerShields, ship
                                .getSpawnIndex());
                        FW3GameContainer.gameData.send(msg);
                    } else {
                        NetMessage msg = new NetMessage(CommandStrings.raiseShields, ship
                                .getSpawnIndex());
                        FW3GameContainer.gameData.send(msg);
                    }
                }

                if (key == KeyCodes.keyBindUpperJ) {
                    NetMessage msg = new NetMessage(CommandStrings.toggleTractorBeam, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            // Cloak, priority target and target sit outside the hull check above, so they still
            // work while the ship is destroyed or at critical hull.
            if (key == KeyCodes.keyBindUpperK) {
                NetMessage msg = new NetMessage(CommandStrings.toggleCloakingDevice, ship
                        .getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindUpperL) {
                NetMessage msg = new NetMessage(CommandStrings.mostPrioTarget, ship.getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            if (key == KeyCodes.keyBindQ) {
                NetMessage msg = new NetMessage(CommandStrings.target, ship.getSpawnIndex());
                FW3GameContainer.gameData.send(msg);
            }

            // The six energy keys are Insert, Delete, Home, End, Prior and Next, the same keys the
            // Ctrl radar block below reads. Without Ctrl they change energy; with Ctrl they move
            // the radar instead.
            if (!this.ctrlDown) {
                if (key == KeyCodes.keyBindUpperM) {
                    NetMessage msg = new NetMessage(CommandStrings.energyWeaponsInc, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }

                if (key == KeyCodes.keyBindUpperN) {
                    NetMessage msg = new NetMessage(CommandStrings.energyWeaponsDec, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }

                if (key == KeyCodes.keyBindUpperO) {
                    NetMessage msg = new NetMessage(CommandStrings.energyShieldsInc, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }

                if (key == KeyCodes.keyBindUpperP) {
                    NetMessage msg = new NetMessage(CommandStrings.energyShieldsDec, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }

                if (key == KeyCodes.keyBindUpperQ) {
                    NetMessage msg = new NetMessage(CommandStrings.energyEnginesInc, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }

                if (key == KeyCodes.keyBindUpperR) {
                    NetMessage msg = new NetMessage(CommandStrings.energyEnginesDec, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            // while the map is up the number keys pick map targets
            if (controller.isMapVisible()) {
                // Keys 1 and 2 are also keyBindB and keyBindA, whose zoom update suppresses while
                // the map is visible. Keys 3 and 4 are keyBindC and keyBindD, whose camera and HUD
                // toggles below run whether or not the map is visible.
                if (key == Input.KEY_1) {
                    controller.setMapTarget(1, ship);
                }
                if (key == Input.KEY_2) {
                    controller.setMapTarget(2, ship);
                }
                if (key == Input.KEY_3) {
                    controller.setMapTarget(3, ship);
                }
                if (key == Input.KEY_4) {
                    controller.setMapTarget(4, ship);
                }
            }
        }

        // hold ctrl to pan the radar manually
        if (ctrlDown) {
            // This block is outside the pause check, so the radar can be moved while paused; each
            // of the six keys passes its own direction index.
            if (key == Input.KEY_HOME) gameState.updateRadar(0);
            if (key == Input.KEY_END) gameState.updateRadar(1);
            if (key == Input.KEY_PRIOR) gameState.updateRadar(3);
            if (key == Input.KEY_NEXT) gameState.updateRadar(2);
            if (key == Input.KEY_INSERT) gameState.updateRadar(5);
            if (key == Input.KEY_DELETE) gameState.updateRadar(4);
        }

        // From here on the checks run whether or not the game is paused.
        if (key == KeyCodes.keyBindC) camera.toggleMode();

        if (key == KeyCodes.keyBindD) gameState.toggleHudOverlay();

        if (key == KeyCodes.keyBindE) gameState.toggleDebugInfo();

        if (key == KeyCodes.keyBindF) controller.toggleCompass();

        // Ignored while the local quit dialog is open. Otherwise it clears alerts and lets the
        // target panel decide: if the panel is visible it asks pauseWhenAlone, and if it is hidden
        // the pause is cleared.
        if (key == KeyCodes.keyBindG) {
            if (!paused) {
                controller.clearAlerts();
                if (controller.isTargetPanelVisible())
                    gameState.pauseWhenAlone();
                else
                    gameState.clearPause();
            }
        }

        if (key == KeyCodes.keyBindH) controller.cycleAdvancedMode();

        if (key == KeyCodes.keyBindI) camera.toggleFarView();

        if (key == KeyCodes.keyBindJ) controller.clearCompass();

        // From here the key codes are compared as plain numbers rather than through KeyCodes, so
        // reassigning a KeyCodes field does not move these actions.
        if (key == 60) controller.cycleDetailLevel();

        if (key == 61) controller.toggleExtended();

        if (key == 62) toggleDragMode();

        // F5 opens the map only when FW3GameContainer.strategicControlEnabled is set.
        if (key == 63 && FW3GameContainer.strategicControlEnabled) controller.toggleMap();

        if (key == 68) gameState.renderDebugInfo();

        if (key == 15) gameState.toggleChatField();

        if (key == 14) controller.toggleTopLog();

        if (key == 181) gameState.toggleCommandField();

        // The if/else keeps one press of code 1 from closing and reopening the dialog in the same
        // call: the close branch sets paused to false, and the open branch cannot run after it.
        // Code 16 returns to the lobby only while the dialog is open.
        if (paused) {
            if (key == 1) {
                paused = false;
                controller.toggleQuitDialog();
                gameState.clearPause();
            }
            if (key == 16) gameState.exitToLobby();
        } else {
            if (key == 1) {
                paused = true;
                controller.toggleQuitDialog();
                controller.toggleAlertPanel();
                gameState.pauseWhenAlone();
            }
        }

        if (key == Input.KEY_ENTER && controller.isWaypointVisible()) gameState
                .clearPause();

        // Runs after every press, including the press of a modifier itself, so the radar sees the
        // flags as they are after this event.
        controller.setRadarFlags(shiftDown, ctrlDown, altDown);
    }

    /**
     * Handles keyboard player events for key released
     */
    public void keyReleased(int key, char c) {

        // Release handling checks neither the pause nor the ship's state, so any release of these
        // bindings sends its end message.
        if (key == Input.KEY_LSHIFT) shiftDown = false;

        if (key == Input.KEY_LCONTROL) ctrlDown = false;

        if (key == Input.KEY_LALT) {
            altDown = false;
            controller.toggleHints();
        }

        // Sent on every release of the key, even when the press was ignored during a pause.
        if (key == KeyCodes.keyBindM) {
            NetMessage msg = new NetMessage(CommandStrings.endTurnLeft, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (key == KeyCodes.keyBindN) {
            NetMessage msg = new NetMessage(CommandStrings.endTurnRight, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (key == KeyCodes.keyBindO) {
            NetMessage msg = new NetMessage(CommandStrings.endHetLeft, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (key == KeyCodes.keyBindP) {
            NetMessage msg = new NetMessage(CommandStrings.endHetRight, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (key == KeyCodes.keyBindK) {
            NetMessage msg = new NetMessage(CommandStrings.endAccelerate, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (key == KeyCodes.keyBindL) {
            NetMessage msg = new NetMessage(CommandStrings.endDecelerate, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        // Either key of a group ends its fire. Releasing the single key or the volley key sends
        // the same group release, including after a Ctrl press that only changed the fire mode.
        if (key == KeyCodes.keyBindR || key == KeyCodes.keyBindS) {
            NetMessage msg = new NetMessage(CommandStrings.fireGroup1Released, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (key == KeyCodes.keyBindU || key == KeyCodes.keyBindV) {
            NetMessage msg = new NetMessage(CommandStrings.fireGroup2Released, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (key == KeyCodes.keyBindX || key == KeyCodes.keyBindY) {
            NetMessage msg = new NetMessage(CommandStrings.fireGroup3Released, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (key == KeyCodes.keyBindUpperA || key == KeyCodes.keyBindUpperB) {
            NetMessage msg = new NetMessage(CommandStrings.fireGroup4Released, ship
                    .getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        // Mirrors keyPressed, so releasing a modifier clears its radar flag right away.
        controller.setRadarFlags(shiftDown, ctrlDown, altDown);
    }

    /**
     * Maps numbered control events onto a subset of the key actions using literal command strings;
     * events other than 1, 2, 3, 4, 6, 7, 8 and 10 do nothing. Zoom moves by a fixed 20 here,
     * where update uses the frame delta.
     */
    public void onControlEvent(int id, int event) {
        if (event == 1) {
            NetMessage msg = new NetMessage("fire single group1", ship.getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (event == 3) {
            NetMessage msg = new NetMessage("fire voley group1", ship.getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (event == 2) {
            NetMessage msg = new NetMessage("fire single group2", ship.getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (event == 4) {
            NetMessage msg = new NetMessage("fire voley group2", ship.getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (event == 6) {
            NetMessage msg = new NetMessage("change ammo group1", ship.getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }

        if (event == 7) camera.zoomOut(20);

        if (event == 8) camera.zoomIn(20);

        if (event == 10) {
            NetMessage msg = new NetMessage("next target", ship.getSpawnIndex());
            FW3GameContainer.gameData.send(msg);
        }
    }

    /**
     * Button-driven counterparts of the numpad movement keys; each sends one literal command, and
     * each begin method pairs with the end method of the same action.
     */
    public void beginDecelerate(int button) {
        NetMessage msg = new NetMessage("begin decelerate", ship.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    public void beginAccelerate(int button) {
        NetMessage msg = new NetMessage("begin accelerate", ship.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    public void beginTurnLeft(int button) {
        NetMessage msg = new NetMessage("begin turn left", ship.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    public void beginTurnRight(int button) {
        NetMessage msg = new NetMessage("begin turn right", ship.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    public void endDecelerate(int button) {
        NetMessage msg = new NetMessage("end decelerate", ship.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    /**
     * This sends the same command as endDecelerate, which ends acceleration as well.
     */
    public void endDecelerateRepeat(int button) {
        NetMessage msg = new NetMessage("end decelerate", ship.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    public void endTurnLeft(int button) {
        NetMessage msg = new NetMessage("end turn left", ship.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    public void endTurnRight(int button) {
        NetMessage msg = new NetMessage("end turn right", ship.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    /**
     * update, keyPressed, keyReleased, the mouse handlers and followTarget call ship methods on
     * most paths, so they must not run after this until the handler is rebuilt; the constructor is
     * the only place here that sets ship.
     */
    public void clearShip() {
        ship = null;
    }

    public void mouseDragged(int oldx, int oldy, int newx, int newy) {
    }

    /**
     * Ignored while the game is paused or the map is active. The click becomes a world point
     * through x = offsetX + (newx - displayWidth / 2) / zoom, rounded, and the same for y. With
     * width 800, newx 600, zoom 2 and offset 100, that gives 100 + 200 / 2 = 200.
     */
    public void mousePressed(int button, int newx, int newy) {

        if (!gameState.isPaused() && !controller.isMapActive()) {
            Log.info("mousePressed " + button + " " + newx + " " + newy);

            int x = Math
                    .round(camera.getOffsetX()
                            + (-FW3GameContainer.displayWidth / 2 + newx)
                            / camera.getZoom());
            int y = Math.round(camera.getOffsetY() + (-FW3GameContainer.displayHeight / 2 + newy)
                    / camera.getZoom());
            // The first edit mode selects single objects, the second starts a rectangle selection,
            // and otherwise the buttons fire.
            if (gameState.isMapEditMode()) {
                if (button == Input.MOUSE_LEFT_BUTTON)
                    gameState.selectObjectAt(x, y);
                if (button == Input.MOUSE_RIGHT_BUTTON)
                    gameState.clearSelection();
            } else if (gameState.isMapEditMode2()) {
                if (button == Input.MOUSE_LEFT_BUTTON) {
                    pressX = x;
                    pressY = y;
                }
                if (button == Input.MOUSE_RIGHT_BUTTON)
                    gameState.clearSelectedList();
            } else {
                // outside the edit modes a left click on empty space fires
                if (button == Input.MOUSE_LEFT_BUTTON) {
                    // A left click on a pickable object sends nothing from here. On empty space it
                    // sends both a group 1 single shot and a group 2 volley.
                    if (gameState.pickObjectAt(x, y) == null) {
                        LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireSingleGroup1, ship.getSpawnIndex());
                        FW3GameContainer.gameData.send(msg);
                        LobbyNetMessage msg2 = new LobbyNetMessage(CommandStrings.fireVolleyGroup2, ship.getSpawnIndex());
                        FW3GameContainer.gameData.send(msg2);
                    }
                }
                if (button == Input.MOUSE_RIGHT_BUTTON) {
                    LobbyNetMessage msg = new LobbyNetMessage(CommandStrings.fireSingleGroup3, ship.getSpawnIndex());
                    // The world point of the click travels in the message's playerCount and
                    // maxPlayers fields, x and y respectively.
                    msg.setPlayerCount(x);
                    msg.setMaxPlayers(y);
                    FW3GameContainer.gameData.send(msg);
                }
            }
        }

    }

    /**
     * Completes the rectangle started by a left press in the second edit mode, using pressX and
     * pressY from that press. The corners are sorted so any drag direction works: a press at (50,
     * 80) and a release at (10, 120) select 10 to 50 by 80 to 120.
     */
    public void mouseReleased(int button, int newx, int newy) {
        if (gameState.isMapEditMode2() && button == Input.MOUSE_LEFT_BUTTON) {
            int x = Math
                    .round(camera.getOffsetX()
                            + (-FW3GameContainer.displayWidth / 2 + newx)
                            / camera.getZoom());
            int y = Math.round(camera.getOffsetY() + (-FW3GameContainer.displayHeight / 2 + newy)
                    / camera.getZoom());

            int ax = Math.min(pressX, x);
            int bx = Math.max(pressX, x);
            int ay = Math.min(pressY, y);
            int by = Math.max(pressY, y);

            gameState.selectObjectsInRect(ax, ay, bx, by);
        }
    }

    /**
     * Records the pointer for followTarget whenever drag mode or an edit mode is on. In the second
     * edit mode it also moves every selected ship by the pointer delta scaled from screen to
     * world, so a 10-pixel move at zoom 2 shifts each ship by 5. The center and the x and y values
     * are moved together so they stay in step.
     */
    public void panMap(int oldx, int oldy, int newx, int newy) {

        if (dragEnabled || gameState.isMapEditMode()
                || gameState.isMapEditMode2()) {

            this.dragX = newx;
            this.dragY = newy;

            if (gameState.isMapEditMode2()) {
                int dx = newx - oldx;
                int dy = newy - oldy;

                if (gameState.getSelectedObjects() != null) {
                    // The selection is cast unchecked to a list of SpaceShip, so it must hold only
                    // ships; any other element fails in this loop.
                    for (SpaceShip s : (List<SpaceShip>) gameState.getSelectedObjects()) {
                        s.setCenterX(s.getCenterX() + dx / camera.getZoom());
                        s.setCenterY(s.getCenterY() + dy / camera.getZoom());
                        s.setX(s.getX() + dx / camera.getZoom());
                        s.setY(s.getY() + dy / camera.getZoom());
                    }
                }
            }
        }
    }

    public void followTarget(SpaceShip target) {

        // The target heading is the bearing from screen center to the last drag point. theta is
        // its difference from the ship's heading, and the primary part's cruise speed serves as a
        // dead band around zero.
        if (dragEnabled) {
            int x = FW3GameContainer.displayWidth / 2;
            int y = FW3GameContainer.displayHeight / 2;

            float x1 = (float) x;
            float y1 = (float) y;
            float x2 = (float) dragX;
            float y2 = (float) dragY;

            float targetHeading = MathUtil.bearing(x1, y1, x2, y2);
            float turnGate = 25;
            float tolerance = ship.getPrimaryPart().getCruiseSpeed();
            float theta = MathUtil.angleDifference(ship.getHeading(),
                    targetHeading);

            // With tolerance 10, theta -40 gives -30 < 0 and begins a left turn, while theta 5
            // lies inside the band, so any running left or right turn is ended; a value exactly on
            // the edge counts as inside. A begin goes out only while isRetroThrust is false and an
            // end only while it is true, so repeated calls do not resend the same command.
            if (theta + tolerance < 0) {
                if (!ship.getPrimaryPart().isRetroThrust()) {
                    NetMessage msg = new NetMessage(CommandStrings.beginTurnLeft, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            } else {
                if (ship.getPrimaryPart().isRetroThrust()) {
                    NetMessage msg = new NetMessage(CommandStrings.endTurnLeft, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }

            // The right-turn side follows the same pattern, using isForwardThrust in place of
            // isRetroThrust.
            if (theta - tolerance > 0) {
                if (!ship.getPrimaryPart().isForwardThrust()) {
                    NetMessage msg = new NetMessage(CommandStrings.beginTurnRight, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            } else {
                if (ship.getPrimaryPart().isForwardThrust()) {
                    NetMessage msg = new NetMessage(CommandStrings.endTurnRight, ship
                            .getSpawnIndex());
                    FW3GameContainer.gameData.send(msg);
                }
            }
        }

        // In the first edit mode, the target is placed at the world point under the last drag
        // position, using the same conversion as mousePressed. Its x and y are set to
        // the same values as well.
        if (gameState.isMapEditMode() && target != null) {
            int x = Math.round(camera.getOffsetX() + (-FW3GameContainer.displayWidth / 2 + dragX)
                    / camera.getZoom());
            int y = Math.round(camera.getOffsetY() + (-FW3GameContainer.displayHeight / 2 + dragY)
                    / camera.getZoom());

            target.setCenterX(x);
            target.setCenterY(y);

            target.setX(x);
            target.setY(y);

        }

    }
}
