/*
 * Lets a ship hold its target ship with a tether drawn as a FlyingSprite. attach makes the sprite
 * the owner's hit box. Each update then checks that the owner is not locked, has an emitter with
 * energy and a movable target, and places the sprite from the rotated mount offset to the target;
 * once the sprite finishes, both ships are joined in one ShipGroup. Incoming damage drains a
 * separate reel pool instead of health, the reel ratio sets the sprite scale, and the reel refills
 * every update. Every failure path ends in detach, which releases the group and the hit box.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.FlyingSprite;
import com.fenneza.fw3.entity.GameEntity;
import com.fenneza.fw3.entity.ShipGroup;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.utility.MathUtil;

import java.util.Iterator;

import org.newdawn.slick.Image;
import org.newdawn.slick.Sound;

public class Tether extends Entity {
        
        boolean attached;
        FlyingSprite link;
        private Image image;
        private int length;
        private int maxLength;
        private Sound reelSound;
        /**
         * Reel strength. When the owner has an emitter, both values are replaced by a sixth of its
         * capacity; for example, a capacity of 6000 gives 1000.
         */
        private float reel = 1000f;
        private int maxReel = 1000;
        /**
         * Set once the ships are grouped for the current attachment, so createLink runs only once
         * per attach.
         */
        private boolean linked = false;
        
        

        public Tether(SpaceShip owner){
            super(owner);
            
            if(owner.getEmitter() != null){
                this.maxReel = owner.getEmitter().getCapacity()/6;
                this.reel = maxReel;
            }
        }
        
        /**
         * Copies settings and reel state; image and reelSound are shared references with the
         * source, not new objects.
         */
        public Tether(Tether copy, GameEntity owner){
            super(copy, (SpaceShip)owner);
            this.attached = copy.attached;
            this.length = copy.length;
            this.maxLength = copy.maxLength;
            this.reelSound = copy.reelSound;
            this.image = copy.image;
            this.reel = copy.reel;
            this.maxReel = copy.maxReel;
        }
        
        
        
       /**
        * Refused while the owner is boosting. Each call builds a fresh sprite sized by maxLength.
        */
       public void attach(BattleState game){
           
           //must attach sprite
           
           if(owner.isBoosting()){
               return;
           }
           
           this.attached = true;
           link = new FlyingSprite(image, this.maxLength);
           owner.setHitBox(link);
       }
       
       @Override
       public void update(int delta){

           //linked to another ship
           if(attached){
                
                // These checks run before any use of the emitter or the target ship, so the rest
                // of the block can dereference them.
                if(owner.isLocked()){
                this.detach();
                return;
                }
              
              if(this.owner.getEmitter() == null){
                  this.detach();
                  return;
              }
              if(this.owner.getTargetShip() == null){
                  this.detach();
                  return;
              }
              
              // Holding a heavily loaded target costs 2 energy per update call, independent of
              // delta.
              if(this.owner.getTargetShip().getLoad() > 0.5){
              this.owner.getEmitter().consume(2f);
              }
            
              
            if(this.owner.getEmitter().getEnergy() <= 5.0f){
                this.detach();
                return;
            }
              if(!this.owner.getTargetShip().isMovable()){
                 this.detach(); 
                 return;
             }
              
              // A boosting target is decloaked while held.
              if(this.owner.getTargetShip().isBoosting()){
                  this.owner.getTargetShip().deactivateCloakingDevice();
              }
              
              float mod = reelRatio();
              link.setScale(mod);
              
              float yOffset = 0;
              // Lifts both ends by the scale times an eighth of the image height; scale 0.5 and
              // height 64 give 4.
              yOffset = (link.getScale() * image.getHeight()/8);
              
             // Rotates the mount offset by the owner's angle; at 90 degrees, an offset of (10, 0)
             // lands 10 units along y from the owner.
             link.setStartX(owner.getX() + (MathUtil.cosDegrees(owner.getAngle()) * this.offsetX) - (MathUtil.sinDegrees(owner.getAngle()) * this.offsetY));
             link.setStartY(owner.getY() - yOffset + (MathUtil.sinDegrees(owner.getAngle()) * this.offsetX) + (MathUtil.cosDegrees(owner.getAngle()) * this.offsetY));
           
              link.setEndX(this.getOwner().getTargetShip().getX());
              link.setEndY(this.getOwner().getTargetShip().getY() - yOffset);
           
              // Grouping waits for the sprite to finish extending.
              if(link.isFinished() && !linked){
                  createLink();
              }
              
              // Range uses length, not maxLength.
              if(!isWithinRange(this.length)){
                  this.detach();
              }
           }
           
           // The reel refills whether or not the tether is attached, at maxReel/6000 per ms, so
           // empty to full takes 6000 ms; delta 16 with maxReel 1000 adds about 2.67.
           if(reel < maxReel){
                reel += (delta * maxReel / 6000f);
                if(reel > maxReel){
                    reel = maxReel;
                }
            }
       }
       
       private float reelRatio(){
           //range 0 to 1
           float ratio = 1.0f;
           // With no reel pool the sprite stays at full scale.
           if(maxReel == 0){
               return ratio;
           }
           
           ratio = reel / (float)maxReel;
           
           return ratio;
       }
       
       /**
        * Replaces Entity damage entirely, so a tether never loses health. Energy costs a quarter
        * of the watts, and a failed consume detaches. The reel loses the full watts: reel 100 hit
        * by 150 drops to 0 and detaches.
        */
       @Override
        public void damage(float watts){
            
            if(owner.getEmitter() == null){
            }else{
                if(!owner.getEmitter().consume(watts/4f)){
                    //not enough power to hold the tether
                    detach();
                }
            }
            
            reel -= watts;
            if(reel < 0){
                reel = 0;
                //detach link
                this.detach();
            }
        }
       
       /**
        * Puts both ships under one ShipGroup. The target joins the owner's group when the owner
        * has one, and the owner joins the target's group when the target has one. Only a group
        * created here, when neither ship had one, is registered as a connected system on the
        * owner's owner.
        */
       private void createLink(){
           
           this.linked = true;
           ShipGroup sg = null;
           
             if(this.owner.getController() != null){
                 sg = this.owner.getController();
                 sg.add(this.owner.getTargetShip());
                 this.owner.getTargetShip().setController(sg);
             }
             if(this.owner.getTargetShip().getController() != null){
                 sg = this.owner.getTargetShip().getController();
                 sg.add(this.owner);
                 this.owner.setController(sg);
             }
             
            //create new shipgroup with both ships
            if(sg == null){
                sg = new ShipGroup();   
                sg.add(this.owner.getTargetShip());
                this.owner.getTargetShip().setController(sg);
                sg.add(owner);
                this.owner.setController(sg);
                
                this.owner.getOwner().addConnectedSystem(sg);
            }
           
       }
       
       private boolean isWithinRange(int range){
                
               // A target on another level fails at once unless it is on any layer.
               if(!(getOwner().getTargetShip().isAnyLayer() || getOwner().getTargetShip().getLevel() == getOwner().getLevel())){
                   return false;
               }
               
        
               
                // Measured between the sprite's current end points, and it must be strictly under
                // range.
                if(MathUtil.distance(link.getStartX(), link.getStartY(), link.getEndX(), link.getEndY()) < range){
                    return true;
                }

           return false;
       }
       
       public void detach(){
           // Acts only while attached, so a second call, as damage can make, does nothing.
           if(this.isAttached()){
           this.attached = false;
           this.linked = false;
           if(reelSound != null){
               reelSound.stop();
           }
           owner.setHitBox(null);
           
           this.releaseLinks();
           }
       }
       
       /**
        * Frees every ship in the owner's group, unlinks their shapes, empties the group and
        * unregisters it from the owner's owner; nothing happens when the owner has no group.
        */
       private void releaseLinks(){
           
           ShipGroup sg = null;
        
        sg = this.owner.getController();
        
        if(sg == null){
            return;
        }
        
        Iterator it3 = sg.getShips().iterator();
        while(it3.hasNext()){
            SpaceShip other = (SpaceShip)it3.next();
            other.setController(null);
            if(other.getShape() != null){
                other.getShape().setLinked(false);
            }
        }
        sg.clear();
           
        this.owner.getOwner().removeConnectedSystem(sg);
       }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        public Sound getReelSound() {
            return reelSound;
        }

        public void setReelSound(Sound reelSound) {
            this.reelSound = reelSound;
        }

        public boolean isAttached() {
            return attached;
        }

        public void setAttached(boolean attached) {
            this.attached = attached;
        }

        public boolean isLinked() {
            return linked;
        }

        public void setLinked(boolean linked) {
            this.linked = linked;
        }

        public float getReel() {
            return reel;
        }
      
}
