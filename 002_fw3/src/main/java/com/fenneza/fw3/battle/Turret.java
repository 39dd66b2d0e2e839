/*
 * Models one shield arc of a Vessel as an Entity with shields, armor and hull health. Each update
 * regenerates only while the owner is not locked, the turret is above half health, and the vessel
 * is not shut down during a boost. Shields then gain a fixed step every 1600 ms and armor climbs
 * continuously, both scaled by the owner body shape's secondary power. absorbDamage runs a hit
 * through a DamageModifier multiplier, takes it from shields and armor together, and returns the
 * overflow in the caller's units. setMaxShields derives regeneration and armor from shield
 * capacity.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.Projectile;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.collision.config.Weapon;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.hud.TacticalHud;

public class Turret extends Entity {
        
        int tier, rank, cost;
        float shields, armor;
        int maxArmor;
        /**
         * Counts update calls while armor is below its cap; past 30, the owner's image is marked
         * dirty and the count restarts.
         */
        private int warningTicks = 0;
        private String status = "";
        
        int maxShields;
        private int shieldRegen;
        
        private int rechargeTicks = 0;
        /**
         * Milliseconds of delta between shield regeneration steps.
         */
        private final int rechargeInterval = 1600;
        
        Vessel vessel;
        
        public Turret(SpaceShip owner, Vessel vessel){
            super(owner);
            this.vessel = vessel;
            shieldRegen = 10;
            
        // Hull is a 32nd of the category's maximum, raised to at least 250 by the override below;
        // 6400 gives 200 and so 250.
        setMaxHealth(owner.getCategory().getMaxHull() / 32);
        }
        
        /**
         * Binds the copy to the given vessel; the status text and the recharge timer start fresh.
         */
        public Turret(Turret copy, GameEntity owner, Vessel vessel){
            super(copy, owner);
            this.tier = copy.tier;
            this.rank = copy.rank;
            this.cost = copy.cost;
            this.shields = copy.shields;
            this.maxShields = copy.maxShields;
            this.shieldRegen = copy.shieldRegen;
            this.maxArmor = copy.maxArmor;
            this.armor = copy.armor;
            this.warningTicks = copy.warningTicks;
            this.vessel = vessel;
        }

        @Override
        public void update(int delta){
            
            // The status text is rebuilt only for the local player's ship.
            int pId = (Integer)PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
            if(owner.getSpawnIndex() == pId){
            status = describeStatus();
            }
            
            if(owner.isBoosting() && !vessel.isActive()){
                return;
            }
            
             if(owner.isLocked()){
                return;
            }
            
            // A turret under half health regenerates nothing, and rechargeShields and
            // restoreShields refuse it too.
            if(!aboveHalf){
                return;
            }
        
            
            float mod = owner.getBodyShape().getSecondaryPower();
            
            rechargeTicks += delta;
            // Leftover time is dropped on reset. Example: shieldRegen 10 and mod 0.25 add
            // Math.round(2.5) = 3. Every step also re-enables the vessel.
            if(rechargeTicks > rechargeInterval){
                rechargeTicks = 0;
            
            if(shields < maxShields){
                shields += (float)Math.round(shieldRegen * mod);
            }
            if(shields > maxShields){
                shields = maxShields;
            }
            
                vessel.setDisabled(false);
            }
          
            
            // The armor cap grows with the same power: maxArmor 100 and mod 0.5 allow 150.
            int mArmor = Math.round(maxArmor + (maxArmor * mod));
            
            if(vessel.isActive() || vessel.isStunned()){
                if(armor < mArmor){
                    warningTicks++;
                    if(warningTicks > 30){
                        this.owner.setImageDirty(true);

                            warningTicks = 0;

                       
                    }
                    // Recovers maxArmor every 4000 ms of delta regardless of mod, and only while
                    // the vessel is active or stunned.
                    armor += (delta * maxArmor / 4000f);
                }
                if(armor > mArmor){
                    armor = mArmor;
                }
            }
            
        }
        
      
        public void rechargeShields(){
            if(!aboveHalf){
                return;
            }
            // A fixed 500 boost, capped at maxShields.
            shields += 500;
            if(shields > maxShields){
                shields = maxShields;
            }           
        }
        
        public void restoreShields(int quantity){
            if(!aboveHalf){
                return;
            }
            shields += quantity;
            if(shields > maxShields){
                shields = maxShields;
            }           
        }
        
        
        
        /**
         * A negative multiplier means the turret ignores the hit and returns all of it. A
         * projectile's modifier wins over a beam's when both are given. Shields and armor both
         * drop by the scaled damage. A shield overflow zeroes both; otherwise any armor overflow
         * spills and a marker records the hit bearing. Example: damage 50 with sMod 2 against
         * shields 80 leaves shields at -20, a spill of 20, and 10 returned.
         */
        public float absorbDamage(float damage, float x, float y, com.fenneza.fw3.entity.Turret beam, Projectile projectile){
           
            float sMod = 1f;
            float spill = 0;
            
            if(beam != null){
            sMod = DamageModifier.computeMultiplier("shields", vessel.getLabel(), beam.getCategory().getFeatures(), vessel.getUpgrades());
            }
            if(projectile != null){
            sMod = DamageModifier.computeMultiplier("shields", vessel.getLabel(), projectile.getEffects(), vessel.getUpgrades());
            }
            
            if(sMod < 0f){
                return damage;
            }
            
            
            damage *= sMod;
            
            shields -= damage;
            armor -= damage;
            
            if(shields < 0){
                spill = (float)Math.abs(shields);
                shields = 0f;
                armor = 0f;
            }else{
                if(beam != null){
                MainGameState.playSoundAt(((Weapon)beam.getCategory()).getHitSound(), vessel.owner);
                }
                
                if(armor < 0){
                    spill = (float)Math.abs(armor);
                    armor = 0f;
                    this.owner.setImageDirty(true);
                }
                
                long bearing = vessel.getTargetAngle(x, y);
                vessel.addMarker(new Marker(bearing));
            }
            
            // Dividing converts the spill back to unmodified damage; with a zero multiplier, no
            // damage landed and the spill stays 0.
            if(sMod != 0f){
            spill = spill / sMod;
            }
            
            return spill;
        }

        public int getMaxShields() {
            return maxShields;
        }

        public void setMaxShields(int maxShields) {
            // Zero capacity is treated as 1. Regeneration is a 400th and armor an 8th of capacity
            // by integer division, and armor is refilled: 4000 gives 10 regen and 500 armor. The
            // vessel must already be set.
            if(maxShields == 0){
                maxShields = 1;
            }
            this.maxShields = maxShields;
            this.shieldRegen = maxShields/400;
            vessel.getPowerOutput();
            float mod =  1f;
            this.maxArmor = (int)(maxShields/8*mod);
            this.armor = maxArmor;
        }
        
        public void clearArmor(){
            armor = 0;
        }

        @Override
        public void setMaxHealth(int maxHealth) {
            // The floor of 250 also applies to the call made by the base constructor.
            if(maxHealth < 250){
                maxHealth = 250;
            }
            super.setMaxHealth(maxHealth);
        }
        
        /**
         * Four lines: the shield label with the tier, shields, armor against its power-scaled cap,
         * and health.
         */
        private String describeStatus(){
            
        String thisTurret = "";
            
        thisTurret += TacticalHud.shieldLabel.translate();
        thisTurret += this.tier;
        thisTurret += "\n";
            
        thisTurret += Math.round(this.getShields()) + "/" + this.getMaxShields() + " TJ\n";
          float mod = owner.getBodyShape().getSecondaryPower();
          int mArmor = Math.round(maxArmor + (maxArmor * mod));
        thisTurret += Math.round(this.getArmor()) + "/" + mArmor + " TJ\n";
            
        thisTurret += Math.round(this.getHealth()) + "/" + this.getMaxHealth() + "\n";

            return thisTurret;
        }

        public int getTier() {
            return tier;
        }

        public void setTier(int tier) {
            this.tier = tier;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public float getShields() {
            return shields;
        }

        public void setShields(float shields) {
            this.shields = shields;
        }

        public float getArmor() {
            return armor;
        }

        public int getMaxArmor() {
            return maxArmor;
        }

        public String getStatus() {
            return status;
        }
      
        
    }
