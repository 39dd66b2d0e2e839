/*
 * Mutable holder of a name, an integer priority, a scale that starts at 0.1 and an untyped tag
 * map; getTags returns the map field itself, so callers change the tags in place.
 */
package com.fenneza.fw3.battle;

import java.util.HashMap;

/**
 * Named profile holding a priority, a scale and a map of tags.
 */
public class Profile
{

    private String name;

    private int priority;

    private float scale = 0.1f;

    private HashMap tags = new HashMap();

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public HashMap getTags()
    {
        return tags;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }
}
