/*
 * Battery that holds energy up to its capacity. Each update call adds a fixed amount scaled by the
 * owner's reserve power, unless the owner is locked, and consume hands out only whole requests.
 * The default amount per call is capacity / 11200: a capacity of 1120 adds 0.1 per call at power
 * 1, so an empty cell fills in 11200 calls whatever the tick size.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;

/**
 * Defines a battery device attached to a spacecraft.
 */
public class EnergyCell extends Entity
{
    private int capacity;
    
    private float energy;
    
    private float rechargeRate;
    
    public EnergyCell(int capacityIn, SpaceShip ownerIn)
    {
        super(ownerIn);
        capacity = capacityIn;
        energy = capacityIn;
        offsetX = 0;
        offsetY = 0;
        rechargeRate = ((float)capacity)/(40*280);
    }
    
    public EnergyCell(EnergyCell object, GameEntity ownerIn)
    {
        super(object, (SpaceShip)ownerIn);
        capacity = object.capacity;
        energy = object.energy;
        rechargeRate = object.rechargeRate;
    }
    
    @Override
    public void update(int ticks)
    {
        if (getOwner().isLocked())
        {
            return;
        }
        float fireRateFactor = owner.getBodyShape().getReservePower();
        addEnergy(rechargeRate * fireRateFactor);
    }
    
    /**
     * Consume energy if enough is stored; returns whether it was consumed.
     */
    public boolean consume(float value)
    {
        // All or nothing: a request larger than the stored energy takes nothing and returns false.
        if (value <= energy)
        {
            energy -= value;
            return true;
        }
        return false;
    }
    
    public void addEnergy(float value)
    {
        energy += value;
        if (energy > capacity)
        {
            energy = capacity;
        }
    }
    
    public int getCapacity()
    {
        return capacity;
    }
    
    public void setCapacity(int capacityIn)
    {
        // The recomputed rate overwrites any value set through setRechargeRate, and stored energy
        // is not clamped to the new capacity.
        this.capacity = capacityIn;
        
        /*
         * Update the recharge rate in turn.
         */
        rechargeRate = ((float)capacity)/(40*280);
    }
    
    public float getEnergy()
    {
        return energy;
    }
    
    public void setEnergy(float energyIn)
    {
        this.energy = energyIn;
    }
    
    public float getRechargeRate()
    {
        return rechargeRate;
    }
    
    public void setRechargeRate(float rateIn)
    {
        rechargeRate = rateIn;
    }
    
}
