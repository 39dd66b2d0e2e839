/*
 * Keeps two integer maps for a ship: forward maps an index to the key of an attached ship, and
 * reverse maps a slot to an index. addForward adds an entry only after checking the ship, while
 * addReverse stores any pair, and size counts reverse entries only.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Defines a mapping between attachment slots and ships.
 */
public class SlotMap
{
    private SpaceShip owner;

    private HashMap forward = new HashMap();

    private HashMap reverse = new HashMap();

    public SlotMap(GameEntity parent)
    {
        owner = (SpaceShip) parent;
        forward = new HashMap();
        reverse = new HashMap();
    }

    public SlotMap(SlotMap object, GameEntity parent)
    {
        owner = (SpaceShip) parent;
        forward = new HashMap();
        reverse = new HashMap();

        // Only reverse entries are copied; forward starts empty in the copy and has to be filled
        // again through addForward.
        Set keys = object.reverse.keySet();
        for (Iterator i = keys.iterator(); i.hasNext();)
        {
            Integer key = (Integer) i.next();
            Integer slot = (Integer) object.reverse.get(key);
            reverse.put(key, slot);
        }
    }

    public Integer lookupForward(int index)
    {
        return (Integer) forward.get(index);
    }

    /**
     * Maps index to slot when the ship at slot exists, is not the owner and
     * has a facing of at most 2.
     */
    public void addForward(int slot, int index)
    {
        // The slot is the key into the owner's owner objects-by-name map; a missing ship, the
        // owner itself or a facing above 2 leaves the map unchanged.
        SpaceShip attachment = (SpaceShip) owner.getOwner().getObjectsByName().get(slot);
        if (attachment == null)
        {
            return;
        }

        /*
         * Prevent ship being attached to itself!
         */
        if (owner.equals(attachment))
        {
            return;
        }

        if (attachment.getFacing() > 2)
        {
            return;
        }

        forward.put(index, slot);
    }

    public void addReverse(int slot, int index)
    {
        reverse.put(slot, index);
    }

    public Integer lookupReverse(int index)
    {
        return (Integer) reverse.get(index);
    }

    public int size()
    {
        return reverse.size();
    }
}
