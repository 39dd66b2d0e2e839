/*
 * Base gun mount for a ship. It holds the mount's layer angle, spread, aim tolerance, distance,
 * arc and group index, and it answers which ship the mount aims at and whether that ship lies
 * inside its arc. resolveHost tries, in order, an attached cached host, a slot lookup through the
 * owner's shadow SlotMap, and the owner's target. A group index that finds a GuidedMissile in the
 * registry adds the group's offsets to the mount's world position.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.utility.MathUtil;

/**
 * Defines a gun mount on a spacecraft.
 */
public class WeaponMount extends Entity
{
    /**
     * Mount heading relative to the owner's angle in degrees, compared in isInFireArc with the
     * target's relative bearing.
     */
    protected int layer;

    protected int spread;

    protected int aimTolerance;

    protected int distance;

    protected int arc;

    protected int groupIndex;
    
    protected boolean attached = false;
    protected SpaceShip cachedHost;
    /**
     * Both -1 and 0 skip the slot lookup in resolveHost.
     */
    protected int slotIndex = -1;

    protected WeaponSystem registry;

    public WeaponMount(SpaceShip ownerIn)
    {
        super(ownerIn);
        setMaxHealth(250);
    }

    public WeaponMount(WeaponMount object, GameEntity ownerIn, WeaponSystem registryIn)
    {
        super(object, (SpaceShip) ownerIn);
        layer = object.layer;
        spread = object.spread;
        aimTolerance = object.aimTolerance;
        distance = object.distance;
        arc = object.arc;
        registry = registryIn;
        groupIndex = object.groupIndex;
        // attached is copied but cachedHost and slotIndex are not, so an attached copy resolves no
        // host until setCachedHost is called, and any copy starts with slotIndex -1.
        attached = object.attached;
    }

    public boolean isActive()
    {
        return false;
    }
    
    public int getPriority()
    {
        // LayerComparator sorts on this value, 1 above half and 0 otherwise.
        if (!aboveHalf)
        {
            return 0;
        }
        return 1;
    }
    
    /**
     * Return the ship that this gun is aimed at.
     */
    public SpaceShip resolveHost()
    {
        /**
         * Attached mounts use the stored host.
         */
        if (attached)
        {
            return cachedHost;
        }
        if (slotIndex > 0)
        {
            if (owner.getShadow() != null)
            {
                // The slot index is mapped through the owner's shadow to a ship key; if that ship
                // is not found, the owner's target is used.
                Integer hostIndex = owner.getShadow().lookupForward(slotIndex);
                SpaceShip host = (SpaceShip)owner.getOwner().getObjectsByName().get(hostIndex);
                if (host != null)
                {
                    return host;
                }
            }
            return owner.getTargetShip();
        }
        else
        {
            return owner.getTargetShip();
        }
    }
    
    /**
     * Stores the host; only takes effect while attached.
     */
    public void setCachedHost(SpaceShip host)
    {
        // Calls made while detached are ignored, so setAttached(true) has to come first.
        if (attached)
        {
            this.cachedHost = host;
        }
    }

    /**
     * Is the target within the aim tolerance?
     */
    public boolean isTargetAimed()
    {
        return isInFireArc(null, 0, 0);
    }

    /**
     * Is the target within an arc of fire?
     */
    public boolean isInFireArc(Turret targetIn, int startRange, int endRange)
    {
        SpaceShip target = resolveHost();
        if (target == null)
        {
            return false;
        }

        GuidedMissile missile = (GuidedMissile) registry.getGuidedMissiles().get(groupIndex);

        float d1, d2;

        owner.getX();
        owner.getY();

        // With a group, the mount's world position is the group's forward and side offsets rotated
        // by the owner angle plus the mount offsets rotated by the owner angle minus the layer;
        // otherwise it is the mount offsets rotated by the owner angle.
        if (missile != null)
        {
            d1 = owner.getX() + MathUtil.cosDegrees(owner.getAngle()) * missile.getForwardOffset() + MathUtil.cosDegrees(owner.getAngle() - getLayer()) * offsetX - MathUtil.sinDegrees(owner.getAngle()) * missile.getSideOffset() - MathUtil.sinDegrees(owner.getAngle() - getLayer()) * offsetY;
            d2 = owner.getY() + MathUtil.sinDegrees(owner.getAngle()) * missile.getForwardOffset() + MathUtil.sinDegrees(owner.getAngle() - getLayer()) * offsetX + MathUtil.cosDegrees(owner.getAngle()) * missile.getSideOffset() + MathUtil.cosDegrees(owner.getAngle() - getLayer()) * offsetY;
        }
        else
        {
            d1 = owner.getX() + MathUtil.cosDegrees(owner.getAngle()) * offsetX - MathUtil.sinDegrees(owner.getAngle()) * offsetY;
            d2 = owner.getY() + MathUtil.sinDegrees(owner.getAngle()) * offsetX + MathUtil.cosDegrees(owner.getAngle()) * offsetY;
        }

        // The bearing to the target, relative to the owner's heading, is compared with the layer;
        // with layer 20 and tolerance 15, a gap of 10 passes and a gap of exactly 15 fails because
        // the test is strict.
        int i = Math.round(MathUtil.bearing(d1, d2, target.getX(), target.getY()));
        float actualAngle = MathUtil.angleDifference(i, Math.round(owner.getAngle()));
        float d = Math.abs(MathUtil.angleDifference(actualAngle, getLayer()));
        if (d < getAimTolerance())
        {
            return true;
        }
        return false;
    }

    public int getSpread()
    {
        return spread;
    }

    public void setSpread(int spreadIn)
    {
        spread = spreadIn;
    }

    public int getDistance()
    {
        return distance;
    }

    public void setDistance(int distanceIn)
    {
        distance = distanceIn;
    }

    public int getLayer()
    {
        return layer;
    }

    public void setLayer(int layerIn)
    {
        this.layer = layerIn;
    }

    public int getArc()
    {
        return arc;
    }

    public void setArc(int arcIn)
    {
        this.arc = arcIn;
    }

    public int getAimTolerance()
    {
        return aimTolerance;
    }

    public void setAimTolerance(int value)
    {
        aimTolerance = value;
    }

    public int getGroupIndex()
    {
        return groupIndex;
    }

    public void setGroupIndex(int value)
    {
        groupIndex = value;
    }

    public boolean isAttached()
    {
        return attached;
    }

    public void setAttached(boolean attached)
    {
        this.attached = attached;
    }

    public int getSlotIndex()
    {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex)
    {
        this.slotIndex = slotIndex;
    }
}
