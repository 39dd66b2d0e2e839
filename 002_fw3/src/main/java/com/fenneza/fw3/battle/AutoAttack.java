package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.SubsystemController;
import com.fenneza.fw3.messages.RepairSubsystemNetMessage;
import com.fenneza.fw3.scenario.FactionData;

import java.util.Iterator;

/**
 * Contains repair-over-time tracking and limits for a ship's subsystems.
 *
 */

public class AutoAttack
{

	public AutoAttack(SpaceShip playerShip) 
	{
		super();
		this.owner = playerShip;
	}

	/**
	 * Instantiates a new AutoAttack as a copy of the one given, for the new
	 * owner provided.
	 * 
	 * @param helper
	 * @param newGame
	 */
	public AutoAttack(AutoAttack helper, GameEntity newGame)
	{
		owner = (SpaceShip) newGame;
		elapsed = helper.elapsed;
		bonusCount = helper.bonusCount;
		pendingHits = helper.pendingHits;
		totalHits = helper.totalHits;
		accumulator = helper.accumulator;
		boostAmount = helper.boostAmount;
		// The multiplier is reset rather than copied, because it is meant to last only for one
		// update.
		multiplier = 1; 
		
	}

	/**
	 * Updates the repair tracking.
	 */
	public void update(int delta)
	{
		tickAttack(delta);
	}

	/**
	 * Updates the tracking for the over-time repair systems.
	 * 
	 * @param delta
	 *            time in milliseconds
	 */
	private void tickAttack(int delta)
	{
		float health = 1;
		FactionData faction = owner.getCategory().getFaction();
		if (faction != null)
			health = faction.getRepairEffectivity();
		float scale = 0.01f;
		// The rate scales with elapsed divided by the category max hull, for example elapsed 50 with
		// limit 200 gives 0.25 and an increment of 0.05 per millisecond of delta.
		if (owner.getCategory().getMaxHull() > 0) scale = (float) elapsed / owner.getCategory().getMaxHull();
		float increment= 0.2f * scale;
		
		// Nothing accumulates while the hull is critical, though a boost already built up can
		// still be spent below.
		if (!owner.isCriticalHull()) 
		{
			accumulator += increment*health*multiplier*delta;
			boostAmount += increment*health*multiplier*delta;
		}
		// The accumulator is spent only once it exceeds 1, and then it is reset to 0.
		if (accumulator > 1)
		{
			addAccumulated();
			accumulator = 0;
			owner.checkLowHull();
		}
		// With spawn limit 0 every subsystem is repaired at once, but only after more than 10 has
		// built up. Other limits pick one subsystem and spend the boost as soon as it exceeds 1.
		if (owner.getSpawnLimit() == 0)
		{
			if (boostAmount > 10)
			{
				boostAmount = 1;
				fireAll();
			}
		}
		else 
			if (boostAmount > 1)
			{
				fireByType();
			}
		// Keeps the offset from going past the category max hull.
		if (owner.getHull() > owner.getCategory().getMaxHull())
			owner.setHull((float) owner.getCategory().getMaxHull());
		// The multiplier set through setMultiplier applies to a single tick only.
		multiplier = 1;
	}

	private void fireAll()
	{
		boostUnit(owner.getSecondaryPart());
		boostUnit(owner.getTertiaryPart());
		boostArray();
		boostMapped();
		boostSpecial();
		boostTimed();
		// Both firing paths drop the boost to 0 after spending it, whether or not any repair
		// happened.
		boostAmount = 0;
		owner.checkLowHull();
	}
	
	private void fireByType()
	{
		// Spawn limit picks the target: 1 arrays, 2 secondary, 3 tertiary, 4 turrets, 5 skin, 7
		// timed weapon. Any other value repairs nothing, yet still clears the boost.
		if (owner.getSpawnLimit() == 2)
		{
			ShipEngine unit = owner.getSecondaryPart();
			boostUnit(unit);
		}
		if (owner.getSpawnLimit() == 3)
		{
			ShipEngine unit = owner.getTertiaryPart();
			boostUnit(unit);
		}
		if (owner.getSpawnLimit() == 1)
		{
			boostArray();
		}
		if (owner.getSpawnLimit() == 4)
		{
			boostMapped();
		}
		if (owner.getSpawnLimit() == 5)
		{
			boostSpecial();
		}
		if (owner.getSpawnLimit() == 7)
		{
			boostTimed();
		}
		boostAmount = 0;
		owner.checkLowHull();
	}
	
	/**
	 * Adds the accumulator amount to the limited 'damage' that can be repaired.
	 */
	private void addAccumulated()
	{
		if (owner.getHull() < owner.getCategory().getMaxHull())
			owner.setHull((float) Math.round(owner.getHull() + accumulator));
	}
	
	/**
	 * Spawn floating text to indicate repair or destruction of a subsystem.
	 * 
	 * @param systemType
	 *           the subsystem type
	 */
	private void spawnFloatingText(int systemType)
	{
		// Sends a network message only after the container is initialized; before that, the call
		// does nothing.
		if (FW3GameContainer.initialized)
		{
			SubsystemController control = owner.getControl();
			if (control != null)
			{
				int row = control.nextDamagedSubsystem(systemType);
				RepairSubsystemNetMessage message = new RepairSubsystemNetMessage(owner.getSpawnIndex());
				message.setSubsystemType(row);
				// A subsystem id of -1 goes with the row found by nextDamagedSubsystem.
				message.setSubsystemId(-1);
				FW3GameContainer.gameData.send(message);
			}
		}
	}

	/**
	 * Closes the holes in damaged main drive and verniers.
	 */
	private void boostUnit(ShipEngine unit)
	{
		boolean override = false;
		// A multiplier above 1 allows destroyed parts to be repaired as well.
		if (multiplier > 1) override=true;
		if (unit==null)
		{
			if (owner.getSpawnLimit() != 0)
				spawnFloatingText(owner.getSpawnLimit());
			return;
		}
		// Parts that are locked, already at full health, or destroyed without the override are
		// skipped. The skip still notifies, unless the spawn limit is 0.
		if ( (unit.isDestroyed() && !override)||
				unit.getHealth() >= unit.getMaxHealth() || unit.isLocked())
		{
			if (owner.getSpawnLimit() != 0)
				spawnFloatingText(owner.getSpawnLimit());
			return;
		}
		unit.setHealth((int) Math.round(unit.getHealth() + boostAmount));
		unit.clearDestroyed();
	}
	
	/**
	 * Closes the holes in damaged main turrets.
	 */
	private void boostMapped()
	{
		boolean override = false;
		if (multiplier > 1) override=true;
		Vessel stats = owner.getStatistics();
		if (stats == null)
		{
			if (owner.getSpawnLimit() != 0)
				spawnFloatingText(owner.getSpawnLimit());
			return;
		}
		for (Iterator i = stats.getSlots().keySet().iterator(); i.hasNext();)
		{
			Integer slot = (Integer) i.next();
			Turret turret = (Turret) stats.getSlots().get(slot);
			if (turret == null)
			{
				continue;
			}
			if ( (turret.isDestroyed() && !override)||!(turret.getHealth() < turret.getMaxHealth())||
					turret.isLocked())
			{
				continue;
			}
			turret.setHealth((int) Math.round(turret.getHealth() + boostAmount));
			turret.clearDestroyed();
			// Only the first repairable turret is healed on each call.
			return;
		}
		if (owner.getSpawnLimit() != 0)
			spawnFloatingText(owner.getSpawnLimit());
		
	}
	
	
	/**
	 * Closes the holes in damaged weapons arrays.
	 */
	private void boostArray()
	{
		boolean override = false;
		if (multiplier > 1) override=true;
		for (WeaponSystem system : owner.getActionSlots())
		{
			if (system == null)
			{
				continue;
			}
			for (Iterator i = system.getOrderList().iterator(); i.hasNext();)
			{
				// Entries are looked up by the keys in the order list, so that list sets the
				// repair priority. A missing entry throws NullPointerException.
				Entity entity = (Entity) system.getOrdnance().get(i.next());
				if ( (entity.isDestroyed() && !override)||!(entity.getHealth() < entity.getMaxHealth())||
						entity.isLocked())
				{
					continue;
				}
				entity.setHealth((int) Math.round(entity.getHealth() + boostAmount));
				entity.clearDestroyed();
				return;
			}
			
		}
		if (owner.getSpawnLimit() != 0)
			spawnFloatingText(owner.getSpawnLimit());
	}
	
	private void boostSpecial()
	{
		boolean override = false;
		if (multiplier > 1) override=true;
		FleetUnit unit = owner.getSkin();
		if (unit==null)
		{
			if (owner.getSpawnLimit() != 0)
				spawnFloatingText(owner.getSpawnLimit());
			return;
		}
		if ( (unit.isDestroyed() && !override)||
				unit.getHealth() >= unit.getMaxHealth() || unit.isLocked())
		{
			if (owner.getSpawnLimit() != 0)
				spawnFloatingText(owner.getSpawnLimit());
			return;
		}
		unit.setHealth((int) Math.round(unit.getHealth() + boostAmount));
		unit.clearDestroyed();
	}
	
	private void boostTimed()
	{
		boolean override = false;
		if (multiplier > 1) override=true;
		TimedSound unit = owner.getWeapon();
		if (unit==null)
		{
			if (owner.getSpawnLimit() != 0)
				spawnFloatingText(owner.getSpawnLimit());
			return;
		}
		if ( (unit.isDestroyed() && !override)||
				unit.getHealth() >= unit.getMaxHealth() || unit.isLocked())
		{
			if (owner.getSpawnLimit() != 0)
				spawnFloatingText(owner.getSpawnLimit());
			return;
		}
		unit.setHealth((int) Math.round(unit.getHealth() + boostAmount));
		unit.clearDestroyed();
	}

	
	/**
	 * @return the elapsed
	 */
	public int getElapsed() {
		return elapsed;
	}

	/**
	 * Sets the repair rate multiplier for the next update.
	 */
	public void setMultiplier(float x) {
		multiplier = x;
	}
	
	/**
	 * @return the bonusCount
	 */
	public int getBonusCount() {
		return bonusCount;
	}

	/**
	 * @param elapsed the elapsed to set
	 */
	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}

	/**
	 * @return the pending hits
	 */
	public int getPendingHits() {
		return pendingHits;
	}
	

	/**
	 * @param bonusCount the bonusCount to set
	 */
	public void setBonusCount(int bonusCount) {
		this.bonusCount = bonusCount;
	}
	/**
	 * @return the totalHitsReceived
	 */
	public int getTotalHits() {
		return totalHits;
	}

	/**
	 * @param damage the pending hits to set
	 */
	public void setPendingHits(int damage) {
		this.pendingHits = damage;
	}
	/**
	 * @param totalHitsReceived the totalHitsReceived to set
	 */
	public void setTotalHits(int totalHitsReceived) {
		this.totalHits = totalHitsReceived;
	}
	
	SpaceShip owner;

    private int elapsed = 0;
	private int bonusCount = 0;
    private int pendingHits = 0;
    private int totalHits = 0;
	private float accumulator = 0.0f;
	private float boostAmount = 0.0f;
	private float multiplier = 1.0f;

}
