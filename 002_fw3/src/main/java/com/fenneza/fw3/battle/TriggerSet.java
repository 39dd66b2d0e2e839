/*
 * Holds projectile triggers keyed by integer level, a list of named choices, and the entity that
 * fires them. fireAll fires every trigger. fireMatching fires only the levels selected by a
 * string, which pickRandomChoice can supply from the choices. Each shot that fire returns non-null
 * is added to the game owner's pending objects. The copy constructor rebuilds triggers and choices
 * for a new game entity.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Container for Projectile Triggers on skin elements.
 *
 */
public class TriggerSet
{
	/**
	 * Copies each trigger and each choice into new objects bound to the given game; a null source
	 * leaves both collections empty.
	 */
	public TriggerSet(TriggerSet triggerSet, GameEntity game)
	{
		this.game = game;
		triggers = new HashMap();
		if (triggerSet != null)
		{
			for (Iterator i = triggerSet.triggers.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry) i.next();
				triggers.put(new Integer(((Integer)entry.getKey()).intValue()), new ProjectileTrigger((ProjectileTrigger) entry.getValue(), game));
			}
		}
		this.choices = new ArrayList();
		if (triggerSet != null)
		{
			for (Iterator i = triggerSet.choices.iterator(); i.hasNext();)
			{
				KeyValue choice = (KeyValue) i.next();
				choices.add(new KeyValue(choice));
			}
		}
	}

	public TriggerSet(SpaceShip owner)
	{
		triggers = new HashMap();
		choices = new ArrayList();
		this.game = owner;
	}
	
	public void addTrigger(int level, ProjectileTrigger trigger) 
	{
		triggers.put(level, trigger);
	}
	
	public void addChoice(KeyValue keyValue) 
	{
		choices.add(keyValue);
	}

	public void skipTrigger(int level)
	{
	}
	
	public HashMap getTriggers()
	{
		return triggers;
	}
	
	public void fireAll()
	{
		if (getTriggers().isEmpty()) return;
		for (Iterator i = this.getTriggers().keySet().iterator(); i.hasNext();)
		{
			Integer level = (Integer) i.next();
			fireTrigger(level);
		}
	}
	
	public void fireMatching(String value)
	{
		if (getTriggers().isEmpty()) return;
		for (Iterator i = this.getTriggers().keySet().iterator(); i.hasNext();)
		{
			Integer level = (Integer) i.next();
			// Matching checks whether the level's decimal text is a substring of value, so "12"
			// fires levels 1, 2 and 12, while ALL fires every level.
			if (!value.contains(level+"") && !ALL.equals(value)) continue;
			fireTrigger(level);
		}
	}

	/**
	 * @param level
	 */
	private void fireTrigger(Integer level) {
		// The game entity must be a SpaceShip here, or the cast throws ClassCastException.
		Turret added = ((ProjectileTrigger)getTriggers().get(level)).fire((SpaceShip) game);
		if (added != null)
			game.getOwner().getPendingObjects().add(added);
	}

	public String pickRandomChoice() {
		String value = ALL;
		// With no triggers or no choices the result stays ALL, which fireMatching treats as firing
		// every level.
		if (!getTriggers().isEmpty() && choices.size()>0)
		{
			int trigger = new Random().nextInt(choices.size());
			KeyValue keyValue = (KeyValue) choices.get(trigger);
			value = keyValue.getValue();
		}
		return value;
	}

	private HashMap triggers;
	private List choices;
	private GameEntity game;

	public static final String ALL = "all";
	
	
}
