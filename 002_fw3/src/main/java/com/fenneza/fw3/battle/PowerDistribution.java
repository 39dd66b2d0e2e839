/*
 * Tracks four integer power levels for a ship and turns them into output multipliers through two
 * fixed lookup curves. The release and increase methods shift single points between one level and
 * the others, so the total of all four stays constant. setLevels and applyState overwrite all four
 * at once. Each local change that moves a point, and each setLevels call, sends the full state as
 * a network message; applyState is the receiving side and sends nothing itself.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.RectNetMessage;

/**
 * Splits ten power points across primary, secondary, tertiary and reserve. The default is 3/3/3/1,
 * and the release and increase methods move points rather than create them.
 */
public class PowerDistribution extends Entity {

	/**
	 * Simplified power strength model.
	 * 
	 * Level 1 yields  33% power
	 * Level 2 yields  66% power
	 * Level 3 yields 100% power
	 * Level 4 yields 125% power
	 * Level 5 yields 145% power
	 * Level 6 yields 160% power
	 * Level 7 yields 170% power
	 * Level 8 yields 175% power
	 * Level 9 yields 178% power
	 * Level 10 yields 180% power
	 */
	
	private final int MAX_LEVEL = 10;
	
	
	/**
	 * Levels are expected in 0..MAX_LEVEL. setLevels and applyState do not reject other values,
	 * and levelToMultiplier maps those values to 1.0.
	 */
	private int primary;
	private int secondary;
	private int tertiary;
	private int reserve;
	
	public PowerDistribution(SpaceShip owner){
		super(owner);
		primary = 3;
		secondary = 3;
		tertiary = 3;
		reserve = 1;
	}
	
	public PowerDistribution(PowerDistribution powerDistribution, GameEntity owner){
		super(powerDistribution, owner);
		this.primary = powerDistribution.primary;
		this.secondary = powerDistribution.secondary;
		this.tertiary = powerDistribution.tertiary;
		this.reserve = powerDistribution.reserve;
	}
	
	@Override
	public void update(int delta) {
	}

	public float getPrimaryPower() {
		//map level to multiplier
		return levelToMultiplier(primary);
	}
	
	public float getSecondaryPower() {
		//map level to multiplier
		return levelToMultiplier(secondary);
	}
	
	/**
	 * The tertiary level drives both curves. PRIMARY_MODE reads the main curve, and any other
	 * string, including null, reads the flatter secondary curve. Example: tertiary 6 gives 1.6 in
	 * primary mode but 1.10 otherwise.
	 */
	public float getPowerFor(String propulsionModePrimary){
		if(ShipEngine.PRIMARY_MODE.equals(propulsionModePrimary)){
			return levelToMultiplier(tertiary);
		}else{
			return levelToSecondaryMultiplier(tertiary);
		}
	}
	
	public float getReservePower() {
		//map level to multiplier
		return levelToMultiplier(reserve);
	}
	
	/**
	 * Levels without a case, such as -1 or 11, fall through the switch and keep the initial 1.0,
	 * so they behave like level 3.
	 */
	private float levelToMultiplier(int level){
		//map level to multiplier
		float multiplier = 1.0f;
		switch(level){
			case 0 : multiplier = 0.0f; break;
			case 1 : multiplier = 0.33f; break;
			case 2 : multiplier = 0.66f; break;
			case 3 : multiplier = 1.0f; break;				
			case 4 : multiplier = 1.25f; break;				
			case 5 : multiplier = 1.45f; break;				
			case 6 : multiplier = 1.6f; break;				
			case 7 : multiplier = 1.7f; break;				
			case 8 : multiplier = 1.75f; break;				
			case 9 : multiplier = 1.78f; break;				
			case 10 : multiplier = 1.8f; break;				
		}
		return multiplier;
	}

	/**
	 * Matches the main curve up to level 3 and then gains at most 0.15 more, so levels 9 and 10
	 * both give 1.15.
	 */
	private float levelToSecondaryMultiplier(int level){
		//map level to multiplier
		float multiplier = 1.0f;
		switch(level){
			case 0 : multiplier = 0.0f; break;
			case 1 : multiplier = 0.33f; break;
			case 2 : multiplier = 0.66f; break;
			case 3 : multiplier = 1.0f; break;				
			case 4 : multiplier = 1.04f; break;				
			case 5 : multiplier = 1.07f; break;				
			case 6 : multiplier = 1.10f; break;				
			case 7 : multiplier = 1.12f; break;				
			case 8 : multiplier = 1.14f; break;				
			case 9 : multiplier = 1.15f; break;				
			case 10 : multiplier = 1.15f; break;				
		}
		return multiplier;
	}
	
    /**
     * The message carries primary, secondary, tertiary and reserve in its left, top, right and
     * bottom slots; applyState must read them back in that same order.
     */
    public void broadcastState(){
    	RectNetMessage msg = new RectNetMessage(primary, secondary, tertiary, reserve, this.owner.getSpawnIndex());
        FW3GameContainer.gameData.send(msg);
    }

    public void applyState(RectNetMessage msg){
        this.primary = msg.getLeft();
        this.secondary = msg.getTop();
        this.tertiary = msg.getRight();
        this.reserve = msg.getBottom();
    }

    public void setLevels(int primary, int secondary, int tertiary, int reserve){
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.reserve = reserve;
        broadcastState();
    }
	
	/**
	 * Broadcasts only when a point actually moved; at zero the call does nothing.
	 */
	public void releasePrimary(){
		
		if(primary > 0){
			primary--;
			reserve++;
			broadcastState();
		}
	}

	public void releaseSecondary(){
		if(secondary > 0){
			secondary--;
			reserve++;
			broadcastState();
		}
	}
	
	public void releaseTertiary(){
		if(tertiary > 0){
			tertiary--;
			reserve++;
			broadcastState();
		}
	}
	
	/**
	 * Takes the point from reserve first, then secondary, then tertiary. If all three are empty,
	 * no point moves but the state is still broadcast. Example: 4/3/3/0 becomes 5/2/3/0.
	 */
	public void increasePrimary(){
		if(primary < MAX_LEVEL){
			if(reserve > 0){
				primary++;
				reserve--;
			}else{
				//transfer from secondary or tertiary
				if(secondary > 0){
					primary++;
					secondary--;
				}else if(tertiary > 0){
					primary++;
					tertiary--;
				}
			}
			broadcastState();
		}
	}

	/**
	 * Sources are tried in the order reserve, primary, tertiary. As with increasePrimary, a
	 * broadcast happens whenever the level is below MAX_LEVEL, even if no point could be moved.
	 */
	public void increaseSecondary(){
		if(secondary < MAX_LEVEL){
			if(reserve > 0){
				secondary++;
				reserve--;
			}else{
				//transfer from primary or tertiary
				if(primary > 0){
					secondary++;
					primary--;
				}else if(tertiary > 0){
					secondary++;
					tertiary--;
				}
			}
			broadcastState();
		}
	}
	
	/**
	 * Sources are tried in the order reserve, primary, secondary.
	 */
	public void increaseTertiary(){
		if(tertiary < MAX_LEVEL){
			if(reserve > 0){
				tertiary++;
				reserve--;
			}else{
				//transfer from primary or secondary
				if(primary > 0){
					tertiary++;
					primary--;
				}else if(secondary > 0){
					tertiary++;
					secondary--;
				}
			}
			broadcastState();
		}
	}
	
	public int getPrimary() {
		return primary;
	}

	public int getSecondary() {
		return secondary;
	}

	public int getTertiary() {
		return tertiary;
	}

	public int getReserve() {
		return reserve;
	}


}
