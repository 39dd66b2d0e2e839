/*
 * Sorts weapon mounts by getPriority in descending order through o2 minus o1, so a mount at
 * priority 1, which is above half, comes before one at 0.
 */
package com.fenneza.fw3.battle;

import java.util.Comparator;

/**
 * Orders weapon mounts by descending priority.
 */
class LayerComparator implements Comparator
{

    final WeaponSystem registry;

    LayerComparator(WeaponSystem registryIn)
    {
        registry = registryIn;
    }

    public int compareLayers(WeaponMount o1, WeaponMount o2)
    {
        return o2.getPriority() - o1.getPriority();
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareLayers((WeaponMount) o1, (WeaponMount) o2);
    }
}
