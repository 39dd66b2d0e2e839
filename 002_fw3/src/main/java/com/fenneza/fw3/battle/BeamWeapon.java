/*
 * Runs a beam gun mount through charging, optional convergence and firing, and the methods share
 * the flags ready, active and converging. update raises reloadProgress toward the warhead time
 * limit and sets ready. fire or startFiring then build a Projectile and add it to the owner's
 * pending list; with convergence on and an emitter chosen, startFiring first sweeps two side
 * angles onto that emitter over burstLength ticks. While active, update re-anchors the beam,
 * drains charge, applies hit damage and calls stopBeam when aim, range, duration or target is
 * lost. fire, canFire and startFiring read the warhead through the owner's action slot, while the
 * other methods use the registry's current warhead index.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.Projectile;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.MathUtil;
import org.newdawn.slick.geom.Vector2f;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.lwjgl.opengl.GL14;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Sound;

/**
 * Beam weapon mount. It charges up, fires a continuous beam at the target and
 * can first converge two side beams onto the chosen emitter before firing.
 */
public class BeamWeapon extends WeaponMount
{
    public static final int MODE_PULSE = 0;
    public static final int MODE_CONTINUOUS = 1;

    int shots;

    /**
     * Passed to every Projectile this mount creates; the in-range test uses the warhead's columns
     * value instead.
     */
    private int range;

    /**
     * Multiplier in the per-tick damage of applyBeamDamage; the local delay inside update is the
     * warhead time limit, not this field.
     */
    private int delay;

    /**
     * When true and startFiring picks an emitter, the beam is held back until the sweep in
     * updateConverging ends.
     */
    private boolean convergeEnabled = false;

    /**
     * Length in ticks of a convergence sweep, counted up by burstCounter.
     */
    private int burstLength = 1000;

    private int burstCounter = 0;

    /**
     * Candidate beam origins by index; a Location's Y is the forward offset and its Z the side
     * offset from the owner's centre, rotated by the owner's angle when used.
     */
    private HashMap beamPoints;

    /**
     * When this map holds any emitter, startFiring takes the origin from chooseEmitter instead of
     * from beamPoints.
     */
    private HashMap emitters;

    /**
     * Emitter picked by chooseEmitter; its mass holds the angle the convergence sweep closes on,
     * and render draws the side beams around it.
     */
    private BodyPart chosenEmitter = null;
    
    /**
     * Beam origin relative to the owner, forward and side, fixed by startFiring from the chosen
     * emitter or beam point, or else from the mount offsets.
     */
    private int offsetForward = 0;
    
    private int offsetSide = 0;
    
    /**
     * Aim offset in the target's frame, added in computeBeamX/Y; startFiring sets both parts back
     * to zero.
     */
    private float aimBiasX = 0;
    
    private float aimBiasY = 0;
    
    /**
     * When true the aim point is on the target; when false it is a point ahead of the mount along
     * the owner's angle minus the layer.
     */
    private boolean trackingAim = true;

    /**
     * Charge counter: rises toward the warhead time limit while charging, falls while the beam is
     * active, and goes back to 0 after fire or a timed-out beam.
     */
    int reloadProgress;

    /**
     * Set by update only once reloadProgress has reached the time limit; cleared when a shot
     * starts or charging conditions fail.
     */
    boolean ready;

    /**
     * True while the beam is in the owner's pending list and being steered by update; stopBeam
     * clears it.
     */
    boolean active;

    /**
     * True from startFiring until the sweep ends; it blocks further startFiring calls and makes
     * render draw the side beams.
     */
    private boolean converging;

    /**
     * Current angles of the two side beams and the distances they still travel; startFiring sets
     * them from the layer, the spread and the emitter's angle.
     */
    private float leftAngle;

    private float rightAngle;

    private float leftDistance;

    private float rightDistance;

    /**
     * Ticks the beam has spent hitting; update stops the beam once this exceeds the warhead speed.
     */
    int beamTicks;

    /**
     * Projectile of the current or pending shot, kept so stopBeam can take it out of the owner's
     * pending list.
     */
    Projectile beam;

    public BeamWeapon(SpaceShip ownerIn, WeaponSystem registryIn)
    {
        super(ownerIn);
        registry = registryIn;
        // Both maps start empty and are filled through addBeamPoint and addEmitter.
        beamPoints = new HashMap();
        emitters = new HashMap();
    }

    public BeamWeapon(BeamWeapon object, GameEntity ownerIn, WeaponSystem registryIn)
    {
        super(object, ownerIn, registryIn);
        shots = object.shots;
        range = object.range;
        delay = object.delay;
        convergeEnabled = object.convergeEnabled;
        // A copy always starts idle, neither converging nor active, with no chosen emitter or
        // beam, while charge, counters and convergence angles carry over.
        converging = false;
        burstLength = object.burstLength;
        leftAngle = object.leftAngle;
        rightAngle = object.rightAngle;
        leftDistance = object.leftDistance;
        rightDistance = object.rightDistance;

        burstCounter = object.burstCounter;
        beamTicks = object.beamTicks;
        reloadProgress = object.reloadProgress;
        ready = object.ready;
        active = false;

        // Both maps are rebuilt from new Location and BodyPart objects made from each entry, so
        // the copy holds its own map instances.
        beamPoints = new HashMap();
        for (Iterator i = object.beamPoints.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            beamPoints.put(new Integer(((Integer) entry.getKey()).intValue()), new Location((Location) entry.getValue()));
        }

        emitters = new HashMap();
        for (Iterator i = object.emitters.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            emitters.put(new Integer(((Integer) entry.getKey()).intValue()), new BodyPart((BodyPart) entry.getValue()));
        }
    }

    public void addBeamPoint(int index, Location location)
    {
        // An existing point at the same index is replaced.
        beamPoints.put(index, location);
    }

    public void addEmitter(int index, BodyPart part)
    {
        emitters.put(index, part);
    }

    @Override
    public boolean isActive()
    {
        // True only when above half and charged; the active flag is not consulted.
        if (!aboveHalf)
        {
            return false;
        }
        if (ready)
        {
            return true;
        }
        return false;
    }

    /**
     * Fires the beam at once when charged and the target is in range.
     */
    public void fire(BattleState state, int warhead, boolean stopOnHit)
    {
        /**
         * Only fire when the target is detected or shares the owner's facing.
         */
        if (!owner.getTargetShip().isDetected() && owner.getTargetShip().getFacing() != owner.getFacing())
        {
            return;
        }

        /*
         * Ensure it can fire.
         */
        if (ready)
        {
            /*
             * The warhead defines characteristics of the beam.
             */
            LevelConfig config = (LevelConfig) registry.getWarheads().get(owner.getActionSlots()[warhead].getWarheadIndex());
            // A missing warhead config or an out-of-range target returns without clearing ready.
            if (config == null)
            {
                return;
            }

            /**
             * Don't fire when target is out of range.
             */
            if (!isInRange(config))
            {
                return;
            }

            // Unlike startFiring, this path never converges and passes 0 rows, so the beam enters
            // the pending list at once.
            reloadProgress = 0;
            ready = false;
            active = true;
            MainGameState.playSoundAt(config.getMusic(), owner);
            beam = new Projectile(config, range, stopOnHit, 0, owner.getFacing(), config.getWaveDelay());
            
            owner.getPendingList().add(beam);
            owner.stopShieldBoost();
        }
    }

    /**
     * Can this gun fire at the target now?
     */
    public boolean canFire(BattleState state, int warhead)
    {
        // Runs the same checks as fire, plus the host and above-half checks, and changes no state;
        // detection is tested on the resolved host rather than the owner's target.
        SpaceShip target = resolveHost();
        if (target == null)
        {
            return false;
        }
        if (!aboveHalf)
        {
            return false;
        }
        /**
         * Only fire when the target is detected or shares the owner's facing.
         */
        if (!target.isDetected() && target.getFacing() != owner.getFacing())
        {
            return false;
        }

        /**
         * Only when charged.
         */
        if (ready)
        {
            LevelConfig config = (LevelConfig) registry.getWarheads().get(owner.getActionSlots()[warhead].getWarheadIndex());
            if (config == null)
            {
                return false;
            }

            /**
             * Don't fire when target is out of range.
             */
            if (!isInRange(config))
            {
                return false;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Starts a beam towards the target, either directly or after two side
     * beams have converged on the chosen emitter.
     */
    public void startFiring(BattleState state, int warhead, boolean stopOnHit)
    {
        // Guards run in order: host, above half, warhead config, then no beam already active or
        // converging; failing any of them changes nothing.
        SpaceShip target = resolveHost();
        if (target == null)
        {
            return;
        }
        
        if (!aboveHalf)
        {
            return;
        }

        /*
         * The warhead defines characteristics of the beam.
         */
        LevelConfig config = (LevelConfig) registry.getWarheads().get(owner.getActionSlots()[warhead].getWarheadIndex());
        if (config == null)
        {
            return;
        }

        if (active)
        {
            return;
        }

        if (converging)
        {
            return;
        }
        
        // Only ready is cleared; reloadProgress is kept, and the charge drains while update
        // handles the active beam.
        ready = false;
        
        // The aim bias is relative to the target and later rotated by the target's
        // rotation in computeBeamX/Y.
        aimBiasX = 0;
        aimBiasY = 0;

        // With emitters present the origin comes from chooseEmitter, otherwise from the closest
        // beam point whose arc accepts the aim angle; a null result falls back to the mount
        // offsets.
        Location location = null;
        if (emitters.size() > 0)
        {
            location = chooseEmitter();
        }
        else
        {
            location = findBestBeamPoint();
        }
        if (location!=null)
        {
            offsetForward = location.getY();
            offsetSide = location.getZ();
        }
        else
        {
            offsetForward = (int)this.offsetX;
            offsetSide = (int)this.offsetY;
        }

        int maxRows = 0;
        if (target != null)
        {
            maxRows = Math.round(target.getCategory().getRows());
        }

        beam = new Projectile(config, range, stopOnHit, maxRows, owner.getFacing(), config.getWaveDelay());
        // A stopOnHit beam also carries the owner's icon id and spawn count.
        if (stopOnHit)
        {
            beam.setCounter(owner.getIconId());
            beam.setLevel(owner.getSpawnCount());
        }
        // Example: layer 0, spread 30 and an emitter angle of 10 give leftAngle -30 with distance
        // 40 and rightAngle 30 with distance 20; over the sweep the left angle gains about 40 and
        // the right loses about 20, so both end near 10.
        if (convergeEnabled && chosenEmitter != null)
        {
            converging = true;
            
            /** Creating converging beams. */
            leftAngle = layer - spread;
            leftDistance = Math.abs(leftAngle - chosenEmitter.getMass());
            
            rightAngle = layer + spread;
            rightDistance = Math.abs(rightAngle - chosenEmitter.getMass());

            GameLog.logIfPropertySet(0, "beam.weapon.array", " leftConvergenceAngle "+leftAngle+" leftConvergenceDistance "+leftDistance);
            GameLog.logIfPropertySet(0, "beam.weapon.array", " rightConvergenceAngle "+rightAngle+" rightConvergenceDistance "+rightDistance);
        }
        else
        {
            // Without convergence the beam starts at once.
            MainGameState.playSoundAt(config.getMusic(), owner);
            active = true;
            owner.getPendingList().add(beam);
        }
        
        /**
         * Non-tracking beams do not follow the target.
         */
        if (!trackingAim)
        {
            beam.setTrackTarget(trackingAim);
        }
        owner.stopShieldBoost();
    }
    
    /**
     * Recharges the weapon, advances converging beams and updates an active
     * beam.
     */
    @Override
    public void update(int ticks)
    {
        // Each call runs three stages in order: recharge, convergence, then the active beam. A
        // sweep that finishes in this call is therefore positioned and checked in the same call.
        LevelConfig config = (LevelConfig) registry.getWarheads().get(registry.getWarheadIndex());
        if (config == null)
        {
            return;
        }
        
        // Primary power scales how fast charge builds.
        float fireRateFactor = owner.getBodyShape().getPrimaryPower();
        
        if (owner.getStatus() == 2 && ! getOwner().isLocked() && aboveHalf)
        {
            // Recharge only at depth 2, while unlocked and above half.
            int delay = config.getTimeLimit();
            // Example: time limit 100, power 1.5 and 16 ticks add 24 per call; progress reaches
            // 120 after five calls, and only the sixth call sets ready and clamps progress to 100.
            if (reloadProgress < delay)
            {
                ready = false;

                int add = Math.round(ticks * fireRateFactor);
                reloadProgress += add;
            }
            else
            {
                ready = true;

                reloadProgress = delay;
            }
        }
        else
        {
            // Losing status 2, being locked or falling below half clears ready without touching
            // progress.
            ready = false;
        }
        
        if (getOwner().getTargetShip() == null || getOwner().isLocked())
        {
            stopBeam();
        }

        /**
         * Converging side beams close in before the real beam starts.
         */
        if (converging)
        {
            updateConverging(ticks);
        }
        
        /*
         * Firing phase is in progress.
         */
        if (active)
        {
            /*
             * Offsets of this mount's group, if any.
             */
            GuidedMissile missile = (GuidedMissile) registry.getGuidedMissiles().get(groupIndex);

            // With a group the origin is the group's forward and side offsets plus the mount
            // offsets rotated by the owner angle minus the layer, raised by the full wave delay;
            // without a group it uses offsetForward and offsetSide and half the wave delay.
            if (missile != null)
            {
                beam.setPosX(owner.getX() + MathUtil.cosDegrees(owner.getAngle()) * missile.getForwardOffset()
                        + MathUtil.cosDegrees(owner.getAngle() - getLayer()) * offsetX - MathUtil.sinDegrees(owner.getAngle()) * missile.getSideOffset()
                        - MathUtil.sinDegrees(owner.getAngle() - getLayer()) * offsetY);
                
                beam.setPosY(owner.getY() - config.getWaveDelay() + MathUtil.sinDegrees(owner.getAngle()) * missile.getForwardOffset()
                        + MathUtil.sinDegrees(owner.getAngle() - getLayer()) * offsetX
                        + MathUtil.cosDegrees(owner.getAngle()) * missile.getSideOffset()
                        + MathUtil.cosDegrees(owner.getAngle() - getLayer()) * offsetY);
            }
            else
            {
                beam.setPosX(owner.getX() + MathUtil.cosDegrees(owner.getAngle()) * offsetForward - MathUtil.sinDegrees(owner.getAngle()) * offsetSide);
                beam.setPosY(owner.getY() - config.getWaveDelay()/2f + MathUtil.sinDegrees(owner.getAngle()) * offsetForward + MathUtil.cosDegrees(owner.getAngle())
                        * offsetSide);
            }

            // The aim point is recomputed every tick, so a tracking beam follows the target.
            beam.setTargetX(computeBeamX());
            beam.setTargetY(computeBeamY());

            // Consume charge for as long as it takes to discharge, even without
            // target.
            if (config.getSpeed() > 0f)
            {
                // Example: time limit 100, speed 500 and 16 ticks give a rate of 0.2 and take
                // round(3.2) = 3 per call, so a 500-tick beam drains about one full charge.
                float rate = ((float) config.getTimeLimit())/(float)(config.getSpeed());
                reloadProgress -= Math.round(ticks * rate);
            }
            else
            {
                reloadProgress = 0;
            }

            /**
             * Is the target aimed correctly?
             */
            if (! isTargetAimed())
            {
                stopBeam();
            }

            /**
             * Is the target within range?
             */
            if (!isInRange(config))
            {
                stopBeam();
            }

            /*
             * Did the beam hit the target?
             */
            if (beam.isHit())
            {
                beamTicks += ticks;

                float s = computeHeatScale(beamTicks, config.getSpeed());
                beam.setAlpha(s);

                // Only a stopOnHit beam deals damage here.
                if (beam.isStopOnHit())
                {
                    applyBeamDamage(beam.getTarget(), config, ticks);
                }
                else
                {
                    // Non-damaging hits advance the counter twice.
                    beamTicks += ticks;
                }
            }

            /*
             * Has the beam reached the maximum time?
             */
            if (beamTicks > config.getSpeed())
            {
                // beamTicks grows only on hits, so a beam that never hits ends only through the
                // other checks.
                stopBeam();

                // Warmup counter needs to be reset.
                reloadProgress = 0;
            }
            
            if (owner.getTargetShip() == null || owner.getTargetShip().getHull() <= 0)
            {
                stopBeam();
            }
        }
    }

    /**
     * Example: rows 3, delay 20, scale 1, speed 600 and 16 ticks deal 3 * 20 / 600 * 16 = 1.6 per
     * call, and the calls over 600 hit ticks add up to 60.
     */
    private void applyBeamDamage(SpaceShip entity, LevelConfig config, int ticks)
    {
        entity.setMinLevel(1000);
        
        float s = computeDamageScale(config);
        // Damage per call = rows * delay * distance scale / speed * ticks; a speed of 0 applies the
        // whole amount at once.
        float damage = config.getSpeed() > 0f ? config.getRows()*getDelay()*s/config.getSpeed()*ticks : config.getRows()*getDelay()*s;
        // The impact point is the projectile's hit point when set, otherwise its start position.
        float x = beam.getPosX();
        float y = beam.getPosY();
        if (beam.getHitPoint()!=null)
        {
            Vector2f hitPoint = beam.getHitPoint();
            x = hitPoint.getX();
            y = hitPoint.getY();
        }
        entity.takeHit(damage, x, y, null, beam, owner.getSpawnIndex());
        entity.setImageDirty(true);
    }

    /**
     * Moves both side angles each call until burstCounter reaches burstLength. The next call then
     * clears converging, plays the sound and adds the stored beam, after which update treats it as
     * active.
     */
    private void updateConverging(int ticks)
    {
        /*
         * Ignore if this object has zero ticks.
         */
        if (ticks == 0)
        {
            return;
        }

        /*
         * Nothing to do without a burst length.
         */
        if (burstLength == 0)
        {
            return;
        }

        /*
         * Each step moves both angles by distance / (burstLength / ticks),
         * with an integer division inside.
         */
        if (burstCounter < burstLength)
        {
            burstCounter += ticks;
            // Example: burstLength 1000 and 16 ticks give 1000 / 16 = 62, so each call moves the
            // left angle by leftDistance / 62, and 63 calls pass before the counter reaches 1000.
            float dllConvergence = leftDistance / (burstLength / ticks);
            float dl2Convergence = rightDistance / (burstLength / ticks);

            leftAngle += dllConvergence;

            /*
             * The right angle moves the other way.
             */
            rightAngle -= dl2Convergence;
        }
        else
        {
            burstCounter = 0;
            converging = false;

            /*
             * Convergence is done; start the real beam.
             */
            LevelConfig config = (LevelConfig) registry.getWarheads().get(registry.getWarheadIndex());
            // A missing config leaves converging cleared without starting the beam.
            if (config == null)
            {
                return;
            }
            
            MainGameState.playSoundAt(config.getMusic(), owner);
            active = true;
            owner.getPendingList().add(beam);
        }
    }

    /**
     * Draws only during convergence and only when the warhead has an overlay image; it switches to
     * additive blending for both side beams and then restores the blend function and normal draw
     * mode for later drawing.
     */
    @Override
    public void render(float x, float y, Graphics g)
    {
        /*
         * Draws the two convergence beams.
         */
        if (converging)
        {
            LevelConfig config = (LevelConfig) registry.getWarheads().get(registry.getWarheadIndex());
            if (config == null)
            {
                return;
            }
            if (config.getOverlayImage() == null)
            {
                return;
            }

            g.setDrawMode(Graphics.MODE_ADD);
            GL14.glBlendFuncSeparate(770, 1, 770, 1);

            drawBeamSegment(x, y, leftAngle, config.getOverlayImage());
            drawBeamSegment(x, y, rightAngle, config.getOverlayImage());

            GL14.glBlendFuncSeparate(1, 0, 1, 0);
            g.setDrawMode(Graphics.MODE_NORMAL);
        }
    }

    /**
     * Centres the overlay on a point of an ellipse around the chosen emitter, with forward radius
     * capacity times scaleX and side radius capacity times scaleY, starting from the emitter's Y
     * on the forward axis. The point is rotated by the owner's angle and moved by the owner
     * position plus x, y.
     */
    private void drawBeamSegment(float x, float y, float angle, Image overlay)
    {
        if (chosenEmitter == null)
        {
            return;
        }

        // Emitter offset at the given angle, rotated with the owner.
        float d1 = owner.getX() + x;
        float d2 = owner.getY() + y;
        float r1 = chosenEmitter.getY() + MathUtil.cosDegrees(angle) * chosenEmitter.getCapacity()
                * chosenEmitter.getScaleX();
        float r2 = MathUtil.sinDegrees(angle) * chosenEmitter.getCapacity() * chosenEmitter.getScaleY();

        float d3 = MathUtil.cosDegrees(owner.getAngle()) * r1 - MathUtil.sinDegrees(owner.getAngle()) * r2;
        float d4 = MathUtil.sinDegrees(owner.getAngle()) * r1 + MathUtil.cosDegrees(owner.getAngle()) * r2;

        overlay.draw(d1 + d3 - overlay.getWidth() / 2, d2 + d4 - overlay.getHeight() / 2);
    }

    /**
     * Alpha of the beam for the elapsed ticks.
     */
    private float computeHeatScale(int ticks, float duration)
    {
        // Example: duration 1000 and 750 ticks give 75%, so alpha is 0.5 + 0.25 = 0.75; at 1000
        // ticks it is 0.5, at 1500 it reaches 0, and the clamp holds it there. A duration of 0
        // keeps full alpha.
        int percentage;

        float s = 1.0f;
        if (duration == 0.0f)
        {
            return s;
        }
        
        // Full alpha up to 50% of the duration, then fading towards 0.5.
        percentage = Math.round(((float) ticks / duration) * 100.0f);
        if (percentage > 50)
        {
            s = 0.5f + (1.0f - (float) percentage / 100.0f);
        }
        if (s > 1.0f)
        {
            s = 1.0f;
        }
        if (s < 0.0f)
        {
            s = 0.0f;
        }
        return s;
    }

    /**
     * Scale the beam damage based on how far away it is.
     */
    private float computeDamageScale(LevelConfig config)
    {
        // Only used with a positive columns value and a time scale in (0, 1]. Example: columns
        // 400, time scale 0.5 and distance 200 give ratio 0.5 and scale 1 - 0.5 * 0.5 = 0.75;
        // distances at or beyond columns keep 1.
        float s = 1.0f;
        if (config.getColumns() > 0 && config.getTimeScale() <= 1.0f && config.getTimeScale() > 0.0f)
        {
            if (beam.getDistance() < config.getColumns())
            {
                float rangeRatio = beam.getDistance() / config.getColumns();
                s = (1.0f - ((1.0f - config.getTimeScale()) * rangeRatio));
            }
        }
        return s;
    }

    /**
     * Uses the group's heading when the group is set.
     */
    @Override
    public int getLayer()
    {
        // A group's heading, rounded, replaces the mount's own layer, and this moves both the beam
        // origin and the arc test.
        GuidedMissile missile = (GuidedMissile) registry.getGuidedMissiles().get(groupIndex);
        int layer = super.getLayer();
        if (missile != null)
        {
            layer = Math.round(missile.getHeading());
        }
        return layer;
    }

    /**
     * Is the target within range?
     */
    private boolean isInRange(LevelConfig config)
    {
        // Range is the warhead's columns value, measured centre to centre with a strict less-than;
        // no host counts as out of range.
        SpaceShip target = resolveHost();
        if (target == null)
        {
            return false;
        }

        if (MathUtil.centerDistance(owner, target) < config.getColumns())
        {
            return true;
        }
        return false;
    }

    /**
     * Stops the active beam.
     */
    private void stopBeam()
    {
        // May run several times in one update; each call clears active and beamTicks, stops the
        // current warhead's sound and takes the beam out of the pending list, leaving
        // reloadProgress as it is.
        active = false;
        beamTicks = 0;
        Sound sound = ((LevelConfig) registry.getWarheads().get(registry.getWarheadIndex())).getMusic();
        if (sound != null)
        {
            sound.stop();
        }
        owner.getPendingList().remove(beam);
    }

    public int getCycleTicks()
    {
        // A full charge in ticks is the warhead time limit, or 0 when there is no config.
        LevelConfig config = (LevelConfig) registry.getWarheads().get(registry.getWarheadIndex());
        if (config == null)
        {
            return 0;
        }
        return config.getTimeLimit();
    }

    public void resetCooldown()
    {
        // With progress at a full charge, the next update that meets the charging conditions marks
        // the mount ready.
        reloadProgress = getCycleTicks();
    }

    /**
     * Beam point closest to the aim point.
     */
    private Location findNearestBeamPoint()
    {
        // Each point's forward Y and side Z are rotated by the owner angle into world coordinates
        // and compared by distance to the aim point. Only a strictly closer point replaces the
        // current pick, so a tie keeps the earlier one in map iteration order; with no target or
        // no points the result is null.
        if (getOwner().getTargetShip() == null)
        {
            return null;
        }
        Location location = null;
        long d3 = 2147483647L;
        float targetX = computeBeamX();
        float targetY = computeBeamY();

        for (Integer j : (Set<Integer>) beamPoints.keySet())
        {
            Location location2 = (Location) beamPoints.get(j);
            
            long d2 = MathUtil.distance(owner.getX() + MathUtil.cosDegrees(owner.getAngle()) * location2.getY() - MathUtil.sinDegrees(owner.getAngle()) * location2.getZ(), 
                    owner.getY() + MathUtil.sinDegrees(owner.getAngle()) * location2.getY()+ MathUtil.cosDegrees(owner.getAngle()) * location2.getZ(), targetX, targetY);

            /**
             * Get the closest beam point to the aim point.
             */
            if (d2 < d3)
            {
                d3 = d2;
                location = location2;
            }
        }
        return location;
    }

    /**
     * Closest beam point whose side and region accept the angle to the aim
     * point; points with side and region 0 always qualify.
     */
    private Location findBestBeamPoint()
    {
        // Same distance search as findNearestBeamPoint, limited by arc: a point with a nonzero
        // side or region counts only when the gap between i and its side is below its region. A
        // null result sends startFiring to the mount offsets.
        if (getOwner().getTargetShip() == null)
        {
            return null;
        }
        Location location = null;
        long d3 = 2147483647L;
        float targetX = computeBeamX();
        float targetY = computeBeamY();

        // i is the aim point's bearing relative to the owner's rounded heading.
        float i = MathUtil.angleDifference(MathUtil.bearing(owner.getX(), owner.getY(), targetX, targetY), Math.round(owner.getAngle()));
        
        for (Integer j : (Set<Integer>) beamPoints.keySet())
        {
            Location location2 = (Location) beamPoints.get(j);
            
            float d1 = owner.getX() + MathUtil.cosDegrees(owner.getAngle()) * location2.getY() - MathUtil.sinDegrees(owner.getAngle()) * location2.getZ();
            float d2 = owner.getY() + MathUtil.sinDegrees(owner.getAngle()) * location2.getY() + MathUtil.cosDegrees(owner.getAngle()) * location2.getZ();
            
            /**
             * Just use beam points as they are.
             */
            if (location2.getSide() == 0 && location2.getRegion() == 0)
            {
                long d4 = MathUtil.distance(d1, d2, targetX, targetY);
                if (d4 < d3)
                {
                    d3 = d4;
                    location = location2;
                }
            }
            else
            {
                float d0 = Math.abs(MathUtil.angleDifference(i, location2.getSide()));
                if (d0 < location2.getRegion())
                {
                    long d4 = MathUtil.distance(d1, d2, targetX, targetY);
                    if (d4 < d3)
                    {
                        d3 = d4;
                        location = location2;
                    }
                }
            }
        }
        return location;
    }

    /**
     * Picks the first emitter whose side and region accept the angle to the
     * aim point and returns the resulting emitter offset.
     */
    private Location chooseEmitter()
    {
        // Unlike the beam point search, this takes the first match in map iteration order rather
        // than the closest, and it uses the negated relative angle.
        if (getOwner().getTargetShip() == null)
        {
            return null;
        }
        float targetX = computeBeamX();
        float targetY = computeBeamY();

        float i = -MathUtil.angleDifference(MathUtil.bearing(owner.getX(), owner.getY(), targetX, targetY), Math.round(owner.getAngle()));
        GameLog.logIfPropertySet(0, "beam.weapon.array", i + "");
        
        for (Integer j : (Set<Integer>) emitters.keySet())
        {
            BodyPart boxRegion2 = (BodyPart) emitters.get(j);
            if (boxRegion2.getSide() == 0 && boxRegion2.getRegion() == 0)
            {
                chosenEmitter = boxRegion2;
                break;
            }
            else
            {
                float d0 = Math.abs(MathUtil.angleDifference(i, boxRegion2.getSide()));
                if (d0 < boxRegion2.getRegion())
                {
                    chosenEmitter = boxRegion2;
                    break;
                }
            }
        }
        
        if (chosenEmitter == null)
        {
            GameLog.logIfPropertySet(0, "beam.weapon.array", "chosenEmitterArray == null");
            return null;
        }
        
        // The returned offset is the point at angle i on the emitter's ellipse, the same shape
        // drawBeamSegment uses.
        float d1 = chosenEmitter.getY() + MathUtil.cosDegrees(i) * chosenEmitter.getCapacity()
                * chosenEmitter.getScaleX();
        float d3 = MathUtil.sinDegrees(i) * chosenEmitter.getCapacity() * chosenEmitter.getScaleY();
        
        // startFiring reads this angle back through getMass as the point both side beams close on.
        chosenEmitter.setMass(i);

        Location location = new Location();
        location.setY(Math.round(d1));
        location.setZ(Math.round(d3));

        return location;
    }

    /**
     * X of the aim point: on the target when tracking, otherwise ahead of the
     * gun.
     */
    private float computeBeamX()
    {
        // Returns 0 when there is no host; in the tracking case the aim bias is rotated by the
        // target's angle and added to the target's position.
        SpaceShip target = resolveHost();
        if (target==null)
        {
            return 0;
        }
        
        if (trackingAim)
        {
            return target.getX() + MathUtil.cosDegrees(target.getAngle()) * aimBiasX - MathUtil.sinDegrees(target.getAngle()) * aimBiasY;
        }
        else
        {
            GuidedMissile missile = (GuidedMissile) registry.getGuidedMissiles().get(groupIndex);
            // Non-tracking aim lies 50 units from the origin along the owner angle minus the
            // layer; with a group, only the offsetX term is scaled by 50.
            int scale = 50;
            if (missile != null)
            {
                return owner.getX() + MathUtil.cosDegrees(owner.getAngle()) * missile.getForwardOffset() + MathUtil.cosDegrees(owner.getAngle() - getLayer()) * offsetX * scale
                        - MathUtil.sinDegrees(owner.getAngle()) * missile.getSideOffset() - MathUtil.sinDegrees(owner.getAngle() - getLayer()) * offsetY;
            }
            return owner.getX() + MathUtil.cosDegrees(owner.getAngle()) * offsetForward - MathUtil.sinDegrees(owner.getAngle()) * offsetSide + MathUtil.cosDegrees(owner.getAngle() - getLayer())*scale;
        }
    }

    /**
     * Mirrors computeBeamX for Y; in the non-tracking case it also lowers the point by the
     * warhead's wave delay, or by 9 when there is no config.
     */
    private float computeBeamY()
    {
        SpaceShip target = resolveHost();
        if (target==null)
        {
            return 0;
        }

        if (trackingAim)
        {
            return target.getY() + MathUtil.sinDegrees(target.getAngle()) * aimBiasX + MathUtil.cosDegrees(target.getAngle()) * aimBiasY;
        }
        else
        {
            GuidedMissile missile = (GuidedMissile) registry.getGuidedMissiles().get(groupIndex);
            float height = 9;
            LevelConfig config = (LevelConfig)registry.getWarheads().get(registry.getWarheadIndex());
            if (config!=null)
            {
                height = config.getWaveDelay();
            }
            int scale = 50;
            if (missile != null)
            {
                return owner.getY() - height + MathUtil.sinDegrees(owner.getAngle()) * missile.getForwardOffset()
                        + MathUtil.sinDegrees(owner.getAngle() - getLayer()) * offsetX
                            * scale + MathUtil.cosDegrees(owner.getAngle()) * missile.getSideOffset()
                                + MathUtil.cosDegrees(owner.getAngle() - getLayer()) * offsetY;
            }
            return owner.getY() - height + MathUtil.sinDegrees(owner.getAngle()) * offsetForward + MathUtil.cosDegrees(owner.getAngle()) * offsetSide + MathUtil.sinDegrees(owner.getAngle() - getLayer())*scale;
        }
    }

    public int getDelay()
    {
        return delay;
    }

    public void setDelay(int value)
    {
        this.delay = value;
    }

    public int getShots()
    {
        return shots;
    }

    public void setShots(int shots)
    {
        this.shots = shots;
    }

    /**
     * Returns the charge counter reloadProgress, which counts up toward the time limit.
     */
    public int getCooldownTicks()
    {
        return reloadProgress;
    }

    /**
     * A value at or above the time limit lets the next charging update mark the mount ready.
     */
    public void setCooldownTicks(int ticks)
    {
        this.reloadProgress = ticks;
    }

    public int getRange()
    {
        return range;
    }

    public void setRange(int value)
    {
        this.range = value;
    }

    /**
     * Is converge feature enabled.
     */
    public void setConvergeEnabled(boolean convergeEnabled)
    {
        this.convergeEnabled = convergeEnabled;
    }

    public void setBurstLength(int burstLength)
    {
        this.burstLength = burstLength;
    }
}
