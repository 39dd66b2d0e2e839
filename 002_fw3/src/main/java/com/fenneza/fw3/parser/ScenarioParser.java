/*
 * Builds a FleetManager scenario from a SAX stream. Start tags are matched by name to create a
 * ship, mission goal or mission action and fill it from the tag's attributes. These objects stay
 * in fields until the matching end tag, where ships and goals are added to the scenario and
 * actions are attached to the current goal. An action joins the goal's success list when an
 * enclosing element name contains onSuccess, and its fail list under onFail. Ship names must be
 * unique per document, tracked in a set that startDocument resets.
 */
package com.fenneza.fw3.parser;

import com.fenneza.fw3.entity.Sprite;
import com.fenneza.fw3.scenario.FleetManager;
import com.fenneza.fw3.scenario.MissionAction;
import com.fenneza.fw3.scenario.MissionGoal;
import com.fenneza.fw3.scenario.ScenarioModification;
import com.fenneza.fw3.scenario.ScenarioSystemModification;
import com.fenneza.fw3.scenario.Ship;
import org.xml.sax.helpers.LocatorImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lombok.SneakyThrows;

import org.newdawn.slick.util.Log;
import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ScenarioParser extends DefaultHandler {

	/**
	 * helper for checking where the current tag resides
	 */
	private String elementPath = "";
	
	/**
	 * Gets only the latest character chunk, and nothing reads it afterwards.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	
	private FleetManager scenario;
	
	/**
	 * The objects currently being filled. None is set back to null at its end tag, so each keeps
	 * its last instance until a new start tag of its kind replaces it.
	 */
	private Ship mapObject = null;
	private MissionGoal goal = null;
	private MissionAction message = null;
	private ScenarioModification order = null;
	private ScenarioSystemModification systemOrder = null;
	
	/**
	 * contains all loaded ship names to check for uniqueness
	 */
	private Set shipNames = new TreeSet();
	
	public ScenarioParser(FleetManager scenario) {
		this.scenario = scenario;
	}
	
	@Override
	public void startDocument() {
		// reset the set for every parsing process
		shipNames = new TreeSet();
	}

	@Override
	public void startElement(String uri, String localName, String qName, 
			Attributes attributes) {
		
		// add tag name to element path
		elementPath += "." + qName;
		
		// scenario tags
		if(qName.equals("scenario")) {
			// set default version
			scenario.setFormatVersion2(false);
			
			// initialize tiled layer
			scenario.setTiledBackground("none");
			
			this.parseScenario(attributes);
		}
		
		if(qName.equals("createMapObject")) {
			mapObject = new Ship();
			mapObject.ensureHash();
			this.parseMapObject(attributes);
		}
		
		if(qName.equals("missionGoal")) {
			goal = new MissionGoal();
			this.parseMissionGoal(attributes);
		}
		
		if(qName.equals("displayMessage")) {
			message = new MissionAction();
			this.parseDisplayMessage(attributes);
		}
		
		if(qName.equals("victory")) {
			message = new MissionAction();
			message.setVictory(true);
		}

		if(qName.equals("defeat")) {
			message = new MissionAction();
			message.setDefeat(true);
		}
		
		// Both a ship and an action are created before parsing, so parseMapObject sees a message
		// and applies addingEffect. The ship travels inside the action and is not added to the
		// team list at the end tag.
		if(qName.equals("addMapObject")) {
			mapObject = new Ship();
			mapObject.ensureHash();
			message = new MissionAction();
			this.parseMapObject(attributes);
			message.setScenarioObject(mapObject);
		}
		
		if(qName.equals("modifyObject")) {
			order = new ScenarioModification();
			this.parseModifyObject(attributes);
			message = new MissionAction();
			message.setScenarioModificationObject(order);
		}
		
		if(qName.equals("modifyObjectSystem")) {
			systemOrder = new ScenarioSystemModification();
			this.parseModifySystem(attributes);
			message = new MissionAction();
			message.setScenarioModificationObjectSystem(systemOrder);
		}
		
		if(qName.equals("activateGoals")) {
			// activateGoals and deactivateGoals share the same list format; for example,
			// list="2,5" gives goal ids [2, 5].
			List list = this.parseGoalList(attributes);
			message = new MissionAction();
			message.setGoalsToActivate(list);
		}
		
		if(qName.equals("deactivateGoals")) {
			List list = this.parseGoalList(attributes);
			message = new MissionAction();
			message.setGoalsToDeactivate(list);
		}
		
		if(qName.equals("strategicMapMarker")) {
			// strategic map markers are not handled
		}
	}

	/**
	 * Builds a Sprite from the imagePath, x, y, size and text attributes. size is parsed as an
	 * integer and then widened to float, so "1.5" throws NumberFormatException.
	 */
	private Sprite parseImage(Attributes attributes) {
		Sprite image = new Sprite();
		
		int max = attributes.getLength();
		for (int i = 0; i < max; i++) {
			String key  = attributes.getQName(i);
			
			if("imagePath".equals(key)) {
				image.loadImage(attributes.getValue(i));
			}
			
			if("x".equals(key)) {
				image.setX(Integer.parseInt(attributes.getValue(i)));
			}

			if("y".equals(key)) {
				image.setY(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("size".equals(key)) {
				image.setSize((float)Integer.parseInt(attributes.getValue(i)));
			}
			
			if("text".equals(key)) {
				image.setName(attributes.getValue(i));
			}
		}
		
		return image;
	}
	
	/**
	 * Only the exact value "2" turns version 2 on.
	 */
	private void parseScenario(Attributes attributes) {
		int max = attributes.getLength();
		for (int i = 0; i < max; i++) {
			String key  = attributes.getQName(i);
			
			if("background".equals(key)) {
				scenario.setBackgroundName(attributes.getValue(i));
			}
			
			if("tiledBackground".equals(key)) {
				scenario.setTiledBackground(attributes.getValue(i));
			}
			
			if("music".equals(key)) {
				scenario.setMusicName(attributes.getValue(i));
			}
			
			if("formatVersion".equals(key)) {
				if("2".equals(attributes.getValue(i))) {
					scenario.setFormatVersion2(true);
				}
			}
		}
	}
	
	/**
	 * Attributes are copied to the Ship setters as paired below, and Integer.parseInt failures
	 * propagate. A repeated name raises SAXParseException, thrown undeclared through SneakyThrows,
	 * which stops the parse.
	 */
	@SneakyThrows
	private void parseMapObject(Attributes attributes) {
		
		if(mapObject == null) {
			return;
		}
		
		int max = attributes.getLength();
		for (int i = 0; i < max; i++) {
			String key  = attributes.getQName(i);
			
			if("data".equals(key)) {
				mapObject.setName(attributes.getValue(i));
			}
			
			if("id".equals(key)) {
				mapObject.setModel(attributes.getValue(i));
			}
			
			if("name".equals(key)) {
				// The name is checked before it is recorded, so the first occurrence is accepted
				// and the second throws. Two ships named "alpha" stop the parse at the second.
				if (shipNames.contains(attributes.getValue(i))) {
					throw new SAXParseException("ship name " 
							+ attributes.getValue(i) + " is not unique!", 
							new LocatorImpl());
				}
				
				shipNames.add(attributes.getValue(i));
				
				mapObject.setTag(attributes.getValue(i));
			}
			
			if("x".equals(key)) {
				mapObject.setArmor(Integer.parseInt(attributes.getValue(i)));
			}

			if("y".equals(key)) {
				mapObject.setShield(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("z".equals(key)) {
				int value = Integer.parseInt(attributes.getValue(i));

				// The accepted range is 1 to 20; "0" or "25" both become 10 and log a warning.
				if (value > 0 && value < 21) {
					mapObject.setHealth(value);
				}
				else {
					// if z value is out of bounds use default value 
					mapObject.setHealth(10);
					Log.warn("Key z does not have value in correct range (0-20) : " + value);
				}
			}
			
			if("rotation".equals(key)) {
				mapObject.setRank(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("cost".equals(key)) {
				mapObject.setCrew(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("armor".equals(key)) {
				mapObject.setAmmo(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("hull".equals(key)) {
				mapObject.setRange(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("shieldFore".equals(key)) {
				mapObject.setSpeed(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("shieldStarboard".equals(key)) {
				mapObject.setTurn(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("shieldAft".equals(key)) {
				mapObject.setFire(Integer.parseInt(attributes.getValue(i)));
			}

			if("shieldPort".equals(key)) {
				mapObject.setRepair(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("team".equals(key)) {
				int value = Integer.parseInt(attributes.getValue(i));
				
				// Teams 1 to 3 are kept; any other number, such as 0 or 4, falls back to team 1.
				if(value > 0 && value < 4) {
					mapObject.setTeam(Integer.parseInt(attributes.getValue(i)));
				}
				else {
					mapObject.setTeam(1);
				}
			}
			
			if("addingEffect".equals(key)) {
				// if we have a action message we use the adding effect
				if(message != null) {
					if("warp".equals(attributes.getValue(i))) {
						message.setAddingEffect(1);
					}
					else if("decloak".equals(attributes.getValue(i))) {
						message.setAddingEffect(2);
					}
					else {
						message.setAddingEffect(0);
					}
				}
			}

			if("controlPoint".equals(key)) {
				// Boolean.parseBoolean is true only for "true", ignoring case.
				mapObject.setDisabled(Boolean.parseBoolean(attributes.getValue(i)));
			}
		}
	}
	
	/**
	 * Fills the modification from the modifyObject attributes. The team rule is the same as in
	 * parseMapObject, and numeric fields must be plain integers.
	 */
	private void parseModifyObject(Attributes attributes) {
		if(order == null) {
			return;
		}
		
		int max = attributes.getLength();
		for (int i = 0; i < max; i++) {
			String key  = attributes.getQName(i);
			
			if("name".equals(key)) {
				order.setName(attributes.getValue(i));
			}
			
			if("x".equals(key)) {
				order.setPosX(Integer.parseInt(attributes.getValue(i)));
			}

			if("y".equals(key)) {
				order.setPosY(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("relativePoint".equals(key)) {
				order.setRelativePoint(attributes.getValue(i));
			}
			
			if("xRelative".equals(key)) {
				order.setXRelative(Integer.parseInt(attributes.getValue(i)));
			}

			if("yRelative".equals(key)) {
				order.setYRelative(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("rotation".equals(key)) {
				order.setCourse(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("armor".equals(key)) {
				order.setArmor(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("hull".equals(key)) {
				order.setHull(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("shieldFore".equals(key)) {
				order.setShieldFore(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("shieldStarboard".equals(key)) {
				order.setShieldStarboard(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("shieldAft".equals(key)) {
				order.setShieldAft(Integer.parseInt(attributes.getValue(i)));
			}

			if("shieldPort".equals(key)) {
				order.setShieldPort(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("team".equals(key)) {
				int value = Integer.parseInt(attributes.getValue(i));
				
				if(value > 0 && value < 4) {
					order.setTeam(Integer.parseInt(attributes.getValue(i)));
				}
				else {
					order.setTeam(1);
				}
			}
			
			if ("target".equals(key)) {
				order.setTarget(attributes.getValue(i));
			}

			if("aiEnabled".equals(key)) {
				try {
					// Any value other than "true" (ignoring case) counts as false, so "yes" sets
					// 0.
					if (Boolean.parseBoolean(attributes.getValue(i))) {
						order.setAiEnabled(1);
					} else {
						order.setAiEnabled(0);
					}
				} catch (Exception e) {
					Log.warn(
							"aiEnabled not a boolean value : "
									+ attributes.getValue(i),
							e);
				}
			}

			if ("orders".equals(key)) {
				// Each known order word maps to a fixed code, for example "patrol" to 5; an
				// unknown word such as "wander" gives -1.
				if ("kamikaze".equals(attributes.getValue(i))) {
					order.setOrder(12);
				} else if ("engage".equals(attributes.getValue(i))) {
					order.setOrder(1);
				} else if ("hold".equals(attributes.getValue(i))) {
					order.setOrder(2);
				} else if ("retreat".equals(attributes.getValue(i))) {
					order.setOrder(9);
				} else if ("guard".equals(attributes.getValue(i))) {
					order.setOrder(7);
				} else if ("patrol".equals(attributes.getValue(i))) {
					order.setOrder(5);
				} else if ("follow".equals(attributes.getValue(i))) {
					order.setOrder(4);
				} else {
					order.setOrder(-1);
				}
			}
			
			if("followShip".equals(key)) {
				order.setFollowedShip(attributes.getValue(i));
			}
			
			if("guardPointX".equals(key)) {
				order.setGuardedPointX(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("guardPointY".equals(key)) {
				order.setGuardedPointY(Integer.parseInt(attributes.getValue(i)));
			}

			if("guardAreaRadius".equals(key)) {
				order.setGuardedPointRadius(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("patrolPointAX".equals(key)) {
				order.setSpeed(Integer.parseInt(attributes.getValue(i)));
			}

			if("patrolPointAY".equals(key)) {
				order.setThrottle(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("patrolPointBX".equals(key)) {
				order.setHeading(Integer.parseInt(attributes.getValue(i)));
			}

			if("patrolPointBY".equals(key)) {
				order.setTurnRate(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("patrolRadius".equals(key)) {
				order.setWeaponMode(Integer.parseInt(attributes.getValue(i)));
			}
		}
	}
	
	/**
	 * Fills the system modification. group, id and state must be integers, and disableRepairs is
	 * true only for "true".
	 */
	private void parseModifySystem(Attributes attributes) {
		if(systemOrder == null) {
			return;
		}
		
		int max = attributes.getLength();
		for (int i = 0; i < max; i++) {
			String key  = attributes.getQName(i);
			
			if("name".equals(key)) {
				systemOrder.setName(attributes.getValue(i));
			}

			if("type".equals(key)) {
				systemOrder.setType(attributes.getValue(i));
			}

			if("group".equals(key)) {
				systemOrder.setGroup(Integer.parseInt(attributes.getValue(i)));
			}

			if("id".equals(key)) {
				systemOrder.setIdentifier(Integer.parseInt(attributes.getValue(i)));
			}

			if("state".equals(key)) {
				systemOrder.setState(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("disableRepairs".equals(key)) {
				systemOrder.setDisableRepairs(Boolean.parseBoolean(attributes.getValue(i)));
			}
		}
	}
	
	/**
	 * Builds a list of Integer goal ids from the list attribute, or an empty list if the attribute
	 * is absent. Empty pieces are skipped, so "1,,3" gives [1, 3]; a piece with spaces, such as "
	 * 3", makes Integer.parseInt throw.
	 */
	private List parseGoalList(Attributes attributes) {
		List tmp = new ArrayList();
		
		int max = attributes.getLength();
		for (int i = 0; i < max; i++) {
			String key  = attributes.getQName(i);

			if("list".equals(key)) {
				String[] goals = attributes.getValue(i).split(",");
				for(String s : goals) {
					if(s.length() > 0) {
						tmp.add(Integer.parseInt(s));
					}
				}
			}
		}
		
		return tmp;
	}
	private void parseMissionGoal(Attributes attributes) {
		if(goal == null) {
			return;
		}

		int max = attributes.getLength();
		for (int i = 0; i < max; i++) {
			String key  = attributes.getQName(i);
			
			if("id".equals(key)) {
				goal.setId(Integer.parseInt(attributes.getValue(i)));
			}

			if("type".equals(key)) {
				goal.setType(attributes.getValue(i));
			}

			if("targets".equals(key)) {
				// Targets are kept as strings; "a,,b" adds a and b.
				String[] targets = attributes.getValue(i).split(",");
				for(String s : targets) {
					if(s.length() > 0) {
						goal.addTarget(s);
					}
				}
			}

			if("timer".equals(key)) {
				goal.setTimer(Integer.parseInt(attributes.getValue(i)));
			}

			if("waypointX".equals(key)) {
				goal.setWaypointX(Integer.parseInt(attributes.getValue(i)));
			}

			if("waypointY".equals(key)) {
				goal.setWaypointY(Integer.parseInt(attributes.getValue(i)));
			}

			if("radius".equals(key)) {
				goal.setRadius(Integer.parseInt(attributes.getValue(i)));
			}
			
			if("detailDescription".equals(key)) {
				goal.setDescription(attributes.getValue(i));
			}
			
			if("hidden".equals(key)) {
				// The attribute's value is not read: any hidden attribute, whatever its value,
				// marks the goal hidden.
				goal.setHidden(true);
			}
		}
	}
	
	/**
	 * Has no null check and relies on startElement creating message just before this call. team is
	 * stored without a range limit.
	 */
	private void parseDisplayMessage(Attributes attributes) {
		int max = attributes.getLength();
		
		for (int i = 0; i < max; i++) {
			String key  = attributes.getQName(i);

			if("message".equals(key)) {
				message.setDisplayMessage(attributes.getValue(i));
			}

			if("imagePath".equals(key)) {
				message.setImagePath(attributes.getValue(i));
			}

			if("team".equals(key)) {
				message.setTeam(Integer.parseInt(attributes.getValue(i)));
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		
		// The path is trimmed first, so attachMessage sees only enclosing elements, for example
		// ".scenario.missionGoal.onSuccess" when a displayMessage inside onSuccess closes.
		elementPath = elementPath.substring(0, elementPath.lastIndexOf("."));
		
		// Ships from createMapObject go straight to the team list; ships from addMapObject are
		// carried by their action instead.
		if(qName.equals("createMapObject") && mapObject != null) {
			// add the new mapObject to the fleetManager
			scenario.addTeamShip(mapObject);
		}
		
		if(qName.equals("missionGoal") && goal != null) {
			// add the new goal to the fleetManager
			scenario.addMissionGoal(goal);
		}
		
		// attach the message to the current mission goal
		if(qName.equals("displayMessage")) {
			this.attachMessage();
		}
		
		if(qName.equals("victory")) {
			this.attachMessage();
		}
		
		if(qName.equals("defeat")) {
			this.attachMessage();
		}
		
		if(qName.equals("addMapObject")) {
			this.attachMessage();
		}
		
		if(qName.equals("modifyObject")) {
			this.attachMessage();
		}
		
		if(qName.equals("modifyObjectSystem")) {
			this.attachMessage();
		}
		
		if(qName.equals("activateGoals")) {
			this.attachMessage();
		}
		
		if(qName.equals("deactivateGoals")) {
			this.attachMessage();
		}
	}
	
	private void attachMessage() {
		// add the new display message to the current mission goal
		if(goal != null && message != null) {
			// An action placed directly under missionGoal, outside onSuccess and onFail, matches
			// neither check and is not attached. The match is by substring, so any enclosing name
			// that contains onSuccess qualifies.
			if(elementPath.contains("onSuccess")) {
				goal.addSuccessAction(message);
			}

			if(elementPath.contains("onFail")) {
				goal.addFailAction(message);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Each callback replaces the buffer, so it holds only the last chunk of an element's text.
		textBuffer.setLength(0);
		textBuffer.append(ch, start, length);
		this.flushText();
	}
	
	private void flushText() {
		// text content is not used by this parser
	}
}
