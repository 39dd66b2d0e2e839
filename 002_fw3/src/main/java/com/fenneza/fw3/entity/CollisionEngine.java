package com.fenneza.fw3.entity;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.AutoAttack;
import com.fenneza.fw3.battle.EnergyCell;
import com.fenneza.fw3.battle.NamedValue;
import com.fenneza.fw3.battle.ShipEngine;
import com.fenneza.fw3.battle.WeaponState;
import com.fenneza.fw3.battle.WeaponSystem;
import com.fenneza.fw3.collision.config.Weapon;
import com.fenneza.fw3.utility.hud.Hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.newdawn.slick.util.Log;

/**
 * Sweep-And-Prune Collision Detection System
 */
public class CollisionEngine
 	{
	
	/**
	 * x axis value
	 */
	public static final int AXIS_X = 0;
	
	/** 
	 * y axis value
	 */
	public static final int AXIS_Y = 1;
	
	/**
	 * shrinks the bounds of each object slightly
	 */
	private final float EPSILON = 0.001F;
	
	/**
	 * Subdivision threshold. Determines at what point the
	 * SWEEP AND PRUNE method changes to a BRUTE FORCE method.
	 */
	public static int SUBDIVISION_THRESHOLD = 10;
	
	/**
	 * Minimum Time-To-Live before an object is included in collision detection.
	 */
	public static int MINIMUM_OBJECT_LIFESPAN_FOR_COLLISIONS = 50;
	
	/**
	 * The maximum amount of recursive sweep calls to make before declaring defeat and resuming game logic/animation processes. 
	 * Used to prevent locks resulting from situations in which enough small objects are aligned along an axis.
	 */
	public static int MAX_RECURSION_CALLS_BEFORE_FORCED_END = 3000;
	
	/**
	 * The maximum amount of brute force comparisons per update
	 */
	public static int MAX_BRUTE_FORCE_CALLS_BEFORE_FORCED_END = 50000;
	
	/*
	 * ONLY important for the collision list
	 */
	public static final String VELOCITY_DAMPENER	= "VelocityDampener";
	public static final String	SENSOR_PROFILE_MODIFIER	= "SensorProfileModifier";
	public static final String	DECLOAK	= "Decloak";
	public static final String	DISABLE_SHIELDS	= "DisableShields";
	public static final String	AMBIENT_DAMAGE	= "AmbientDamage";
	public static final String	SHOCK_WAVE_DAMAGE	= "ShockWaveDamage";
	public static final String	REGENERATION	= "Regeneration";
	public static final String	DESTROY_PROJECTILES = "DestroyProjectiles";
	public static final String	GRAVITY_FIELD = "GravityField";
	public static final String	BATTERY_REGENERATION = "BatteryRegeneration";
	public static final String	WARP_DISENGAGE = "WarpDisengage";
	public static final String	REPAIRS_BONUS = "RepairsBonus";
	public static final String	REARM = "Rearm";
	public static final String	REPAIR_ARMOR = "RepairArmor";
	public static final String	RECHARGE_SHIELDS = "RechargeShields";
	public static final String	AMBIENT_DAMAGE_SIZE_RELATIVE = "AmbientDamageSizeRelative";
	public static final String	CONTROL_POINT = "ControlPoint";
	
	private int bruteForceCount =0,
	recursionCount =0;
	
	/*Performance counters*/
	double startTime=0,stopTime=0;
	private Hud listener;
	
	/**
	 * SAP Grid setup
	 */
	public CollisionEngine()
		{
		Log.info( "SUBDIVISION_THRESHOLD : "+SUBDIVISION_THRESHOLD);
		Log.info( "MINIMUM_OBJECT_LIFESPAN_FOR_COLLISIONS : "+MINIMUM_OBJECT_LIFESPAN_FOR_COLLISIONS);
		Log.info( "MAX_RECURSION_CALLS_BEFORE_FORCED_END : "+MAX_RECURSION_CALLS_BEFORE_FORCED_END);
		Log.info( "MAX_BRUTE_FORCE_CALLS_BEFORE_FORCED_END : "+MAX_BRUTE_FORCE_CALLS_BEFORE_FORCED_END);	
		}

	
	public void setListener(Hud dg)
		{
		listener = dg;
		}
	
	
	/**
	 * Updates what it can and fires the recursive sweeping method
	 * Input List of ship lists
	 * @param delta
	 */
	public void update( int delta, List L )
		{
		/*on the fly conversion from list of lists to one list*/
		startTime = java.lang.System.nanoTime();
		// Flattens the list of ship lists into one list, so the sweep sees all groups together.
		List input = new ArrayList();
		for (Iterator it = L.iterator(); it.hasNext(); ) 
			{
			List col = (List) it.next();
			input.addAll(col);
			}
		
		// Any exception ends the sweep for this frame only; counters are still reported and reset
		// below.
		try
			{
			sweepAxis( input, AXIS_X, AXIS_Y );
			}
		catch( Exception e )
			{
			Log.error( "Problem in collisionEngine update",e);
			}
		stopTime = java.lang.System.nanoTime();
		double deltaP = stopTime - startTime;
		//report to hud
		if( listener != null )
			listener.setTimer( deltaP ,bruteForceCount);
		if( FW3GameContainer.logCollisionEngine )
			{
			Log.info( "CollisiondetectionEngine update " + Math.round(deltaP/1000000) +" ms");
			Log.info( "Number of BF comparsions : " +bruteForceCount );
			}
		// Both budgets are per update, so they must be reset here or later frames stop early.
		bruteForceCount=0;
		recursionCount = 0;//reset
		}
		
	/**
	 * Sweeps along axis checking for AABB intersections
	 * @param objects2pc objects to check
	 * @param axis : current axis, to be excluded
	 * @param parentAxis : used to resolve sub-division collision detection axis
	 */
	private void sweepAxis( List objects2pc, int axis, int parentAxis )
		{		
		recursionCount ++;
		// Hard cap on recursion per update; beyond it the remaining groups are left unchecked this
		// frame.
		if( recursionCount > MAX_RECURSION_CALLS_BEFORE_FORCED_END )
			{
			Log.warn( "Number of recursion call higher then max ! : " + recursionCount );
			return;
			}
		// check against threshold
		if( axis == -1 || objects2pc.size() < SUBDIVISION_THRESHOLD )
			{
			bruteForce(objects2pc);
			return;
			}
		// check along other axis
		else
			{
			int currentAxis =parentAxis;
			// get list
			List eventList = buildEvents( objects2pc, axis );
			// sort the list
			Collections.sort( eventList );
			
			// Subgroups are swept with axis -1 as their parent, so a subgroup recurses at most one
			// more level before brute force.
			int nextAxes=-1;
			boolean needAdjusting = false,
				empty =true;
			
			List currentSet = new ArrayList();
			int j =0;
			//loop thru the events
			for (int i = 0; i < eventList.size(); ++i)
				{
				// get event
				CollisionEvent ce = (CollisionEvent) eventList.get(i);
				// if active add
				if( ce.isStart )
					{
					// j counts open intervals; a group ends when it returns to 0.
					j++;
					currentSet.add(ce.ship);
					// the group needs a closer look if it holds a spawned ship or a collision source
					if( ce.ship.getSpawnIndex() >= 0 || ce.ship.getCategory().isCollisionSource() )
						{
						empty = false;
						}
					}
				// end of an overlapping group
				else 
					{
					if( --j == 0 )
						{
						// once a group ended before the last event the other axis is used
						if( i != eventList.size()-1 )
							needAdjusting = true;
						// recursive check along each axis in current set
						if( needAdjusting )
							switch( axis )
								{
								case AXIS_X: currentAxis = AXIS_Y;
								break;
								case AXIS_Y: currentAxis = AXIS_X;
								break;
								}
						if( !empty )
							sweepAxis( currentSet, currentAxis, nextAxes );
						// reset sub-list
						currentSet.clear();
						empty=true;
						}
					}
				}
			
			}
			
		}
		
	/**
	 * Brute force comparison. O(n^2)
	 * @param objects2pc list
	 */
	private void bruteForce( List objects2pc )
		{
		// Every ordered pair is visited, so effects apply in both directions when both ships
		// collide with each other.
		for( int i = 0; i < objects2pc.size(); ++i )
			for( int j = 0; j < objects2pc.size(); ++j )
				{
				bruteForceCount ++;
					// Shared budget for the whole update; once exceeded, this and all later groups
					// stop comparing.
					if( bruteForceCount > MAX_BRUTE_FORCE_CALLS_BEFORE_FORCED_END )
						{
						Log.warn( "Number of brute force calls higher then max ! : " + bruteForceCount );
						return;
						}
					if( ((SpaceShip)objects2pc.get(i)).collidesWith((SpaceShip)objects2pc.get(j)) )
						if( i != j )
							{
							/*the guy with i is colliding with j*/
							SpaceShip instigator = (SpaceShip)objects2pc.get(i);
							SpaceShip target = (SpaceShip)objects2pc.get(j);
							lockTarget( instigator, target );
							// now apply all the effects from the instigator to the target
							applyEffects(instigator, target);
												
							}
				}
		}
	
	/**
	 * all special effects applied here
	 * @param instigator
	 * @param target
	 */
	private void applyEffects(SpaceShip instigator, SpaceShip target)
		{
		String key = null;
		for( NamedValue nv : (List<NamedValue>)instigator.getChildList() )
			{
			key = nv.getName();
			/*loop through all the modifiers of the instigator and apply them to the target*/
			if( VELOCITY_DAMPENER.equals(key) )
				{
				float dam = nv.getValue();
				// Only values in (0, 1] are applied as throttle; others are ignored.
				if( dam >0 && dam <= 1 )
					{
					ShipEngine se = target.getPrimaryPart();
					if( se != null )
						se.setThrottle(dam); 
					}
				}
			else if( SENSOR_PROFILE_MODIFIER.equals(key) )
				{
				target.setRank( Math.round(nv.getValue()) ); 
				}
			else if( DECLOAK.equals(key) )
				{
				if( target.isBoosting() )
					target.toggleCloakingDevice();
				}
			else if( DISABLE_SHIELDS.equals(key) )
				{
				target.disableShields();
				}
			else if( AMBIENT_DAMAGE.equals(key) )
				{
				float dam = nv.getValue();
				// Facing below 3 marks ships that can receive these effects; higher values are
				// left out.
				if( target.getFacing() < 3 )
					{
					
					
					target.applyDamageOverTime(Math.round(dam));
					target.setImageDirty(true);
					}
				}
			else if( AMBIENT_DAMAGE_SIZE_RELATIVE.equals(key) )
				{
				float dam = nv.getValue();
				if( target.getFacing() < 3 )
					{				
					float norm = 1f;
					// Damage scales with the target's max hull: hull 5000 and value 2 give 10 per
					// tick.
					target.applyDamageOverTime(Math.round( target.getCategory().getMaxHull()/1000f*dam));
					target.setImageDirty(true);
					}
				}
			else if( SHOCK_WAVE_DAMAGE.equals(key) )
				{
				float dam = nv.getValue();
				//only outside of half the size of the instigator
				float dx = Math.abs( instigator.getX()-target.getX());
				float dy = Math.abs( instigator.getY()-target.getY() );
				// Squared distances avoid a square root; damage applies only beyond half the
				// instigator's scaled size.
				float hyst = dx*dx+dy*dy;
				if( hyst > (instigator.getScaledSize()/2)*(instigator.getScaledSize()/2))
					if( target.getFacing() < 3 )
						{
						target.applyDamageOverTime(Math.round(dam));
						target.setImageDirty(true);
						}
				}
			else if( REGENERATION.equals(key) )
				{
				float dam = nv.getValue();
				if( target.getFacing() < 3 )
					if( target.getStatistics() != null   && !target.getStatistics().isDisabled() && !target.isBoosting() )
						if( target.getHull() < target.getCategory().getMaxHull() )
							{
							// Raised by the rounded value, then clamped to max hull; hull 95 of
							// 100 plus 10 becomes 100.
							target.setHull( target.getHull()+Math.round(dam) );
							if( target.getHull() > target.getCategory().getMaxHull() )
								target.setHull( target.getCategory().getMaxHull() );
							}
				}
			else if( REPAIR_ARMOR.equals(key) )
				{
				float dam = nv.getValue();
				if( target.getFacing() < 3 )
					if( target.getStatistics() != null   && !target.getStatistics().isDisabled() && !target.isBoosting() )
						if( target.getArmor() < target.getCategory().getMaxArmor() )
							{
							target.setArmor( target.getArmor()+Math.round(dam) );
							if( target.getArmor() > target.getCategory().getMaxArmor() )
								target.setArmor( target.getCategory().getMaxArmor() );
							}
				}
			else if( RECHARGE_SHIELDS.equals(key) )
				{
				float dam = nv.getValue();
				
				if( target.getFacing() < 3 )
					if( target.getStatistics() != null   && !target.getStatistics().isDisabled() && !target.isBoosting() )
						{
						com.fenneza.fw3.battle.Turret shield;
						for (Iterator it = (Iterator)target.getStatistics().getSlots().keySet().iterator(); it.hasNext(); )
							{
							Integer key2 = 	(Integer)it.next();
							shield = (com.fenneza.fw3.battle.Turret)target.getStatistics().getSlots().get(key2);
							if( shield != null )
								shield.restoreShields( (int)dam);
							}
						}
				}
			else if( REPAIRS_BONUS.equals(key) )
				{
				float dam = nv.getValue();
				
				if( target.getFacing() < 3 )
					if( target.getStatistics() != null   && !target.getStatistics().isDisabled() && !target.isBoosting() )
						{
						AutoAttack ss = target.getPhysicsBody();
						if( ss!= null )
							{
								ss.setMultiplier( dam );
							}
						}
				}
			else if( REARM.equals(key) )
			{
			if( target.getFacing() < 3 )
				if( target.getStatistics() != null   && !target.getStatistics().isDisabled() && !target.isBoosting() )
					{
					WeaponSystem sw;
					
					for( int i=0;i<target.getActionSlots().length;i++ )
						{
						if(  target.getActionSlots()[i] != null )
							{
							sw = target.getActionSlots()[i];
							WeaponState ws=	(WeaponState)(sw.getMagazines().get( sw.getMagazineIndex() ));
							// Only magazines with a positive target index and fewer shots than
							// that get another shot.
							if( ws != null && ws.getTargetIndex() > 0 )
								if( ws.getShotCount() < ws.getTargetIndex() )
									ws.acquire();
							}
						}
					}
				
			}
			else if( BATTERY_REGENERATION.equals(key) )
				{
				float dam = nv.getValue();
				if( target.getFacing() < 3 )
					{
					EnergyCell e =target.getEmitter();
					if( e != null && target.getStatistics() != null   && !target.getStatistics().isDisabled() && !target.isBoosting() )
						if( e.getEnergy() < e.getCapacity() )
							{
							e.setEnergy( e.getEnergy()+Math.round(dam) );
							if( e.getEnergy() > e.getCapacity() )
								e.setEnergy( e.getCapacity() );
							}
					}
				}
			else if( CONTROL_POINT.equals(key) )
				{
				if( target.getFacing() < 3 )
					if( target.getStatistics() != null   && !target.getStatistics().isDisabled() && !target.isBoosting() )
						if( instigator.getSortKey() != target.getFacing() && instigator.getGroupIndex()==0  )
							{
							instigator.setGroupIndex(1);
							instigator.setDuration(target.getFacing());
							}
				}
			else if( DESTROY_PROJECTILES.equals(key) )
				{
				if( target instanceof Turret )
					{
					Turret t = (Turret)target;
					if( !instigator.equals( t.getTargetShip() ) )
						{
						t.setTargetShip(instigator);
						t.setTargetIndex( instigator.getSpawnIndex()  );
						}
					}
				}
			else if( GRAVITY_FIELD.equals(key) )
				{
				// no effect on collision
				}
			else if( WARP_DISENGAGE.equals(key) )
				{
				if(  target.getPrimaryPart()  != null )
					target.selectPrimaryWeapon();
				}
			}
		}

	/**
	 * its called lockTarget but means the instigator is locked onto the target
	 * @param instigator
	 * @param target
	 */
	private void lockTarget(SpaceShip instigator, SpaceShip target)
		{
		
		if ( instigator instanceof Turret )
			{
			Turret dstuff  = (Turret)instigator;
			// The target changes only when it differs from the current one, so repeat contacts do
			// nothing.
			if ( !target.equals( dstuff.getTargetShip() ) )
				if ( target.getSpawnIndex() >= 0 && target.getFacing() < 3 ||
				     (( dstuff.isLocked2() &&  !target.getCategory().isCollisionSource() ) ) )
					{
					// With exactly one player, only targets of another facing are taken; with
					// none, any facing.
					if (
						FW3GameContainer.collisionMode == 0 ||
						FW3GameContainer.collisionMode == 1 && dstuff.getFacing() != target.getFacing()
								)
						{
						if (dstuff.getTargetShip() instanceof Turret)
							{
							Turret g = (Turret) dstuff.getTargetShip();
							// A turret keeps its target while that target is a guided weapon
							// already aimed at the new ship.
							if (((Weapon) g.getCategory()).isGuided())
								{
									if ( target.equals( g.getTargetShip() ) )
									return;
								}
							}
						dstuff.setTargetShip( target );
						dstuff.setTargetIndex( target.getSpawnIndex() );
					}
				}
			}
		
		}
		
		/**
		 * Builds the start and end events of the objects along the axis
		 * @param type Type of event: axis
		 */
		private List buildEvents(List objects2pc,int type )
			{
			List eventList = new ArrayList();
			switch( type )
				{
				case AXIS_X:
					for (Iterator it = objects2pc.iterator(); it.hasNext(); )
						{
						SpaceShip obj = (SpaceShip)it.next();
						// Ships below the minimum lifespan, or destroyed ones, get no events and leave
						// the check.
						if ( obj.getAmmo() <  MINIMUM_OBJECT_LIFESPAN_FOR_COLLISIONS )
							continue;
						if( obj.isDestroyed() )
							continue;
								// Bounds are the position plus or minus the scaled size, pulled in
								// by EPSILON so touching edges do not overlap.
								eventList.add( new CollisionEvent( this,true, obj.getX() - obj.getScaledSize() + EPSILON, obj ) );
						eventList.add( new CollisionEvent( this,false, obj.getX() + obj.getScaledSize() - EPSILON, obj ) );
						}
					break;
				case AXIS_Y:
					for (Iterator it = objects2pc.iterator(); it.hasNext(); )
						{
						SpaceShip obj = (SpaceShip)it.next();
						if ( obj.getAmmo() <  MINIMUM_OBJECT_LIFESPAN_FOR_COLLISIONS )
							continue;
						if( obj.isDestroyed()  )
							continue;
							eventList.add( new CollisionEvent( this,true, obj.getY() - obj.getScaledSize() + EPSILON, obj ) );
						eventList.add( new CollisionEvent( this,false, obj.getY() + obj.getScaledSize() - EPSILON, obj ) );
						}
					break;
				default:
					break;
				}
			return eventList;
			}
		
		
		}
