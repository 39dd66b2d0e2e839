/*
 * Drives a launched weapon entity. Each update steers it toward targetShip, tests whether it can
 * strike, and builds up energy until it overloads, fades and is destroyed; a turret that never
 * starts is frozen. A strike applies distance-scaled damage and destroys the weapon, while
 * positional weapons detonate near targetX and targetY instead. Most tuning is read from the
 * Weapon category, so the casts throughout require category to be a Weapon.
 */
package com.fenneza.fw3.entity;

import com.fenneza.fw3.battle.DamageModifier;
import com.fenneza.fw3.collision.config.Weapon;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.hud.Hud;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

/**
 * Projectile-style entity built on SpaceShip; both constructors leave it detected with no hit box or
 * shadow until it is launched.
 */
public class Turret extends SpaceShip {

	/**
	 * burst grows on each update. Once it passes ammo plus a quarter, the turret is overdriven and
	 * burstDecay counts toward its end.
	 */
	private int burst = 0;
	private int burstDecay = 0;
	private boolean overdriven = false; 
	private int lockBonus = 0;
	private float scale = 1f;
	private float alpha2 = 1f;
	private int level2 = 1;
	/**
	 * fireAt never strikes this ship, and passes its spawn index to takeHit.
	 */
	private SpaceShip target;
	/**
	 * drawTargetMarker treats -1 as no positional target.
	 */
	private long targetX = -1;
	private long targetY = -1;
	/**
	 * Set once the turret is inside a target whose shield facing does not stop it. From then on it
	 * strikes only within the ring radius.
	 */
	private boolean disengaged = false;
	/**
	 * Starts at Long.MAX_VALUE so the first distance can never count as moving away.
	 */
	private long lastDistance = Long.MAX_VALUE;
	
    /**
     * Copies tuning and the positional target, but not target, disengaged or lastDistance, which
     * start fresh. overdriven is forced false.
     */
    public Turret(Turret p) {
    	super(p);
		burst = p.burst;
		burstDecay = p.burstDecay;
		lockBonus = p.lockBonus;
		scale = p.scale;
		alpha2 = p.alpha2;
		level2 = p.level2;
		targetX = p.targetX;
		targetY = p.targetY;
    	
		hitBox = null;
		shadow = null;
		overdriven = false;

    	detected = true;
    }

    /**
     * Installs a fresh Weapon category, which every cast to Weapon in this class depends on.
     */
    public Turret(String label) {
    	super(label);

    	category = new Weapon();
    	
		hitBox = null;
		shadow = null;
		detected = true;
    }

    @Override
    public void updateShip(int tick) {
    	super.updateShip(tick);
    	
		if (movable) {
			if (!isDestroyed()) {
				if (velocityX > 0) {
					// velocityY advances by velocityX / 20 per tick unit and is kept under 360:
					// velocityX 40 over tick 10 adds 20.
					velocityY += ((float)velocityX / 20f) * (float)tick;
					velocityY %= 360f;
				}

				if (targetShip != null) {
					float angle = 0;

					// Steering needs a positive turn rate and stops once overdriven. Predictive
					// weapons aim at an intercept bearing, others straight at the target.
					if (ship.getTurnRate() > 0 && !overdriven) {
						if (startExplosionEffects()) {
							angle = interceptBearing(targetShip, this, 2, 0, 0);
						}
						else
						{
							angle = MathUtil.bearing(posX, posY, targetShip.getX(), targetShip.getY());
						}

						if (targetShip.isDetected() && !targetShip.isDestroyed()) {
							//scale rotate delta by the game loop delta
							rotateToward(angle, tick);
						}
					}

					if (!updated) {
						fireAt(targetShip);
					}
				}				
			}

			// Energy grows by primaryScale / 10 per tick unit, rounded: scale 50 over tick 16 adds
			// 80.
			updateEnergy(Math.round(getPrimaryScale() / 10f * (float)tick));
			
			// The threshold uses integer arithmetic: ammo 100 gives 125.
			if (burst > ((Weapon) category).getAmmo() + ((Weapon) category).getAmmo() / 4) {
				overdriven = true;
			}

			if (overdriven) {
				updateParticles(Math.round(getPrimaryScale() / 10f * (float)tick));
				
				// The fade length is ammo / 8 in integer division, so ammo 100 gives 12. Alpha
				// falls linearly, and the turret is destroyed once burstDecay exceeds the length.
				float decayThreshold = ((Weapon) category).getAmmo() / 8;
				
				if (decayThreshold > 0) {
					alpha = 1f - (float)burstDecay / decayThreshold;
				}
				
				if (burstDecay > decayThreshold) {
					setPrimaryScale(0);
					destroyed = true;
				}
			}
			
			// A turret that has not started once tickCount passes 2000 stops moving.
			if (tickCount > 2000 && !started) {
				setMovable(false);
			}
		}    	
    }

	/**
	 * Additive mode also sets an additive blend for colour and alpha. Restoring ONE, ZERO before
	 * returning to normal mode keeps later draws, including the marker, from blending additively.
	 */
	@Override
	public void draw2(float centerX, float centerY, float scale, Graphics g, SpaceShip ship) {
		if (renderMode == g.MODE_ADD) {
			g.setDrawMode(g.MODE_ADD);
			GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		}
		super.draw2(centerX, centerY, scale, g, ship);
		if (renderMode == g.MODE_ADD) {
			GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);
			g.setDrawMode(g.MODE_NORMAL);			
		}
		drawTargetMarker(centerX, centerY);		
	}
	
	/**
	 * Only burst count 1 weapons with both coordinates set draw the marker. It is centred on the
	 * target point, with alpha taken from scaleX.
	 */
	private void drawTargetMarker(float centerX, float centerY) {
		//draw a marker on the positional target once it has been set
		if (((Weapon) getCategory()).getBurstCount() == 1 && getTargetX() != -1L && getTargetY() != -1L) {
			// Marker is 1.2 times the larger category size: sizes 50 and 30 give 60.
			float size = Math.max(getCategory().getWidth() + (getCategory().getWidth() / 5f), getCategory().getHeight() + (getCategory().getHeight() / 5f));
			float x = getTargetX() + centerX - size / 2f;
			float y = getTargetY() + centerY - size / 2f;
			if (Hud.targetImage != null) Hud.targetImage.draw(x, y, size, size, new Color(1f, 1f, 1f, scaleX));			
		}
	}
	
	/**
	 * Hit damage scales the base value by falloff over the gap beyond the ship's scaled size. For
	 * example, base 100, distance 180 and scaled size 100 give a gap of 80, a factor of 0.6 and
	 * damage of 60 at level2 1 and scale 1. Only burst count 0 deals direct damage, but every
	 * accepted shot destroys the turret.
	 */
	private void fireAt(SpaceShip ship) {
		if (ship.equals(target)) {
			return;
		}
		
    	if (target instanceof Turret) {
    		Turret t = (Turret)target;
    		if (((Weapon) t.getCategory()).isInvulnerable() && ship.equals(t.getTarget())) {
    			return;
    		}
    	}    	
    	
    	long distance = MathUtil.centerDistance(this, ship);
    	
    	if (canFireAt(ship, distance)) { 
			setPrimaryScale(0);

			int duration = Math.round(distance - ship.getScaledSize());
			
			if (((Weapon) getCategory()).getBurstCount() == 0) {

				int damage = Math.round(getDamage() * falloffFactor(duration) * level2 * scale);

				ship.takeHit(damage, getX(), getY(), this, null, target.getSpawnIndex());
				ship.setImageDirty(true);
				ship.setMinLevel(1000);
			}
			destroy();			
    	}
    	// Recorded even after a shot, so the next call can tell whether the distance is growing.
    	lastDistance = distance;
	}
	
	/**
	 * For burst count 0, checks run in order. It gives up on destroyed ships and on ships farther
	 * than both scaled sizes plus extra. It fires once the distance starts growing. Inside the
	 * hull it either strikes through a strong shield facing or disengages. Once disengaged, it
	 * fires within the ring radius. Burst count 1 fires within 50 units of the positional target.
	 */
	private boolean canFireAt(SpaceShip ship, long distance) {

		int extra = 0;
		int burstCount = ((Weapon) getCategory()).getBurstCount();
		
		if (ship.isDetected()) {
			// lockBonus widens the reach only against detected ships.
			extra = lockBonus;
		}	
		
		if (burstCount == 0) {
			if (ship.isDestroyed()) {
				return false;
			}
			
			//too far from the target
			if (distance > ship.getScaledSize() + extra + getScaledSize()) {
				return false;
			}
			
			//the distance started growing again
			if (distance > lastDistance) {
				return true;
			}
				
			//inside the target: fire unless a strong shield facing negates the damage
			if (distance < ship.getScaledSize() && !disengaged) {
				com.fenneza.fw3.battle.Turret turret = ship.getStatistics().getTargetSlot(getX(), getY());
			
				// A facing above 40 shields is struck unless the damage multiplier is negative;
				// weaker or absent facings disengage instead.
				if (turret != null && turret.getShields() > 40) {
					float multiplier = DamageModifier.computeMultiplier("shields", ship.getStatistics().getLabel(), getCategory().getFeatures(), ship.getStatistics().getUpgrades());
					if (multiplier < 0) {
						disengaged = true;
					}
					else
					{
						return true;
					}							
				}
				else
				{
					disengaged = true;
				}
			}		

			if (distance < ship.getCategory().getRingRadius() && disengaged) {
				return true;
			}
		}

		//must be close to the positional target
		if (burstCount == 1 && MathUtil.distance(posX, posY, targetX, targetY) < 50) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Example gaps: under 50, including negative gaps, keeps full damage; 150 gives 0.4; 400 or
	 * more gives 0.1.
	 */
	private float falloffFactor(long duration) {
		float damageFactor = 1f;
		if (duration >= 50) { damageFactor = 0.6f; }
		if (duration >= 100) { damageFactor = 0.4f; }
		if (duration >= 200) { damageFactor = 0.2f; }
		if (duration >= 400) { damageFactor = 0.1f; }
		return damageFactor;	
	}

	/**
	 * Turns by turnRate / 20 per tick unit the shorter way round: angle 10 with heading 350 gives
	 * delta -340, so heading increases. A delta of exactly 0 or ±180 leaves the heading unchanged.
	 */
	private void rotateToward(float angle, int tick) {
		float delta = angle - heading % 360f;
		float turnRate = (float)ship.getTurnRate() / 20f * (float)tick;

		if (delta > 180) {
			setHeading(heading - turnRate);
			setAngle(this.angle - turnRate);
		}
		if (delta < 180 && delta > 0) {
			setHeading(heading + turnRate);
			setAngle(this.angle + turnRate);
		}
		if (delta > -180 && delta < 0) {
			setHeading(heading - turnRate);
			setAngle(this.angle - turnRate);
		}
		if (delta < -180) {
			setHeading(heading + turnRate);
			setAngle(this.angle + turnRate);
		}
	}
	
    public int refreshAimPoint() { return ((Weapon) category).getAmmo(); }
    public int recordTrail() { return ((Weapon) category).getCapacity(); }
    public boolean startExplosionEffects() { return ((Weapon) category).isPredictive(); }
    public boolean isPassive() { return category.isSolid(); }
    public boolean isLocked2() { return category.isBlocked(); }
    public int getSpread() { return ((Weapon) category).getFireRate(); }
    /**
     * The category's cooldown value serves as base damage in fireAt.
     */
    public int getDamage() { return ((Weapon) category).getCooldown(); }
    public int getLevel2() { return level2; }
    public void setLevel2(int level2) { this.level2 = level2; }
    public int getBurst() { return burst; }
    /**
     * Adds to burst rather than replacing it; updateParticles likewise adds to burstDecay.
     */
    public void updateEnergy(int burst) { this.burst += burst; }
    public void updateParticles(int burstDecay) { this.burstDecay += burstDecay; }
    public int getLockBonus() { return lockBonus; }
    /**
     * Replaces lockBonus, the extra reach used against detected ships.
     */
    public void decayThreat(int lockBonus) { this.lockBonus = lockBonus; }
	public float getScale() { return scale; }
	public void setScale(float scale) { this.scale = scale; }
	public boolean isDisengaged() { return disengaged; }
	public SpaceShip getTarget() { return target; }
	public void setTarget(SpaceShip target) { this.target = target; }
	public long getTargetX() { return targetX; }
	public void setTargetX(long targetX) { this.targetX = targetX; }
	public long getTargetY() { return targetY; }
	public void setTargetY(long targetY) { this.targetY = targetY; }
	public float getAlpha2() { return alpha2; }
	public void setAlpha2(float alpha2) { this.alpha2 = alpha2; }
	
	/**
	 * Stores counter into iconId; clampSpeed below stores its argument into spawnCount.
	 */
	public void updateAiCooldown(int counter) {
		this.iconId = counter;
	}

	public void clampSpeed(int nextId) {
		this.spawnCount = nextId;
	}
    
}
