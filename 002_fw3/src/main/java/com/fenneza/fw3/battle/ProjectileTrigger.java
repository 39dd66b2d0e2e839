package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.collision.config.Weapon;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.MathUtil;

import org.newdawn.slick.SlickException;

public class ProjectileTrigger
{
	public ProjectileTrigger()
	{
		
	}
	
	/**
	 * Instantiates a new ProjectileTrigger as a copy of the one given.
	 * 
	 * @param trigger
	 * @param game
	 */
	public ProjectileTrigger(ProjectileTrigger trigger, GameEntity game) {
		level = trigger.level;
		projectileName = trigger.projectileName;
		offsetForward = trigger.offsetForward;
		offsetSide = trigger.offsetSide;
		maxDamage = trigger.maxDamage;
		angleOffset = trigger.angleOffset;
		recoil = trigger.recoil;
		bulletCount = trigger.bulletCount;
		
	}

	public void loadProjectile()
	{
		// The turret is registered with the world, and the stored projectile becomes whatever
		// register returns.
		projectile = new Turret(projectileName);
		projectile = (Turret) MainGameState.world.loadMapObject(projectile);
		projectile.initEffects();
	}
	
    public Turret fire(SpaceShip gunShip)
    {
        try {
			Turret shot = new Turret(projectileName);
			// The shot is spawned through the gun ship's owner, and the returned instance replaces
			// the one built above.
			shot = (Turret) gunShip.getOwner().loadMapObject(shot);
			shot.initEffects();
			shot.updateFighters();
			shot.setName("triggered projectile");
			shot.setTarget(gunShip);
			shot.setFacing(3);
			// Forward and side offsets are rotated by the heading, for example heading 0 with
			// forward 10 and side 4 adds 10 to speed and 4 to direction.
			shot.setX(gunShip.getX() + (MathUtil.cosDegrees(gunShip.getHeading()) * offsetForward) - (MathUtil.sinDegrees(gunShip.getHeading())
					* offsetSide));
			shot.setY(gunShip.getY() + (MathUtil.sinDegrees(gunShip.getHeading()) * offsetForward) + (MathUtil.cosDegrees(gunShip.getHeading())
					* offsetSide));
			shot.setLevel(bulletCount);
			// The center is set from the x and y values just computed.
			shot.setCenterX(shot.getX());
			shot.setCenterY(shot.getY());
			shot.setLevel2(shot.getLevel2());
			if (gunShip instanceof Turret)
			{
				// Only turret-launched shots inherit the launcher's settings.
				inheritFrom(shot, (Turret) gunShip);
			}
			// Capped by maxDamage, so the default of 0 gives a scale of 0 unless maxDamage is set.
			shot.setPrimaryScale(Math.min(maxDamage, shot.getPrimaryPart().getMaxSpeed()));
			// The angle offset is subtracted from the launcher's heading.
			shot.setHeading(gunShip.getHeading() - getAngleOffset());
			shot.setAngle(shot.getHeading());
			shot.setVelocityY((float) Math.round(-getRecoil()));
			shot.setNextIndex(gunShip.getNextIndex());
			SpaceShip callback = gunShip.getTargetShip();
			if (callback != null)
			{
				shot.setTargetShip(callback);
				callback.addObject(shot);
			}
			MainGameState.playSoundAt(((Weapon)shot.getCategory()).getFireSound(), gunShip);
			gunShip.stopShieldBoost();
			// Runs after each shot fired.
			gunShip.setMinLevel(750);
			return shot;
		} catch (SlickException e) {
			e.printStackTrace();
			return null;
		}
    }

	/**
	 * Copy settings from projectile-deploying ship to launched projectile.
	 * 
	 * @param shot
	 * @param effector
	 */
    private void inheritFrom(Turret shot, Turret effector)
    {
        shot.decayThreat(effector.getLockBonus());
		shot.setAlpha2(effector.getAlpha2());
		// The speed limits are multiplied by the inherited alpha2, so this must run after
		// setAlpha2.
		shot.getPrimaryPart().setBoostSpeed(shot.getPrimaryPart().getBoostSpeed() * shot.getAlpha2());
		shot.getPrimaryPart().setMaxSpeed(shot.getPrimaryPart().getMaxSpeed() * shot.getAlpha2());
		shot.setScale(effector.getScale());
    }
    
    public Turret getProjectile()
    {
    	return projectile;
    }
    
    public void setProjectile(Turret projectile)
    {
    	this.projectile = projectile;
    }

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the projectileName
	 */
	public String getProjectileName() {
		return projectileName;
	}

	/**
	 * @param projectileName the projectileName to set
	 */
	public void setProjectileName(String projectileName) {
		this.projectileName = projectileName;
	}

	/**
	 * @return the offsetForward
	 */
	public int getOffsetForward() {
		return offsetForward;
	}

	/**
	 * @param offsetForward the offsetForward to set
	 */
	public void setOffsetForward(int offsetForward) {
		this.offsetForward = offsetForward;
	}

	/**
	 * @return the offsetSide
	 */
	public int getOffsetSide() {
		return offsetSide;
	}

	/**
	 * @param offsetSide the offsetSide to set
	 */
	public void setOffsetSide(int offsetSide) {
		this.offsetSide = offsetSide;
	}

	/**
	 * @return the count
	 */
	public int getBulletCount() {
		return bulletCount;
	}

	/**
	 * @param bulletCount the bullet count to set
	 */
	public void setBulletCount(int bulletCount) {
		this.bulletCount = bulletCount;
	}

	/**
	 * @return the maxDamage
	 */
	public float getMaxDamage() {
		return maxDamage;
	}

	/**
	 * @param maxDamage the maxDamage to set
	 */
	public void setMaxDamage(float maxDamage) {
		this.maxDamage = maxDamage;
	}

	/**
	 * @return the angleOffset
	 */
	public float getAngleOffset() {
		return angleOffset;
	}

	/**
	 * @param angleOffset the angleOffset to set
	 */
	public void setAngleOffset(float angleOffset) {
		this.angleOffset = angleOffset;
	}

	/**
	 * @return the recoil
	 */
	public float getRecoil() {
		return recoil;
	}

	/**
	 * @param recoil the recoil to set
	 */
	public void setRecoil(float recoil) {
		this.recoil = recoil;
	}

	private int level;
	private String projectileName;
	private Turret projectile;
	protected int offsetForward =0;
    protected int offsetSide = 0;
	/**
	 * Defaults to 5 and is passed to the shot's setLevel.
	 */
	protected int bulletCount =5;
	protected float maxDamage = 0;
	protected float angleOffset =0;
	protected float recoil =0;
}
