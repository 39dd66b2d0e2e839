/*
 * Holds a ship's turrets keyed by slot number, and the vessel-wide state around them: active,
 * disabled, stunned, and a map of hit-direction markers. update counts down a stun, updates every
 * turret, periodically marks the owner's image dirty and fades markers. Targeting turns a world
 * point into a bearing relative to the owner's heading and maps its quadrant to slots 1 through 4;
 * Turret.absorbDamage sends that bearing back through addMarker. Markers are bucketed into 30
 * degree sectors by integer division. The colour and charge helpers turn turret shields and armor
 * into HUD values.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.scenario.FactionData;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.hud.ColorScale;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.newdawn.slick.Color;
import org.newdawn.slick.Sound;

public class Vessel {
        
    private int level;
    
    private HashMap<Integer, Turret> slots;
    private String name;
    
    private int powerOutput;
    
    private boolean active = true;
    
    private boolean disabled = false;
    
    private int ticks = 0;
    
    /**
     * The stun countdown drops 1.5 per ms of delta, so the default 3000 ends after about 2000 ms.
     */
    private int stunDuration = 3000;
    private int stunTicks = 0;
    private boolean stunned = false;
    private Sound engageSound;
    private Sound disengageSound;
    
    /**
     * Maps upgrade names to DamageModifier copies; turrets pass this map to
     * DamageModifier.computeMultiplier.
     */
    private HashMap upgrades = new HashMap();
    
    private String label = "";
 
    /**
     * Maps a sector index (bearing / 30) to its marker, so there is at most one marker per sector.
     */
    private HashMap<Integer, Marker> markers = new HashMap();
    
    /**
     * Counted in update calls, not milliseconds.
     */
    public static final int WARNING_INTERVAL = 180;
    
    SpaceShip owner;
    
    
    public Vessel(Vessel copy, GameEntity owner){
        
        this.level = copy.level;
        this.name = copy.name;
        this.label = copy.label;
        this.powerOutput = copy.powerOutput;
        this.active = copy.active;
        this.disabled = copy.disabled;
        this.ticks = copy.ticks;
        this.stunDuration = copy.stunDuration;
        this.engageSound = copy.engageSound;
        this.disengageSound = copy.disengageSound;
        this.stunned = copy.stunned;
        this.stunTicks = copy.stunTicks;
        
        //ensure these are transferred in the constructor
        this.slots = new HashMap();
        // Turrets and upgrades are rebuilt as new objects tied to this vessel and the new owner;
        // markers start empty.
        Set <Map.Entry> set = (Set) copy.slots.entrySet();
        for(Map.Entry e : set){
            slots.put(new Integer(((Integer)e.getKey()).intValue()), new Turret((Turret)e.getValue(), owner, this));
        }
        
        set = (Set <Map.Entry>) copy.upgrades.entrySet();
        for(Map.Entry e : set){
            upgrades.put(new String(((String)e.getKey())), new DamageModifier((DamageModifier)e.getValue()));
        }
        
        this.owner = (SpaceShip)owner;
        
        markers = new HashMap();
    }
    
        public Vessel(GameEntity owner){
            slots = new HashMap();
            name = "";
            level = 1;
            active = true;
            disabled = false;
            
            this.owner = (SpaceShip)owner;
            
            markers = new HashMap();
        }
        
        public void setSlot(int number, Turret turret){
          slots.put(number, turret);
        }
        
        public void addMarker(Marker add){
            float pos = add.getPosition();
            // Example: 95 degrees falls in sector 3. A new sector entry removes a neighbour within
            // 5 degrees. It checks the next sector first and the previous one only when the next
            // is empty, so 91 removes an existing 89 in sector 2.
            int angle = (Math.round(pos) / 30);
            if(!markers.containsKey(angle)){
                markers.put(angle, add);
                
                //check if adjacent markers exist
                if(markers.containsKey(angle+1)){
                    float pos1 = ((Marker)markers.get(angle+1)).getPosition();
                    if(MathUtil.angleDifference(pos, pos1) < 5f){
                        markers.remove(angle+1);
                    }
                }else{
                    if(markers.containsKey(angle-1)){
                     float pos1 = ((Marker)markers.get(angle-1)).getPosition();
                     if(MathUtil.angleDifference(pos, pos1) < 5f){
                        markers.remove(angle-1);
                     }   
                    }
                }
            }else{
                //replace existing marker
                Marker mk = (Marker)markers.get(angle);
                mk.setPosition(add.getPosition());
                mk.setIntensity(1f);
            }
        }
        
        public void addMarkerIfAbsent(Marker add){
            float pos = add.getPosition();
            int angle = (Math.round(pos) / 30);
            if(!markers.containsKey(angle)){
                markers.put(angle, add);
            }else{
                // Keeps the existing marker's bearing and only refreshes its intensity.
                Marker mk = (Marker)markers.get(angle);
                mk.setIntensity(1f);
            }
        }
        
        public void removeMarker(float pos){
            int angle = (Math.round(pos) / 30);
            if(markers.containsKey(angle)){
            markers.remove(angle);
            }
            
        }
        
        
        public void update(int delta){
            
            if(stunned){
                stunTicks = (int)(stunTicks - (delta * 1.5));
                // When the count falls below zero, the ship becomes active again, its image is
                // redrawn and its trail is cleared.
                if(stunTicks < 0){
                    stunned = false;
                    stunTicks = 0;
                    this.active = true;
                    this.owner.setImageDirty(true);
                    this.owner.clearTrail();
                }
            }
            
            Set <Map.Entry> set = (Set)slots.entrySet();
            for(Map.Entry s : set){
                Turret t = (Turret)s.getValue();
                t.update(delta);
            }
            
            ticks ++;
            if(ticks > WARNING_INTERVAL){
                this.owner.setImageDirty(true);
                ticks = 0;
            }
            
            //check for marker expiry
            Iterator iterator = markers.entrySet().iterator();
            while(iterator.hasNext()){
                Marker thisMarker = (Marker)((Map.Entry)iterator.next()).getValue();
                
                thisMarker.setIntensity(thisMarker.getIntensity() - (delta * 0.001f));
                if(thisMarker.getIntensity() < 0.1){
                iterator.remove();
                }
            }
            
        }
        
        public void stun(){
            // Ignored while already stunned or when the owner is locked. The engage sound plays,
            // or the faction intro sound when none is set.
            if(stunned || owner.isLocked()){
                return;
            }
           stunned = true;
           stunTicks = stunDuration;
           if(engageSound != null){
               MainGameState.playSoundAt(engageSound, owner);
           }else{
            FactionData fd = this.owner.getCategory().getFaction();
            if(fd != null){
                MainGameState.playSoundAt(fd.getIntroSound(), owner);
            }
           }
        }
        
        public void shutdown(){
            // Has no effect during a stun. In this class, active turns true again only when a stun
            // expires.
            if(stunned){
                return;
            }
            this.active = false;
            if(disengageSound != null){
                MainGameState.playSoundAt(disengageSound, owner);
           }else{
            FactionData fd = this.owner.getCategory().getFaction();
            if(fd != null){
                MainGameState.playSoundAt(fd.getDefeatSound(), owner);
            }
           }
            this.owner.clearTrail();
        }
        
        public Color getSlotColor(int slot){

            // Display slots 0 to 3 read turret keys 4 down to 1; any other slot reads key 0. A
            // missing turret shows grey.
            int index = 0;
            
            if(slot == 0){
              index = 4;
            }
            if(slot == 1){
                index = 3;
            }
            if(slot == 2){
                index = 2;
            }
            if(slot == 3){
                index = 1;
            }
            
            Turret t = (Turret)this.getSlots().get(index);
            Color c = new Color(100, 100, 100, 255);
            
             if(t != null){
                float slotMax = t.getMaxShields();
                float max = (float)maxSlotValue();
                
                // Shields are measured against the largest maximum among slots 0 to 4, not this
                // turret's own. Example: shields 300 with a largest maximum of 600 give 50, and
                // armor 40 of 100 gives 40, so 40 is coloured. A turret under half health shows 0.
                float chargeA = (t.getShields() / max) * 100.0F;
                float chargeB = (t.getArmor() / (float)t.getMaxArmor()) * 100.0F;
                
                float chargeC = Math.min(chargeA, chargeB);
                
                if(!t.isAboveHalf()){
                    chargeC = 0f;
                }
                
                c = ColorScale.colorForHealth(Math.round(chargeC), 1);
         }
            
            return c;
            
        }
        
        public Color getNamedColor(String name, float alpha){
             Color c = new Color(1f, 1f, 1f, alpha);
            
            // Unknown names stay white, and alpha passes through unchanged.
            if("blue".equals(name)){
                c = new Color(0.6f, 0.6f, 1f, alpha);
            }else if("green".equals(name)){
                c = new Color(0.6f, 1f, 0.6f, alpha);
            }else if("red".equals(name)){
                 c = new Color(1f, 0.6f, 0.6f, alpha);
            }else if("yellow".equals(name)){
                 c = new Color(0.4f, 0.4f, 0.2f, alpha);
            }else if("purple".equals(name)){
                 c = new Color(0.5f, 0.2f, 1f, alpha);
            }
            
            return c;

        }
        
        public boolean canTarget(float x, float y){
            //    (at target, within angle of slot, slot active)
            
            if(!isActive()){
                return false;
            }
            
            if(isDisabled()){
            return false;
            }
            
            Turret s = (Turret)getTargetSlot(x, y);
            if(s != null){
                // Needs both shields and armor above zero in the arc facing the point.
                if(!(s.getShields() <= 0f) && !(s.getArmor() <= 0f)){
                return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }
        
        public Turret getTargetSlot(float x, float y){
            
            if(!isActive()){
                return null;
            }
            
            if(isDisabled()){
            return null;
            }
            
            long rot = Math.round(owner.getAngle());
            long bear = Math.round(MathUtil.bearing(owner.getX(), owner.getY(), x, y));
            
            // Relative bearing: heading 350 and bearing 20 give (20 - 350 + 360) % 360 = 30, which
            // picks slot 1.
            rot = ((bear - rot) + 360) % 360;
            
            Turret slot = null;
            //pick quadrant
            if(rot >= 45 && rot < 135){
                slot = (Turret)getSlots().get(new Integer(2));
            }else if(rot >= 135 && rot < 225){
                slot = (Turret)getSlots().get(new Integer(3));
            }else if(rot >= 225 && rot < 315){
                slot = (Turret)getSlots().get(new Integer(4));
            }else if(rot >= 315 || rot < 45){
                slot = (Turret)getSlots().get(new Integer(1));
            }
           
            // A slot under half health cannot be targeted and reads as no slot.
            if(slot != null){
             if(!slot.isAboveHalf()){
              slot = null;   
             }
            }
            
            return slot;
        }
        
        public long getTargetAngle(float x, float y){
            
            // Inactive or disabled returns 0, the same value as a point straight along the
            // heading.
            if(!isActive()){
                return 0;
            }
            
            if(isDisabled()){
            return 0;
            }
            
            long rot = Math.round(owner.getAngle());
            long bear = Math.round(MathUtil.bearing(owner.getX(), owner.getY(), x, y));
            
            rot = ((bear - rot) + 360) % 360;
            return rot;
        }
        
        /**
         * Largest maxShields among keys 0 to 4, or 0 when there are no turrets.
         */
        private long maxSlotValue(){
            long data = 0;
            for(int s = 0; s < 5; s++){
                Turret t = (Turret)this.getSlots().get(s);
                if(t != null){
                    long shield = t.getMaxShields();
                    if(shield > data){
                        data = shield;
                    }
                }
            }
            return data;
        }
        
        /**
         * Adds each present turret's shield percentage for keys 0 to 4 and divides by 4; four
         * turrets at 50% give 50.
         */
        public long getAverageCharge(){
            
            float data = 0;
            
            
            for(int s = 0; s < 5; s++){
                Turret t = (Turret)this.getSlots().get(s);
                
                if(t != null){
                long shield = t.getMaxShields();
                data += (t.getShields() / (float)shield) * 100f;
                }
            }
            
            return (long)(data / 4f);
        }
        
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        
        
        /**
         * Returns the live map, not a copy, so changes made through it affect this vessel.
         */
        public HashMap<Integer, Turret> getSlots() {
            return slots;
        }

        public int getPowerOutput() {
            return powerOutput;
        }

        public void setPowerOutput(int powerOutput) {
            this.powerOutput = powerOutput;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public HashMap<Integer, Marker> getMarkers() {
            return markers;
        }

        public HashMap getUpgrades() {
            return upgrades;
        }

        public void setStunDuration(int stunDuration) {
            this.stunDuration = stunDuration;
        }

        public Sound getEngageSound() {
            return engageSound;
        }

        public void setEngageSound(Sound engageSound) {
            this.engageSound = engageSound;
        }

        public Sound getDisengageSound() {
            return disengageSound;
        }

        public void setDisengageSound(Sound disengageSound) {
            this.disengageSound = disengageSound;
        }

        public boolean isStunned() {
            return stunned;
        }
        
        
        
    }
