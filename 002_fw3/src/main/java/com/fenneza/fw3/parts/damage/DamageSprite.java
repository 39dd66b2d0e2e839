/*
 * Describes one damage effect placed relative to a ship's centre, and runs its particle effect
 * through a timed emission cycle. The copy constructor carries over the configuration and builds a
 * new particle effect, but the copy starts inactive with no used time. randomizeVariation jitters
 * position, scale and rotation once per call. render starts, updates and stops the effect from the
 * accumulated delta, and translate draws it only while it emits. An empty particle path makes
 * render and translate return at once and isEmitting return false.
 */
package com.fenneza.fw3.parts.damage;

import com.fenneza.fw3.entity.ParticleEffect;
import com.fenneza.fw3.entity.SpaceShip;

import java.util.Random;

public class DamageSprite
{

private String spriteName; // le nom du sprite

// la position x calculée depuis le centre du vaisseau
private int xPosition; 

private int yPosition; // la position y calculée depuis le centre du vaisseau

private float scale = 1F; // l'échelle du sprite

private int rotation = 0; // la rotation du sprite

private int positionVariation = 0; // la variation de la position

private int scaleVariation = 0; // la variation, en pourcent, de l'échelle

private int rotationVariation = 0; // la variation de la rotation

private boolean active = false; // Le sprite de dégat est-il en train d'être utilisé.

private int id; // l'identificateur du sprite

/**
 * DamageSpriteManager splits this string on commas and parses each piece as an id. Pieces that are
 * empty or not numbers are skipped.
 */
private String excludedIds = ""; // la liste des identificateurs rendus inutilisables/innaccessible par ce sprite


private ParticleEffect particleSystem;
/**
 * Emission limit, in the same units as render's delta. Zero means the effect is never stopped by
 * time.
 */
private int duration;
/**
 * Sum of the deltas passed to render while the effect emits and duration is nonzero. Compared
 * against duration to stop and restart the effect.
 */
private int usedTime;

public DamageSprite(DamageSprite damageSpriteCopy)
{
	this.spriteName = damageSpriteCopy.spriteName;
	this.id = damageSpriteCopy.id;

	this.xPosition = damageSpriteCopy.xPosition; 
	this.yPosition = damageSpriteCopy.yPosition;
	this.scale = damageSpriteCopy.scale;
	this.rotation = damageSpriteCopy.rotation;
	
	this.positionVariation = damageSpriteCopy.positionVariation;
	this.scaleVariation = damageSpriteCopy.scaleVariation;
	this.rotationVariation = damageSpriteCopy.rotationVariation;

	this.excludedIds = damageSpriteCopy.excludedIds;
	
	this.duration = damageSpriteCopy.duration;
	// A new ParticleEffect is built from the source's effect, so the copy does not hold the same
	// reference.
	this.particleSystem = new ParticleEffect(damageSpriteCopy.particleSystem);
	
	// Runtime state is never copied, so a copy always starts idle and unused whatever state the
	// source is in.
	this.active = false;
	this.usedTime = 0;
}

public DamageSprite(int id, String spriteName, int xPosition, int yPosition, float scale, int duration, ParticleEffect particleSystem)
{
	this.id = id;
	this.spriteName = spriteName;
	this.xPosition = xPosition;
	this.yPosition = yPosition;
	this.scale = scale;
	this.duration = duration;
	// The given particle effect is stored as is, unlike in the copy constructor.
	this.particleSystem = particleSystem;
	
	this.active = false;
	this.usedTime = 0;
}



@Override
public String toString()
{
	return "DamageSprite [active=" + active + ", duration=" + duration
			+ ", id=" + id + ", listOfMutuallyExcluded=" + excludedIds
			+ ", particleSystem=" + particleSystem + ", positionVariation="
			+ positionVariation + ", rotation=" + rotation
			+ ", rotationVariation=" + rotationVariation + ", scale=" + scale
			+ ", scaleVariation=" + scaleVariation + ", spriteName="
			+ spriteName + ", usedTime=" + usedTime + ", xPosition="
			+ xPosition + ", yPosition=" + yPosition + "]";
}

/**
 * Calls load on the particle effect. The manager does this in resetSprites and when it activates a
 * sprite in delayed-loading mode.
 */
public void stop()
{
	particleSystem.load();
}

/**
 * Offsets are added to the current values, so a second call jitters again. Example:
 * positionVariation 10 makes nextInt(20) draw 0 to 19, so each coordinate moves by -10 to 9. The
 * scale only ever shrinks: with scaleVariation 25 and a draw of 20, scale 1.0 becomes 0.8.
 */
public void randomizeVariation()
{
	Random random = new Random();
	
	// Random.nextInt needs a positive bound, so a variation of zero or below skips its jitter
	// instead of throwing.
	if (this.positionVariation > 0)
	{
		xPosition += random.nextInt(positionVariation * 2) - this.positionVariation;
		yPosition += random.nextInt(positionVariation * 2) - this.positionVariation;
	}
	
	if (this.scaleVariation > 0) scale = scale - (scale * (random.nextInt(scaleVariation) / 100F));
	if (this.rotationVariation > 0) rotation += random.nextInt(rotationVariation * 2) - this.rotationVariation; 
}

/**
 * While the effect emits, it is updated. If duration is nonzero, it is stopped once usedTime
 * passes duration: with duration 1000 and delta 16 that happens on the 63rd emitting frame (1008).
 * When it is not emitting, it restarts only if usedTime has not passed duration and it is not
 * already started.
 */
public void render(SpaceShip ship, int delta, float angle, float postAngle)
{				
	if ("".equals(this.particleSystem.getPath())) return;
		
	if (this.particleSystem.isEmitting())
	{
		particleSystem.update(ship, delta, angle, postAngle);
		
		if (duration != 0)
		{
			usedTime += delta;

			if (usedTime > duration) this.particleSystem.stop();
		}
	}
	else if (usedTime <= duration && ! this.particleSystem.isStarted()) this.particleSystem.start();
}

/**
 * État d'émission des particules. 
 */
public boolean isEmitting()
{
	if ("".equals(this.particleSystem.getPath())) return false;
	
	if (particleSystem.isEmitting()) return true;
	else return false;
}


/**
 * Passes the three angles to the particle effect's render, and only while it emits. The manager
 * calls this only for active sprites.
 */
public void translate(float angleStar, float angleParticle, float angleParralax)
{	
	if ("".equals(this.particleSystem.getPath())) return;
	
	// Seulement traduire si le système de particules est en train d'émettre.
	if (particleSystem.isEmitting()) particleSystem.render(angleStar, angleParticle, angleParralax);
}

public String getSpriteName() {return spriteName;}

public int getXPosition() {return xPosition;}

public int getYPosition() {return yPosition;}

public float getScale() {return scale;}


public boolean isActive() {return active;}
public void setActive(boolean isActive) {active = isActive;}


public int getId() {return id;}
public void setId(int id) {this.id = id;}

public int getRotation() {return rotation;}
public void setRotation(int rotation) {this.rotation = rotation;}


public int getPositionVariation() {return positionVariation;}
public void setPositionVariation(int positionVariation) {this.positionVariation = positionVariation;}


public int getScaleVariation() {return scaleVariation;}
public void setScaleVariation(int scaleVariation) {this.scaleVariation = scaleVariation;}


public int getRotationVariation() {return rotationVariation;}
public void setRotationVariation(int rotationVariation) {this.rotationVariation = rotationVariation;}


public String getExcludedIds() {return excludedIds;}
public void setExcludedIds(String excludedIds) {this.excludedIds = excludedIds;}



}
