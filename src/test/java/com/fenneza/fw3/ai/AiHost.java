package com.fenneza.fw3.ai;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.network.client.GameClient;
import com.fenneza.fw3.scenario.FleetManager;
import com.fenneza.fw3.utility.NetMessageHandler;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.ships.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host of a battle built from the shipped ship set (run it on the game thread). What the ships send is recorded
 * and handed back at the next frame, as the server echoes it to the host.
 */
class AiHost {

	final BattleState world = new BattleState();
	final List<NetMessage> sent = new ArrayList<NetMessage>();
	private final List<NetMessage> outbox = new ArrayList<NetMessage>();
	private NetMessageHandler handler;

	AiHost() {
		FW3GameContainer.serverPort = 55151;
		FW3GameContainer.initialized = true;
		FW3GameContainer.aiEnabled = true;
		// No network: each message is kept in sent for the whole run and in outbox until the next
		// frame.
		FW3GameContainer.gameData = new GameClient() {
			@Override
			public void send(NetMessage message) {
				sent.add(message);
				outbox.add(message);
			}
		};
		FW3GameContainer.gameManager = new FleetManager();
		FW3GameContainer.gameManager.loadFactions();
		world.initObjectLists();
		MainGameState.world = world;
	}

	/** the local player's ship, which the battle loading leaves without AI */
	SpaceShip player(String type, int id, int team, float x, float y, float heading) {
		SpaceShip s = ship(type, id, team, x, y, heading);
		// Slot 0 with sessionId 0 makes this ship the local one.
		PlayerRegistry.registerPlayer(0, id, "aitest");
		FW3GameContainer.sessionId = 0;
		s.setActive(false);
		return s;
	}

	/** a ship read from data/mods/Star Trek/sets/Alliance/TYPE/TYPE.xml, placed as the battle loading places it */
	SpaceShip ship(String type, int id, int team, float x, float y, float heading) {
		// The ship loadMapObject returns is used, not the one passed in; a repeated type comes
		// back as a copy of the stored template.
		SpaceShip s = world.loadMapObject(new SpaceShip("data/mods/Star Trek/sets/Alliance/" + type + "/" + type + ".xml"));
		s.getCategory().prepare();
		s.initialize();
		s.setName(type + id);
		s.setX(x);
		// Position and centre are both set, as distances and bearings are measured from the
		// centre.
		s.setCenterX(x);
		s.setY(y);
		s.setCenterY(y);
		s.setHeading(heading);
		s.setAngle(heading);
		s.setFacing(team);
		s.setSpawnIndex(id);
		world.addObject(s);
		world.registerNamedObject(s);
		return s;
	}

	/** battle frames of the given length, for ms milliseconds */
	void run(int ms, int frame) {
		// Built on the first run, so the HUD and handler see the ships added before it.
		if (handler == null) {
			Hud hud = new Hud(FontManager.getIngameFont(), world, "data/mods/Star Trek/hud/default/hud.xml");
			world.setMapData(hud);
			handler = new NetMessageHandler(hud, null);
		}
		// The last frame may overrun: run(50, 20) plays 3 frames, 60 ms.
		for (int t = 0; t < ms; t += frame) {
			// Messages from the previous frame are queued before processing, so an order takes
			// effect one frame after it is sent.
			FW3GameContainer.pendingMessages.addAll(outbox);
			outbox.clear();
			handler.processNetQueue(world);
			for (List<SpaceShip> list : world.getObjectsByType()) {
				for (SpaceShip s : list) {
					s.updateShip(frame);
					s.keepInBounds();
				}
			}
			// Wraps at HUD_REFRESH_INTERVAL.
			MainGameState.frameTick = (MainGameState.frameTick + 1) % MainGameState.HUD_REFRESH_INTERVAL;
		}
	}

	void run(int ms) {
		run(ms, 20);
	}

	/** the messages of the given type that the ship with this id sent */
	<T extends NetMessage> List<T> sentBy(int id, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (NetMessage m : sent) {
			// Messages of subclasses count too; the id is the sender's reference id.
			if (type.isInstance(m) && m.getReferenceId() == id) {
				list.add(type.cast(m));
			}
		}
		return list;
	}
}
