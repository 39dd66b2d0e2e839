/*
 * Tracks the health of one ship component that sits at an offset on its owner SpaceShip, along
 * with armor and shield bonuses, display info and selection and lock flags. damage and setHealth
 * both change health, clamp it at zero and latch two flags: aboveHalf flips when the health ratio
 * crosses DAMAGE_THRESHOLD, and destroyed is set once health bottoms out. Each latch plays its
 * sound only on the transition, and only when the owner's spawn index equals the player id that
 * PlayerRegistry maps to the current session. update and render do nothing here; subclasses
 * override them.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.SoundEffects;

import org.newdawn.slick.Graphics;

public class Entity {
        
   /**
    * Fraction of maxHealth below which the component counts as damaged; 0.5 means strictly under
    * half.
    */
   public static final float DAMAGE_THRESHOLD = 0.5f;
    
    SpaceShip owner;
    int offsetX, offsetY;
    int armorBonus = 0;
    int shieldBonus = 0;
    boolean visible = true;
    String info = "";
    int maxHealth;
    float health;
    /**
     * True while the ratio is at or above the threshold. Clearing it limits the warning sound to
     * one play per drop, and Turret reads it to stop regeneration.
     */
    boolean aboveHalf = true;
    /**
     * Once set it stays set until clearDestroyed, even if health is raised again.
     */
    boolean destroyed = false;
    boolean locked = false;
    
  protected boolean selected = false;
    
    
    /**
     * Starts at 500 and full health. The call is virtual, so a subclass override of setMaxHealth
     * runs here too.
     */
    public Entity(SpaceShip owner){
        this.owner = owner;
        setMaxHealth(500);
    }
    
    /**
     * Copies layout, bonuses, info and health, but aboveHalf, destroyed, locked and selected start
     * at their defaults. The owner must be a SpaceShip or the cast throws.
     */
    public Entity(Entity copy, GameEntity owner){
        this.owner = (SpaceShip)owner;
        this.offsetX = copy.offsetX;
        this.offsetY = copy.offsetY;
        this.armorBonus = copy.armorBonus;
        this.shieldBonus = copy.shieldBonus;
        this.visible = copy.visible;
        this.info = copy.info;
        this.maxHealth = copy.maxHealth;
        this.health = copy.health;
    }
    
    
    public void update(int delta){
        
    }
    
    public void render(float x, float y, Graphics g){
        
    }
    
    public void damage(float watts){
      // A zero maximum leaves health untouched and skips the ratio division below.
      if(maxHealth == 0){
             return;
         }
        health -= watts;
        // Example: maxHealth 500, health 300 and watts 60 give 240, a ratio of 0.48, so the
        // warning plays if aboveHalf was still true and the flag then clears. Negative watts can
        // lift the ratio back and set the flag again.
        if((health / maxHealth) < Entity.DAMAGE_THRESHOLD){
            //alert sound
            if(aboveHalf){
                //only warn if in cockpit
                int pId = (Integer)PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
                if(owner.getSpawnIndex() == pId){
            SoundEffects.playWarning();
                }
            }
            aboveHalf = false;
        }else{
            aboveHalf = true;
        }
        // Here health must go below zero to count as destroyed; setHealth also counts exactly
        // zero.
        if(health < 0){
            health = 0;
            //destroyed
            //alert sound
            if(!destroyed){
                //only warn if in cockpit
                int pId = (Integer)PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
                if(owner.getSpawnIndex() == pId){
            SoundEffects.playError();
                }
            }
            destroyed = true;
        }
    }
    
    public float getHealthRatio(){
        //range 0 to 1
        
       if(maxHealth == 0){
             // A zero maximum reports an empty ratio instead of dividing by zero.
             return 0;
         }
        
        return health/maxHealth;
    }
    
    
    
    

    public SpaceShip getOwner() {
        return owner;
    }

    public void setOwner(SpaceShip owner) {
        this.owner = owner;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getArmorBonus() {
        return armorBonus;
    }

    public void setArmorBonus(int armorBonus) {
        this.armorBonus = armorBonus;
    }

    public int getShieldBonus() {
        return shieldBonus;
    }

    public void setShieldBonus(int shieldBonus) {
        this.shieldBonus = shieldBonus;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(int maxHealth) {
        this.maxHealth = maxHealth;
        // Also refills health to the new maximum.
        health = maxHealth;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Same latches as damage, applied to an absolute value. Example: setting 0 on a full
        // component plays the warning, then the error sound, and marks it destroyed.
        this.health = health;
        if((this.health / maxHealth) < Entity.DAMAGE_THRESHOLD){
            if(aboveHalf){
                //alert sound
                //only warn if in cockpit
                int pId = (Integer)PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
                if(owner.getSpawnIndex() == pId){
            SoundEffects.playWarning();
                }
                
            }
            aboveHalf = false;
        }else{
            aboveHalf = true;
        }
        if(this.health <= 0){
            this.health = 0;
            //destroyed
            //alert sound
            if(!destroyed){
              //only warn if in cockpit
              int pId = (Integer)PlayerRegistry.slotToPlayerId.get(FW3GameContainer.sessionId);
              if(owner.getSpawnIndex() == pId){
              SoundEffects.playError();
              }
                
            }
            destroyed = true;
        }
    }

    public void clearDestroyed() {
        destroyed = false;
    }
    
    public boolean isAboveHalf(){
        return aboveHalf;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    
    
}
