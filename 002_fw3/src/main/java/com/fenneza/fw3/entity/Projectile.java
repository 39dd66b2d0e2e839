package com.fenneza.fw3.entity;

import com.fenneza.fw3.battle.LevelConfig;
import com.fenneza.fw3.utility.MathUtil;
import org.newdawn.slick.geom.Vector2f;

import java.util.List;
import java.util.Random;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

/**
 * Projectils being sent out by the guns, lasers, beams of the ships
 * 
 */
public class Projectile 
	{
	
	public static final float DEFAULT_SIZE = 9.0f;
	private float posX, posY;
	private float targetX,targetY;				// hitpoint
	private float jitterX=0,jitterY=0;
	private SpaceShip target = null;
	protected int counter = 0;
	protected int level;
	private Vector2f hitPoint = null;
	private Float cooldown;
	private int ownerId;
	private org.newdawn.slick.Image beamImage;					// the image to be drawn
	private org.newdawn.slick.Image overlayImage;				// just a random shining circle
	private Color tint = new org.newdawn.slick.Color(1,1,1,1);	// do not change :) only the alpha together with drawengine
	private float distance=0f; 									// the distance already drawn for traveling effect
	private float range; 										// distance between origin and target
	private int power; 											// travel speed of the projectil per delta
	private int teamId; 										// team of the shooter
	private float size = DEFAULT_SIZE; 										// the width of the projectil
	private boolean hit,stopOnHit;
	private boolean trackTarget=true;								// if false stopOnHit follows the hit result
	private List effects;												// effects carried by the projectil
	
	/**
	 * the (only one) new constructor
	 * @param lwc
	 * @param mover
	 */
	public Projectile( LevelConfig lwc, int mover, boolean hitIndic,int stretch,int teamTag,float scale)
		{
		// The images are copied so rotation and center changes made in update stay on this
		// projectile and do not reach the shared config images.
		this.beamImage  =lwc.getBackgroundImage().copy();
		this.overlayImage = lwc.getOverlayImage().copy();
		this.power = lwc.getWaveCount();
		effects = lwc.getEntries();
		this.ownerId = mover;
		this.teamId = teamTag;
		this.size = scale;
		stopOnHit = hitIndic;
		// Only projectiles that do not stop on hit get a random target offset; stopping ones aim
		// at the exact point.
		if( !hitIndic )
			{
			Random r =new Random();
			// A stretch of zero or less falls back to 10, since Random.nextInt needs a positive
			// bound.
			if( stretch<= 0 )
				stretch =10;
			// Offset lies in [-stretch, stretch-1]; with stretch 10 that is -10 to 9. It is added
			// in setTargetX/Y, so set it before the target.
			jitterX = (r.nextInt(stretch*2)-stretch);
			jitterY = (r.nextInt(stretch*2)-stretch);
			}
		}
	
	/**
	 * Draws the Image with color 
	 */
	public void draw( float scrollX, float scrollY, SpaceShip projectile, Graphics g)
		{
		if (beamImage != null)
			{
			//convert local coordinates to main map reference
			g.setDrawMode(Graphics.MODE_ADD);
			// Additive blending on both color and alpha makes overlapping beams brighten each
			// other.
			org.lwjgl.opengl.GL14.glBlendFuncSeparate (org.lwjgl.opengl.GL11.GL_SRC_ALPHA, org.lwjgl.opengl.GL11.GL_ONE, org.lwjgl.opengl.GL11.GL_SRC_ALPHA, org.lwjgl.opengl.GL11.GL_ONE);	
			// The beam is drawn as a quad of length distance and width size, so it grows as
			// distance grows in update.
			beamImage.draw( posX +scrollX, posY +scrollY ,distance ,size, tint);
			//draw overlay to add glow and life to the stuff
			if( overlayImage != null )
				{
				int chasm = 20;
				// Centers the 20 pixel glow on the beam origin, shifted down by half the beam
				// width to sit on its axis.
				overlayImage.draw( posX +scrollX-chasm/2 , posY+scrollY-chasm/2+size/2, chasm , chasm, tint);
				// The larger 80 pixel glow at the target shows only once a stopping projectile has
				// reached it.
				if( isHit() && stopOnHit )
					{
					chasm = 80;
					overlayImage.draw( targetX +scrollX-chasm/2 , targetY+scrollY-chasm/2+size/2, chasm , chasm, tint);
					}	
				}
			// Restores the default blend; leaving additive blending on would affect everything
			// drawn after this.
			org.lwjgl.opengl.GL14.glBlendFuncSeparate (org.lwjgl.opengl.GL11.GL_ONE, org.lwjgl.opengl.GL11.GL_ZERO, org.lwjgl.opengl.GL11.GL_ONE, org.lwjgl.opengl.GL11.GL_ZERO);
			g.setDrawMode(Graphics.MODE_NORMAL);        
			}
		    
		}

	
	/**
	 * Updates/moves the projectile / checks for hits/range
	 * @param target
	 * @param delta
	 */
	public void update( SpaceShip target, int delta )
		{
		this.target = target;
		// Reset first so a hit point from the previous frame never survives a miss.
		hitPoint=null;
		CollisionResult result;
		result = CollisionGrid.findHit( this,this.target,teamId,posX,posY,targetX,targetY);
		
		//check if we got a valid object 
		this.target = result.getTarget();
		hitPoint =result.getHitPoint();
		// With tracking off, whether the beam stops follows this frame's hit result instead of the
		// constructor flag.
		if( !trackTarget ) 
			stopOnHit = result.isHit();
		
		//adjust the targetx and y if something is there
		if( hitPoint!=null)
			{
			// The beam end moves to the actual contact point, so bearing and range below use the
			// shortened line.
			targetX = hitPoint.getX();
			targetY = hitPoint.getY();
			}
		double angle = MathUtil.bearing( posX, posY, targetX, targetY);
		//the coordinates for the image rotation
		beamImage.setCenterOfRotation( 0, size/2 );
		beamImage.setRotation( (float)(angle) );
		
		range = MathUtil.distance( posX, posY, targetX, targetY );
		// Travel grows by power per delta unit; with power 2 and delta 16 the beam extends 32 per
		// update.
		distance +=(float)(power * delta); 
		
		if( distance >= range )
			{
			// Only stopping projectiles are clamped to range; the others keep extending past the
			// target.
			if( stopOnHit )
				distance = range;
			hit =true;
			}
		else
			hit =false;
		}

	/**
	 * Reduces the cooldown, not below zero
	 * @param delay
	 */
	public void reduceCooldown(float delay)
		{
		// Throws a NullPointerException if no cooldown was set, because cooldown is a boxed Float.
		cooldown = cooldown-delay;
		if( cooldown <0 )
			cooldown = 0f;
		}
	
	/**
	 * Returns position of beam-origin
	 * @return float
	 */
	public float getPosX()
		{
		return posX;
		}
	public void setPosX(float p)
		{
		posX=p;
		}
	public  float getPosY()
		{
		return posY;
		}
	public void setPosY(float p)
		{
		posY=p;
		}
	public float getTargetX()
		{
		return targetX;
		}
	public void setTargetX(float p)
		{
		// The jitter from the constructor is added here, so getTargetX returns the offset value,
		// not the value passed in.
		targetX=p+jitterX;
		}
	public  float getTargetY()
		{
		return targetY;
		}
	public void setTargetY(float p)
		{
		targetY=p+jitterY;
		}
	public org.newdawn.slick.Image getBeamImage()
		{
		return beamImage;
		}
	public void setBeamImage(org.newdawn.slick.Image ri)
		{
		beamImage=ri;
		}
	public org.newdawn.slick.Image getOverlayImage()
		{
		return overlayImage;
		}
	public void setOverlayImage(org.newdawn.slick.Image ri)
		{
		overlayImage=ri;
		}
	public float getDistance()
		{
		return distance;
		}
	public void setDistance( float dis )
		{
		distance=dis;
		}
	
	public boolean isHit()
		{
		return hit;
		}
	public void setTrackTarget(boolean trackTarget)
		{
		this.trackTarget = trackTarget;
		}
	public int getOwnerId()
		{
		return ownerId;
		}
	public void setOwnerId(int source)
		{
		this.ownerId = source;
		}

	public boolean isStopOnHit()
		{
		return stopOnHit;
		}
	
	/**
	 * Sets the Alphavalue of the image
	 * @param a
	 */
	public void setAlpha( float a)
		{
		// This changes the shared tint of both beam and overlay; the color channels stay at 1.
		this.tint.a= a;
		}

	public SpaceShip getTarget()
		{
		return target;
		}
	
	/**
	 * gets the coord where the shot hit
	 * @return
	 */
	public Vector2f getHitPoint()
		{
		return hitPoint;
		}

	/**
	 * Sets the cooldown
	 * @param cd
	 */
	public void setCooldown(Float cd)
	{
		this.cooldown = cd;
	}
	
	/**
	 * Returns the cooldown
	 * @return
	 */
	public Float getCooldown()
	{
		return cooldown;
	}
	
	public List getEffects()
		{
		return effects;
		}
	public int getCounter()
		{
		return counter;
		}
	public void setCounter(int i)
		{
		counter=i;
		}
	public int getLevel()
		{
		return level;
		}
	public void setLevel(int i)
		{
		level=i;
		}

}
