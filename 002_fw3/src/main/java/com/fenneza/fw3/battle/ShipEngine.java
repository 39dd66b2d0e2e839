/*
 * Simulates a ship's engine each frame. Input flags set by callers become a signed turning value
 * (thrust) that rotates the owner, and a forward speed that moves it. The speed moves the owner
 * along its heading in the linear model, or through a velocity vector in the "newton" model.
 * update fixes the order: overload check, thrust ramp, motion, flame visuals, then throttle reset.
 * Motion is written straight into the owner's position, or into its controller's offsets when a
 * controller is attached. The engine owns its thruster flames and feeds them boost and sway ratios
 * derived from the current speed and thrust.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.ParticleEffect;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.NetMessage;
import com.fenneza.fw3.utility.CommandStrings;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.SoundEffects;
import com.fenneza.fw3.utility.hud.Hud;
import com.fenneza.fw3.utility.hud.Message;
import com.fenneza.fw3.utility.text.LocalizedText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.Log;

public class ShipEngine extends Entity {
	
	public static final String PRIMARY_MODE = "primary";
	public static final String SECONDARY_MODE = "secondary";
	
	private List flames;
	
	// Physical Dynamics -------------------------------------------------------------------------
	protected float speed = 0.0f;
	protected float throttle = 1.0f;
	/**
	 * Signed per-millisecond change that update adds to the owner's heading and angle. applyThrust
	 * ramps it toward plus or minus thrustLimit.
	 */
	protected float thrust = 0.0f;
	/**
	 * Rate applied to speed in updateLinearMotion. A positive value accelerates up to maxSpeed; a
	 * negative one slows toward cruiseSpeed.
	 */
	protected float turnRate = 0.0f;
	/**
	 * Ramp rate for thrust: each update moves thrust by rotationSpeed / 10 per millisecond of
	 * delta, and the sign chooses the direction.
	 */
	protected float rotationSpeed = 0.0f;
	protected float thrustLimit = 0.0f;
	protected Vector2f velocity;
	protected Vector2f acceleration;
	
	private float maxSpeed = 0.0f;
	private float cruiseSpeed = 0.0f;
	private float boostSpeed = 0.0f;
	private float strafeSpeed = 0.0f;
	private float powerOutput = 0.0f;
	/**
	 * -1 marks a cost that has not been computed yet, and getWarpCost fills it in lazily. A
	 * computed cost is a sum of non-negative terms, so it never equals the marker.
	 */
	protected float warpCost = -1.0f;
	
	// additional parameters
	private String physicsModel = "";
	private String propulsionMode = PRIMARY_MODE;
	private String statusText = "";
	
	// reference to slot in ship
	private int slot;
	// engine sound
	private Sound engineSound;
	// sound of engine when idle
	private Sound idleSound;
	
	private float heat = 0.0f;
	
	// stop
	private boolean stopPending = false;
	
	// engine thresholds
	private float stress = 0.0f;
	/**
	 * Stress level above which secondary mode shows the warning and switches the owner to its
	 * primary weapon.
	 */
	private int criticalStress = 1000;
	private float reserveFuel = 0.0f;
	
	//control states
	private boolean retroThrust = false;
	private boolean forwardThrust = false;
	private boolean turnLeft = false;
	private boolean turnRight = false;
	
	public final static LocalizedText NOT_ENOUGH_ENERGY_WARNING = new LocalizedText("game.engines.not.enough.energy.for.ftl", "Not enough energy in engines to maintain warp!");
	public final static LocalizedText CRITICAL_STRESS_WARNING = new LocalizedText("game.engines.beyond.critical.stress.level", "Engines beyond critical stress level!");
	
	public ShipEngine(SpaceShip owner) {
		super(owner);
		
		velocity = new Vector2f(0, 0);
		acceleration = new Vector2f(0, 0);
		
		flames = new ArrayList();
	}
	
	/**
	 * Copies tuning, motion state and flames. Each vector is copied only when the source has one;
	 * otherwise it starts at zero. Sounds, heat, stress, criticalStress, reserveFuel, stopPending
	 * and the four input flags are not copied and keep their field defaults.
	 */
	public ShipEngine(ShipEngine shipEngine, GameEntity owner){
		super(shipEngine, owner);
		
		this.speed = shipEngine.speed;
		this.throttle = shipEngine.throttle;
		this.thrust = shipEngine.thrust;
		this.turnRate = shipEngine.turnRate;
		this.rotationSpeed = shipEngine.rotationSpeed;
		this.thrustLimit = shipEngine.thrustLimit;
		this.velocity = new Vector2f(0, 0);
		this.acceleration = new Vector2f(0, 0);
		if(shipEngine.velocity != null){
			this.velocity = new Vector2f(shipEngine.velocity);
		}
		if(shipEngine.acceleration != null){
			this.acceleration = new Vector2f(shipEngine.acceleration);
		}
		
		flames = new ArrayList();
		
		Iterator iterator = shipEngine.flames.iterator();
		while(iterator.hasNext()){
			ThrusterFlame effect = (ThrusterFlame)iterator.next();
			// Each flame is rebuilt so that it refers to this engine rather than to the source
			// engine.
			flames.add(new ThrusterFlame(effect, this));
		}
		
		this.maxSpeed = shipEngine.maxSpeed;
		this.cruiseSpeed = shipEngine.cruiseSpeed;
		this.boostSpeed = shipEngine.boostSpeed;
		this.strafeSpeed = shipEngine.strafeSpeed;
		this.powerOutput = shipEngine.powerOutput;
		this.warpCost = shipEngine.warpCost;
		this.physicsModel = shipEngine.physicsModel;
		this.propulsionMode = shipEngine.propulsionMode;
		this.statusText = shipEngine.statusText;
		this.slot = shipEngine.slot;
	}
	
	@Override
	public void update(int delta) {
		//Update ship
		this.owner.setHeading(this.owner.getHeading() + thrust * delta);
		this.owner.setAngle(this.owner.getAngle() + thrust * delta);
		// The overload check runs first, so turn flags it clears for lack of energy already affect
		// this frame's thrust ramp.
		handleOverload();
		applyThrust(delta);
		// Any physicsModel other than "newton", including the empty default, uses the linear
		// model.
		if("newton".equals(physicsModel)){
			updateNewtonMotion(delta);
		}else{
			updateLinearMotion(delta);
		}
		
		// particles
		updateFlames(delta);
		
		// The throttle is reset after motion and flames, so a throttle set between frames applies
		// to exactly one update.
		throttle = 1.0f;
	}

	private void updateFlames(int delta) {
		if(FW3GameContainer.enginesGlowEnabled){
			// The boost ratio compares speed, scaled by the body-shape power factor, with
			// maxSpeed. Example: speed 0.5, factor 1.2 and maxSpeed 1 give 0.6. A maxSpeed of zero
			// leaves the ratio at 1.
			float absThrust = getSpeed() * owner.getBodyShape().getPowerFor(this.getPropulsionMode());
			float boostRatio = 1.0f;
			if(getMaxSpeed() > 0.0f){
				boostRatio = absThrust / getMaxSpeed();
			}
			float swayRatio = 1.0f;
			float sway = thrust;
			// The sway ratio is thrust relative to boostSpeed, so it keeps thrust's sign. It is 1
			// when thrust sits at a limit of boostSpeed and 1.5 at the turning limit. A boostSpeed
			// of zero leaves it at 1.
			if(boostSpeed > 0.0f){
				swayRatio = sway / boostSpeed;
			}
			
			Iterator iterator = flames.iterator();
			while(iterator.hasNext()){
				ThrusterFlame thruster = (ThrusterFlame)iterator.next();
				thruster.updateFlame(delta, boostRatio, swayRatio);
			}
		}
	}

	@Override
	public void render(float xOffset, float yOffset, Graphics g) {
		// particles
		if(FW3GameContainer.enginesGlowEnabled){
			Iterator iterator = flames.iterator();
			while(iterator.hasNext()){
				ThrusterFlame thruster = (ThrusterFlame)iterator.next();
				thruster.renderAtShip(xOffset, yOffset, g, owner);
			}
		}
	}
	
	/**
	 * Draws each flame in a local box of the given size instead of at the ship's world position;
	 * see ThrusterFlame.renderFlame.
	 */
	public void drawFlames(int shipSize){
		if(FW3GameContainer.enginesGlowEnabled){
			Iterator iterator = flames.iterator();
			while(iterator.hasNext()){
				ThrusterFlame thruster = (ThrusterFlame)iterator.next();
				thruster.renderFlame(shipSize, owner);
			}
		}
	}
	
	/**
	 * Picks rotationSpeed (the ramp rate) and thrustLimit from the input flags, then moves thrust
	 * toward the limit. Later blocks override earlier ones. Turning replaces the forward or retro
	 * choice with 1.5 times the values. A locked owner, or aboveHalf being false, replaces both.
	 */
	private void applyThrust(int delta){
		//handle throttle, recently set
		if(isForwardThrust() && !isRetroThrust()){
			setRotationSpeed(getPowerOutput());
			setThrustLimit(getBoostSpeed());
		}
		if(isRetroThrust() && !isForwardThrust()){
			setRotationSpeed(-getPowerOutput());
			setThrustLimit(getBoostSpeed());
		}
		// With both or neither of forward and retro set, the previous ramp rate is negated and the
		// limit drops to zero. The steps below then pull thrust back toward zero from either side.
		if((!isRetroThrust() && !isForwardThrust()) || (isRetroThrust() && isForwardThrust())){
			setRotationSpeed(-getRotationSpeed());
			setThrustLimit(0.0f);
		}
		
		if(isTurnRight() && !isTurnLeft()){
			setRotationSpeed(getPowerOutput() * 1.5f);
			setThrustLimit(getBoostSpeed() * 1.5f);
		}
		if(isTurnLeft() && !isTurnRight()){
			setRotationSpeed(-getPowerOutput() * 1.5f);
			setThrustLimit(getBoostSpeed() * 1.5f);
		}
		
		// Reduced ramp for a locked or weakened engine: half the power output and a quarter of
		// boostSpeed. When boostSpeed is 0.03 or less, fixed small values are used instead.
		if(this.owner.isLocked() || !this.aboveHalf){
			if(getBoostSpeed() > 0.03){
				setRotationSpeed(getPowerOutput() / 2.0f);
				setThrustLimit(getBoostSpeed() / 4.0f);
			}else{
				setRotationSpeed(0.0003f);
				setThrustLimit(0.01f);
			}
		}
		
		// The four checks run in order on the already updated thrust, so more than one can fire in
		// one call. Example: limit 0.05, rotationSpeed 0.02 and delta 16 give a step of 0.032.
		// Thrust goes 0, 0.032, 0.064 over three frames. From then on the first and third checks
		// both fire and leave it at 0.064.
		if(thrust > thrustLimit && rotationSpeed > 0.0f){
			//reduce thrust above the limit
			thrust = thrust - rotationSpeed / 10.0f * delta;
		}
		if(thrust < -thrustLimit && rotationSpeed < 0.0f){
			//reduce thrust above the limit
			thrust = thrust - rotationSpeed / 10.0f * delta;
		}

		if(thrust < thrustLimit && rotationSpeed > 0.0f){
			//apply thrust up to the thrust limit
			thrust = thrust + rotationSpeed / 10.0f * delta;
		}
		if(thrust > -thrustLimit && rotationSpeed < 0.0f){
			//apply thrust up to the thrust limit
			thrust = thrust + rotationSpeed / 10.0f * delta;
		}
		
		// Snaps tiny leftover thrust to zero, but only while the limit is zero; for example 0.002
		// becomes 0.
		if(Math.abs(thrust) < 0.003 && thrustLimit == 0.0f){
			thrust = 0.0f;
		}
		
	}
	
	/**
	 * Each update with a turn flag set draws a flat 4 energy from the owner's emitter, whatever
	 * the delta. When there is no emitter, or energy is 5 or less, end commands are sent for
	 * isImmobile, isInvulnerable and each active turn flag, and then both turn flags are cleared.
	 * The same command can therefore go out twice in one call.
	 */
	private void handleOverload(){
		if(isTurnRight() || isTurnLeft()){
			if(this.owner.getEmitter() != null){
				owner.getEmitter().consume(4.0f);
			}
			if(this.owner.getEmitter() == null || this.owner.getEmitter().getEnergy() <= 5.0f){
				//stop overload when out of energy
				if(this.owner.isImmobile()){
					NetMessage msg = new NetMessage(CommandStrings.endHetLeft, this.owner.getSpawnIndex());
					FW3GameContainer.gameData.send(msg);
				}
				if(this.owner.isInvulnerable()){
					NetMessage msg = new NetMessage(CommandStrings.endHetRight, this.owner.getSpawnIndex());
					FW3GameContainer.gameData.send(msg);
				}
				if(this.isTurnLeft()){
					NetMessage msg = new NetMessage(CommandStrings.endHetLeft, this.owner.getSpawnIndex());
					FW3GameContainer.gameData.send(msg);
				}
				if(this.isTurnRight()){
					NetMessage msg = new NetMessage(CommandStrings.endHetRight, this.owner.getSpawnIndex());
					FW3GameContainer.gameData.send(msg);
				}
				this.setTurnLeft(false);
				this.setTurnRight(false);
			}
		}
	}
	
	/**
	 * Keeps speed between cruiseSpeed and maxSpeed using turnRate, and turns it into a distance
	 * for this frame. That distance moves the position along heading and the center along angle,
	 * or goes to the controller.
	 */
	private void updateLinearMotion(int delta){
		if(owner.isDestroyed()){
			turnRate = 0.0f;
			speed = 0.0f;
		}
		if(this.owner.isLocked() || !this.aboveHalf){
			// When locked or not above half, turnRate becomes -strafeSpeed so the ship brakes, and
			// below a speed of 0.5 it stops outright.
			turnRate = -strafeSpeed;
			if(speed < 0.5){
				turnRate = 0.0f;
				speed = 0.0f;
			}
			if(SECONDARY_MODE.equals(propulsionMode)){
				//ensure only primary weapons are available
				this.owner.selectPrimaryWeapon();
			}
		}
		
		// stopPending stays set until speed has fallen below 0.5; then both rates are zeroed and
		// the flag is cleared.
		if(stopPending && speed < 0.5){
			turnRate = 0.0f;
			speed = 0.0f;
			stopPending = false;
		}
		
		//movement and turning, continue speed, accelerate, or break
        if(speed < maxSpeed && turnRate > 0){
        	speed = speed + (turnRate / 10.0f * delta);
        }
        if(speed > cruiseSpeed && turnRate < 0){
        	speed = speed + (turnRate / 10.0f * delta);
        }

        // make sure speed is never less than cruising speed
        if(speed < cruiseSpeed){
        	// This floor runs after the zeroing above. With a cruiseSpeed above zero, a ship that
        	// was just stopped moves again at cruiseSpeed in the same frame.
        	speed = cruiseSpeed;
        }
		

		//handle approaching thrust limit
		if((speed - (turnRate / 10.0f * delta)) > maxSpeed){
			speed = speed - (turnRate / 10.0f * delta);
		}else{
			if(speed > maxSpeed){
	    		speed = maxSpeed;
			}
		}
		
		//handle insufficient power for secondary mode
		float preMultiplier = owner.getBodyShape().getPowerFor(this.propulsionMode);
		// Distance for this frame. Example: speed 1, throttle 1, power factor 1, delta 20 and full
		// health give 1 * 20 / 10 = 2 units.
		float forward = speed * throttle * preMultiplier / 10.0f * delta * getHealthRatio();
		// In secondary mode, a power factor below 1 shows the warning unless paused and always
		// forces the primary weapon. This repeats on every update while the condition holds.
		if(SECONDARY_MODE.equals(this.propulsionMode) && preMultiplier < 1.0f){
			if(!owner.isPaused()){
				showLowEnergyMessage();
			}
			owner.selectPrimaryWeapon();
		}
		
		//compute stress and overload
		if(SECONDARY_MODE.equals(this.propulsionMode)){
			// Stress grows by 0.001 per millisecond of secondary mode and is never lowered here.
			// At the default criticalStress of 1000 that takes 1,000,000 ms.
			this.stress = (float)(this.stress + (delta * 0.001));
			if(this.stress > this.criticalStress){
				if(!owner.isPaused()){
					showCriticalStressMessage();
				}
				owner.selectPrimaryWeapon();
			}
		}
		
		//compute actual thrust speed and acceleration for particles
		if(this.owner.getController() == null){
			float accelX = (MathUtil.cosDegrees(owner.getHeading()) * forward);
			float accelY = (MathUtil.sinDegrees(owner.getHeading()) * forward);
			
			//Transform to Screen / player focused movement
	        owner.setY(owner.getY() + accelY);
	        //Screen general movement
	        owner.setX(owner.getX() + accelX);
	        
	        //handle turning
	        owner.setCenterY(owner.getCenterY() + (MathUtil.sinDegrees(owner.getAngle()) * forward));
	        owner.setCenterX(owner.getCenterX() + (MathUtil.cosDegrees(owner.getAngle()) * forward));
	        
	        //update particle effects
	        try{
		        // Child effects that are not emitting are started this frame and updated from the
		        // next one. Emitting effects receive the negated motion, opposite to the ship's
		        // movement. A RuntimeException, including a failed cast of a child, is logged so
		        // that the rest of update still runs.
		        for (ParticleEffect effect : (List<ParticleEffect>) owner.getChildren()) {
		        	if(effect.isEmitting()){
		        		effect.update(owner, delta, -accelX, -accelY);
		        	}else{
		        		effect.start();
		        	}
		        }
				if(owner.getAura() != null){
					owner.getAura().update(owner, delta, -accelX, -accelY);
				}
	        }catch(RuntimeException e){
	        	Log.error("Problem while updating particle system", e);
	        }
        }else if(this.owner.getController() != null){
        	//update controller
        	this.owner.getController().addOffsetY(MathUtil.sinDegrees(owner.getHeading()) * forward, owner.getCategory().getMaxHull());
        	// With a controller, the same distances go to its offsets, together with the owner
        	// category's max hull, instead of moving the owner.
        	this.owner.getController().addOffsetX(MathUtil.cosDegrees(owner.getHeading()) * forward, owner.getCategory().getMaxHull());
        	
        	this.owner.getController().addOffsetScale(MathUtil.sinDegrees(owner.getAngle()) * forward, owner.getCategory().getMaxHull());
			this.owner.getController().addOffsetAngle(MathUtil.cosDegrees(owner.getAngle()) * forward, owner.getCategory().getMaxHull());
        }
	}
	
	/**
	 * The acceleration is re-aimed along the heading with length strafeSpeed only while it is
	 * already non-zero. It must first be made non-zero through setAcceleration, since the
	 * constructor and reset leave it at zero.
	 */
	private void updateNewtonMotion(int delta){
		// movement and turning
		if(acceleration.length() > 0){
			acceleration = new Vector2f(MathUtil.cosDegrees(this.owner.getHeading()) * strafeSpeed, MathUtil.sinDegrees(this.owner.getHeading()) * strafeSpeed);
		}
		
		if (acceleration.length() > 0) {
			Vector2f acc = new Vector2f(acceleration);
			velocity.add(acc.scale(0.05f * delta));
		}
		if (acceleration.length() < 0) {
			Vector2f acc = new Vector2f(acceleration);
			velocity.add(acc.scale(0.05f * delta));
		}

		// Above maxSpeed the velocity loses 10 percent per update instead of being clamped, so it
		// can stay above the limit for several frames.
		if (velocity.length() > maxSpeed) {
			velocity.scale(0.9f);
		}
		
		// Position and center move by velocity / 10 per millisecond. Example: a velocity x of 2
		// over 20 ms moves 4 units.
		owner.setY(owner.getY() + (velocity.getY() / 10.0f * delta));
		owner.setX(owner.getX() + (velocity.getX() / 10.0f * delta));
		owner.setCenterY(owner.getCenterY() + (velocity.getY() / 10.0f * delta));
		owner.setCenterX(owner.getCenterX() + (velocity.getX() / 10.0f * delta));
	}
	
	/**
	 * Clears the motion state and replaces both vectors but leaves the input flags alone. stop
	 * does the reverse: it clears the flags and the thrust ramp but keeps speed.
	 */
	public void reset(){
		speed = 0.0f;
		turnRate = 0.0f;
		rotationSpeed = 0.0f;
		thrust = 0.0f;
		velocity = new Vector2f(0, 0);
		acceleration = new Vector2f(0, 0);
	}
	
	public void stop(){
		thrust = 0.0f;
		rotationSpeed = 0.0f;
		retroThrust = false;
		forwardThrust = false;
		turnLeft = false;
		turnRight = false;
	}
	
	/**
	 * Lowers the remaining boost by powerOutput * 2 at each of up to 100 steps of 20, and sums
	 * boost * 20 until it would go negative. Example: boostSpeed 1 and powerOutput 0.15 leave 0.7,
	 * 0.4 and 0.1, so the cost is (0.7 + 0.4 + 0.1) * 20 = 24. A powerOutput of zero gives a cost
	 * of 0.
	 */
	public void computeWarpCost(){
		float cost = 0.0f;
		float counter = boostSpeed;
		int step = 20;
		if(powerOutput != 0.0f){
			for(int i = 0; i < 100; i++){
				counter -= (powerOutput / 10.0f * step);
				if(counter < 0.0f){
					break;
				}
				cost += counter * step;
			}
		}
		warpCost = cost;
	}
	
	/**
	 * Add a flame to the list of thruster flames.
	 * 
	 * @param flame
	 */
	public void addFlame(ThrusterFlame flame){
		flames.add(flame);
	}
	
	/**
	 * Get the current applicable thrust as a indicator of outgoing power.
	 * @return effective thrust
	 */
	public float getEffectiveThrust(){
		// Same product as the per-frame distance in updateLinearMotion, without the delta / 10
		// factor. With a controller the result is scaled by maxHull / hullSum; for example 200 /
		// 800 cuts it to a quarter. A hull sum of zero or less leaves it unscaled.
		float preMultiplier = owner.getBodyShape().getPowerFor(propulsionMode);
		float result = speed * throttle * preMultiplier * getHealthRatio();
		if(owner.getController() != null){
			float transmittedThrust = owner.getController().getHullSum();
			if(transmittedThrust > 0){
				result *= owner.getCategory().getMaxHull() / transmittedThrust;
			}
		}
		return result;
	}
	
	@Override
	public void setMaxHealth(int maxHealth) {
		// make sure health at least 500 
		if(maxHealth < 500){
			maxHealth = 500;
		}
		super.setMaxHealth(maxHealth);
	}
	
	private void showLowEnergyMessage(){
        BattleState battleState = owner.getOwner();
        Hud hud = battleState.getMapData();
        // Finds the local player's ship through the session id and the player registry. The
        // message shows only when this engine's owner is that ship and a HUD exists.
        SpaceShip ship = (SpaceShip)battleState.getObjectsByName().get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
        if(ship == null){
        	return;
        }
        // restrict changes to main ship
        if(this.owner.getSpawnIndex() != ship.getSpawnIndex()){
        	return;
        }
        if(hud != null){
            Color c = new Color(255, 255, 255, 255);
            hud.addBottomMessage(new Message(NOT_ENOUGH_ENERGY_WARNING.translate(), 14000, c));
            SoundEffects.playWarning();
        }
	}
	
	private void showCriticalStressMessage(){
        BattleState battleState = owner.getOwner();
        Hud hud = battleState.getMapData();
        SpaceShip ship = (SpaceShip)battleState.getObjectsByName().get(PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId));
        if(ship == null){
        	return;
        }
        // restrict changes to main ship
        if(this.owner.getSpawnIndex() != ship.getSpawnIndex()){
        	return;
        }
        if(hud != null){
            Color c = new Color(255, 255, 255, 255);
            hud.addBottomMessage(new Message(CRITICAL_STRESS_WARNING.translate(), 14000, c));
            SoundEffects.playWarning();
        }
	}
	
	//------ Getters and Setters ----------------------------------------------
	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getThrust() {
		return thrust;
	}

	public void setThrust(float thrust) {
		this.thrust = thrust;
	}

	public float getTurnRate() {
		return turnRate;
	}

	public void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}

	public float getRotationSpeed() {
		return rotationSpeed;
	}

	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	public float getThrustLimit() {
		return thrustLimit;
	}

	public void setThrustLimit(float thrustLimit) {
		this.thrustLimit = thrustLimit;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector2f velocity) {
		this.velocity = velocity;
	}

	public Vector2f getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(Vector2f acceleration) {
		this.acceleration = acceleration;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public float getCruiseSpeed() {
		return cruiseSpeed;
	}

	public void setCruiseSpeed(float cruiseSpeed) {
		this.cruiseSpeed = cruiseSpeed;
	}

	public float getBoostSpeed() {
		return boostSpeed;
	}

	public void setBoostSpeed(float boostSpeed) {
		this.boostSpeed = boostSpeed;
	}

	public float getStrafeSpeed() {
		return strafeSpeed;
	}

	public void setStrafeSpeed(float strafeSpeed) {
		this.strafeSpeed = strafeSpeed;
	}

	public float getPowerOutput() {
		return powerOutput;
	}

	public void setPowerOutput(float powerOutput) {
		this.powerOutput = powerOutput;
	}

	public String getPhysicsModel() {
		return physicsModel;
	}

	public void setPhysicsModel(String physicsModel) {
		this.physicsModel = physicsModel;
	}

	public float getThrottle() {
		return throttle;
	}

	public void setThrottle(float throttle) {
		this.throttle = throttle;
	}

	public boolean isRetroThrust() {
		return retroThrust;
	}

	public void setRetroThrust(boolean retroThrust) {
		this.retroThrust = retroThrust;
	}

	public boolean isForwardThrust() {
		return forwardThrust;
	}

	public void setForwardThrust(boolean forwardThrust) {
		this.forwardThrust = forwardThrust;
	}

	public boolean isTurnLeft() {
		return turnLeft;
	}

	public void setTurnLeft(boolean turnLeft) {
		this.turnLeft = turnLeft;
	}

	public boolean isTurnRight() {
		return turnRight;
	}

	public void setTurnRight(boolean turnRight) {
		this.turnRight = turnRight;
	}

	public float getWarpCost() {
		// The exact comparison with -1 triggers the lazy computation; any other value set through
		// the constructor copy is returned as is.
		if(warpCost == -1.0){
			computeWarpCost();
		}
		return warpCost;
	}

	public String getPropulsionMode() {
		return propulsionMode;
	}

	public void setPropulsionMode(String propulsionMode) {
		this.propulsionMode = propulsionMode;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public void setEngineSound(Sound engineSound) {
		this.engineSound = engineSound;
	}

	public void setIdleSound(Sound idleSound) {
		this.idleSound = idleSound;
	}

	public void setHeat(float heat) {
		this.heat = heat;
	}

	public Sound getEngineSound() {
		return engineSound;
	}

	public Sound getIdleSound() {
		return idleSound;
	}

	public int getSlot() {
		return slot;
	}

	public boolean isStopPending() {
		return stopPending;
	}

	public void setStopPending(boolean stopPending) {
		this.stopPending = stopPending;
	}

	public float getStress() {
		return stress;
	}

	public void setStress(float stress) {
		this.stress = stress;
		// Negative stress is stored as 0.
		if(this.stress < 0){
			this.stress = 0.0f;
		}
	}

	public int getCriticalStress() {
		return criticalStress;
	}

	public void setCriticalStress(int criticalStress) {
		this.criticalStress = criticalStress;
	}

	public float getReserveFuel() {
		return reserveFuel;
	}

	public void setReserveFuel(float reserveFuel) {
		this.reserveFuel = reserveFuel;
		// Negative reserve fuel is stored as 0.
		if(this.reserveFuel < 0){
			this.reserveFuel = 0.0f;
		}
	}

}
