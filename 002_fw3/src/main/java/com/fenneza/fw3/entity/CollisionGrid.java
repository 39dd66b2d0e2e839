package com.fenneza.fw3.entity;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.DamageModifier;
import com.fenneza.fw3.battle.Turret;
import com.fenneza.fw3.utility.MathUtil;
import org.newdawn.slick.geom.Vector2f;
import com.fenneza.fw3.utility.debug.GameLog;
import com.fenneza.fw3.utility.hud.Hud;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Map of cells of SpaceShip spawn indices <br>
 * The map is used to find the ships hit by the shots.
 */
public class CollisionGrid
	{
	
	/**
	 * constant for the cell width /height
	 */
	private static final int CELL_SIZE = 3000; 
	/**
	 * number of cells per row and column
	 */
	private final static int MAP_DIMENSION =10; 
	
	/**
	 * Each cell holds spawn indices of ships, not ship objects; ships are looked up through the
	 * owner's ship list.
	 */
	private static Set[][] cells = new HashSet[MAP_DIMENSION][MAP_DIMENSION];

	private double spareX=0, spareY =0;
	
	/*for debug*/
	private static int moveCount =0,checkCount=0,sweepCount=0;
	private static Hud listener ;

	/**
	 * registers a hudlistener for displaying collected data to the hud
	 * @param listener
	 */
	public static void setListener(Hud listener)
		{
		CollisionGrid.listener = listener;
		}
	
	/**
	 * clears the whole thing
	 */
	public static void clear() 
		{
		// clear the cell structure
		cells = new HashSet[MAP_DIMENSION][MAP_DIMENSION]; 
		}

	
	/**
	 * reports the counters to the listener and resets them
	 */
	public static void reportAndReset() 
		{
		if( listener != null )
			listener.setCompass(moveCount,checkCount ,sweepCount);
		moveCount =0;
		checkCount=0;
		sweepCount = 0;
		}

	/**
	 * Moves a ship into the cell of its current position
	 * @param mover SpaceSip
	 */
	public static void updateCell( final SpaceShip mover  )
		{
		// in cells according to the new position
		int newX= Math.abs( Math.round( mover.getX() /CELL_SIZE  ));//will be an index   
		int newY= Math.abs( Math.round( mover.getY() /CELL_SIZE  ));
		//only update if the cell changed
		
		if( newX != mover.getLastIndex() 
				||  newY != mover.getCurrentIndex() )
			{
			/*first remove it from the old cell*/
			Set s = null;
			/*we have an initial index */
			if( mover.getLastIndex() != -1 
					&& mover.getCurrentIndex() != -1 )
				{
				// Indices wrap modulo 10, so cell 12 shares storage with cell 2; a look-up can
				// return ships far away, which the corridor test then filters.
				s = cells[mover.getLastIndex()%MAP_DIMENSION][mover.getCurrentIndex()%MAP_DIMENSION];
				if( s != null )
					s.remove( mover.getSpawnIndex() );
				}
			s = cells[newX%MAP_DIMENSION][newY%MAP_DIMENSION];
			if( s != null )
				{
				s.add(mover.getSpawnIndex());
				}
			else
				{
				//create new one
				Set n =new HashSet();
				n.add( mover.getSpawnIndex() );
				// Cells are created lazily, so a null cell means no ship was ever placed there
				// since the last clear.
				cells[newX%MAP_DIMENSION][newY%MAP_DIMENSION] = n;
				}
			
		
			mover.setLastIndex(newX);
			mover.setCurrentIndex(newY);
			moveCount++;
			// Logs the whole grid only when the debug property is set; otherwise it returns at
			// once.
			dumpGrid();
			}
			
		}

	/**
	 * Finds the closest ship hit by the shot
	 * @param po
	 * @param curobj
	 * @return
	 */
	public static CollisionResult findHit( 
			 Projectile po		/* the ranged one*/
			,SpaceShip curobj	/*its original one*/
			,int teamid			/* the team from the atking guy*/
			,float sx, float sy
			,float ex, float ey // start and Endpoints
			)
		{	
		Vector2f p2 = new Vector2f(ex,ey); // end point
		// The closest accepted hit so far; only ships nearer to the start point than this are
		// swept.
		long rng = Long.MAX_VALUE; //far away
		Set work = null;
		SpaceShip target = curobj;
		// With no hit found, the result keeps the passed ship as target, with no point and hit
		// false.
		CollisionResult result = new CollisionResult(target,null,false);
		
		// The grid search runs only while this flag is on; otherwise only the shooter's own ship
		// is tested below.
		if( FW3GameContainer.beamCollisionLogic )
			{
			int ir1 = Math.abs( Math.round( sx /CELL_SIZE ));//will be an index
			int ir2 = Math.abs( Math.round( sy /CELL_SIZE));
			int ie1 = Math.abs( Math.round( ex /CELL_SIZE  ));//will be an index   
			int ie2 = Math.abs( Math.round( ey /CELL_SIZE  ));
			//search those cells and then start the checking 
			for(int ix =Math.min(ir1, ie1);ix<=Math.max(ir1, ie1);ix++)
				{
				for(int iy =Math.min(ir2, ie2);iy<=Math.max(ir2, ie2);iy++)
					{
					work = cells[ix%MAP_DIMENSION][iy%MAP_DIMENSION];
					if( work != null )
						// so we have all the cels in the range and now lest loop thru all the guys
						for( Integer i :(Set<Integer>)work )
							{
							// Spawn indices in the grid are resolved through the ship list of the
							// current ship's owner.
							SpaceShip g = (SpaceShip)curobj.getOwner().getObjectsByName().get(i);
							if( g== null   )
								continue;
							checkCount++;
							
							if( 
									MathUtil.isWithinCorridor(g.getX(), g.getY(), g.getScaledSize(), sx, sy, ex, ey)	
									 )
								{	
									// other teams only, unless it is the original target
									if( g.getFacing() != teamid  || g.getSpawnIndex() == curobj.getSpawnIndex()  )
										{
										long rng2 =  MathUtil.distance( g.getX(), g.getY(), sx, sy);
										if( rng2 < rng ) // if it is closer
											{
											Vector2f p1 = new Vector2f(sx,sy); // start point
											Vector2f center = new Vector2f( g.getX(), g.getY());
											sweepCount ++;
											
											// The circle radius is 90% of the scaled size; size
											// 100 gives radius 90.
											List l =MathUtil.intersectLineCircle(p1, p2, center,(g.getScaledSize()-g.getScaledSize()/10f) ); 
											Vector2f analyze = nearestPoint( l , sx,sy);
											
											if( analyze != null )
												{
												boolean has_hit =  g.getStatistics().canTarget( analyze.getX(), analyze.getY() );
												
												boolean shieldDown = isShieldDown( po, g );
												// Control type 2 counts as hit even outside the
												// shield arc or with shields down.
												if( has_hit &&  !shieldDown || g.getCategory().getControlType() == 2 )
													{
													//an almost empty shield section collapses instead of taking the hit
													Turret t = g.getStatistics().getTargetSlot( analyze.getX(), analyze.getY() );
													// A section under 5% strength collapses and the ship
													// is skipped for this shot; 4 of 100 gives 4%.
													if( t!=  null && 
															t.getShields() / t.getMaxShields()*100.0f < 5 )
														{
														t.clearArmor();
														continue;
														}
													result =  new CollisionResult( g,analyze,true);
													rng = rng2;
													}
												}
											}
									}
								}		
							}
					}
				}
			}
		
		
		
		
		//also check against the own ship
		if( MathUtil.distance( curobj.getX(), curobj.getY(), sx, sy) <= rng )
			{
			Vector2f p1 = new Vector2f(sx,sy); // start point
			Vector2f center = new Vector2f( curobj.getX(), curobj.getY());
			sweepCount ++;			
			List l =MathUtil.intersectLineCircle(p1, p2, center,(curobj.getScaledSize()-curobj.getScaledSize()/10f)); 
			Vector2f analyze = nearestPoint( l , sx,sy );
			
			if( analyze != null )
				{	
				boolean has_hit =  curobj.getStatistics().canTarget( analyze.getX(), analyze.getY() );
				
				boolean shieldDown = isShieldDown( po, curobj );
				if( has_hit &&  !shieldDown )
					result =  new CollisionResult( curobj,analyze,true);
				else
					result =  new CollisionResult( curobj,null,true);
				}
			}
		return result;
		}

	/**
	 * true if the shield multiplier of the ship for the effects of the projectile is negative
	 * @param po
	 * @param ship
	 * @return
	 */
	private static boolean isShieldDown(Projectile po, SpaceShip ship)
		{
		// A negative shields multiplier for the projectile's effects means the shield is treated
		// as down.
		return DamageModifier.computeMultiplier("shields", ship.getStatistics().getLabel(), po.getEffects(), ship.getStatistics().getUpgrades()) < 0.0f;
		}

	/**
	 * get a List and determine which is closest
	 * @param hitList
	 * @param sx source x +y
	 * @param sy
	 * @return Vector2f
	 */
	private static  Vector2f nearestPoint(List hitList, float sx,float sy)
		{
		Vector2f closeP =null;
		long dist = Long.MAX_VALUE; //far away
		// Returns null for an empty list, which callers take as no intersection.
		for (Iterator it = hitList.iterator(); it.hasNext(); ) 
			{
			Vector2f p = (Vector2f)it.next();
			long rng2 =  MathUtil.distance( sx, sy, p.getX(), p.getY());
			if ( rng2 < dist )
				{
				closeP =p;
				dist = rng2;
				}
			}
		return closeP;
		}
	
	
	/**
	 * prints the gridarray to the logfile
	 */
	private static void dumpGrid( )
		{
		if( FW3GameContainer.debugConfig.getProperty( "beam.collision.engine" ) == null )
			return;
		StringBuilder sb = new StringBuilder();
		for( Set[] row: cells)
			{
			for( Set col: row )
				{
				sb.append(col +" ");
				}
			sb.append("\r\n");
			}
		GameLog.logIfPropertySet( 0,"beam.collision.engine","gridArray \r\n"+sb );
		}
		
	}
