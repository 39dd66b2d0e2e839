/*
 * Draws a HUD panel in the lower-right corner of the screen for a ship: a translucent background,
 * a wireframe tinted by hull ratio, one indicator per weapon mount tinted by charge and condition,
 * per-slot shot counts and a column of subsystem health icons. Layout and resource paths are set
 * through setters. After that, loadImages runs once: it finds the local player's ship to fit its
 * wireframe into the background, and stores the scale, offsets and size in fields. render reads
 * those fields every frame, asks the Hud for heading markers and bottom messages, and finishes
 * with renderSubsystems. All positions are distances from the right and bottom display edges.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.battle.BeamWeapon;
import com.fenneza.fw3.battle.BurstWeapon;
import com.fenneza.fw3.battle.Entity;
import com.fenneza.fw3.battle.WeaponMount;
import com.fenneza.fw3.battle.WeaponState;
import com.fenneza.fw3.battle.WeaponSystem;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.entity.SubsystemController;
import com.fenneza.fw3.entity.Turret;
import com.fenneza.fw3.utility.Camera;
import com.fenneza.fw3.utility.PlayerRegistry;
import com.fenneza.fw3.utility.SoundEffects;
import com.fenneza.fw3.utility.text.LocalizedText;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.UnicodeFont;
import org.newdawn.slick.XMLPackedSheet;
import org.newdawn.slick.util.Log;

/**
 * State falls into three groups: layout values from setters, images built once by loadImages, and
 * a Hud reference that receives heading markers and warning messages. render is called per frame
 * with the ship to display.
 */
public class TacticalPanel {

   /**
    * x offset : pixels from right border of screen
    */
   private int panelX = 300;
   /**
    * y offset : pixels from bottom border of screen
    */
   private int panelY = 200;
   /**
    * panel padding around wireframe image
    */
   private int paddingLeft = 20;
   private int paddingRight = 20;
   private int paddingTop = 22;
   private int paddingBottom = 5;

   /**
    * wireframe image width and height (these values get overwritten and are
    * irrelevant as configuration)
    */
   private int frameWidth = 200;
   private int frameHeight = 150;

   /**
    * scale ratio of the wireframe image
    */
   private float frameScale = 1f;

   /**
    * derived from padding etc, used to track wireframe sprite offset in game
    */
   private int frameOffsetX = 20;
   private int frameOffsetY = 20;

   /**
    * horizontal offset of subsystem indicator in pixels
    */
   private int barX = 20;
   /**
    * vertical offset of subsystem indicator in pixels
    */
   private int barY = 195;

   /**
    * icon scale in panel
    */
   private float barScale = 0.6f;

   /**
    * icon spacing in panel
    */
   private int barSpacing = 21;

   /**
    * scale of weapon indicator offsets on the wireframe
    */
   private float weaponScale = 1f;

   /**
    * source data
    */
   private BattleState world;

   /**
    * image fields
    */
   private Image backgroundImage = null;
   /**
    * Stays null when the ship category gives no wireframe path or loading fails, and render then
    * skips the wireframe.
    */
   private Image wireframeImage = null;
   private Image projectileImage = null;
   /**
    * The sheet paths are also used with ".xml" appended to name the sheet's layout file. All paths
    * are read only inside loadImages, so they must be set before it runs.
    */
   private String backgroundPath = "";
   private String projectilePath = "";
   private String weaponSheetPath = "";
   private String subsystemSheetPath = "";
   /**
    * config flags
    */
   private boolean drawWeapons = true;
   /**
    * other sprite fields
    */
   private Image weaponSprite = null;
   /**
    * Both sprite fields are scratch slots that the select methods and render overwrite on every
    * frame.
    */
   private Image subsystemSprite = null;
   private XMLPackedSheet weaponSheet = null;
   private XMLPackedSheet subsystemSheet = null;

   /**
    * text font should be same as hud
    */
   private UnicodeFont font;

   /**
    * callback to parent
    */
   private Hud messageSink;


   /**
    * Appended to the projectile category name in the red bottom message shown when a slot runs
    * dry.
    */
   public static final LocalizedText OUT_OF_AMMO_MESSAGE = new LocalizedText( "hud.tactical.panel.out.of.ammo.warning",
                                                                       " out of ammo !" );
   /**
    * Creates a new instance of TacticalPanel
    */
   public TacticalPanel() {
   }

   /**
    * world is only read by loadImages to find the player's ship. hud receives heading markers and
    * bottom messages, and font draws ready and shot counts. render uses font and messageSink,
    * which the no-argument constructor leaves null.
    */
   public TacticalPanel( BattleState world, //
                         Hud hud, //
                         UnicodeFont font ) {
      this.world = world;
      this.font = font;
      this.messageSink = hud;
   }

   /**
    * Each resource is loaded in its own try block, so one failure only logs an error and leaves
    * that image or sheet null. The ship is found in the name map under the player id registered
    * for this session's slot.
    */
   public void loadImages() {
      // look up avatar
      SpaceShip target = (SpaceShip) world.getObjectsByName().get( PlayerRegistry.slotToPlayerId.get( FW3GameContainer.sessionId ) );
      // Loaded first because the wireframe fit below reads the background's width and height.
      try {
         backgroundImage = new Image( backgroundPath );
      } catch ( Exception e ) {
         Log.error( "Error in creating tactical panel : ", e );
      }

      try {
         // Any exception here, such as a missing ship, keeps the wireframe fields at their
         // defaults of scale 1, offsets 20 and a 200x150 size.
         String wirefrmPath = target.getCategory().getWireframePath();

         if ( wirefrmPath != null ) {
            wireframeImage = new Image( wirefrmPath );

            float scaleX = 1;
            float scaleY = 1;

            // The wireframe is only ever shrunk, never enlarged: each factor stays 1 when that
            // side fits inside the background minus padding. Example: a 300-wide background with
            // 20+20 padding leaves 260, so a 400-wide wireframe gives scaleX 0.65.
            if ( wireframeImage.getWidth() > ( backgroundImage.getWidth() - ( paddingLeft + paddingRight ) ) ) {
               scaleX = ( backgroundImage.getWidth() - ( paddingLeft + paddingRight ) ) / (float) wireframeImage.getWidth();
            }
            if ( wireframeImage.getHeight() > ( backgroundImage.getHeight() - ( paddingTop + paddingBottom ) ) ) {
               scaleY = ( backgroundImage.getHeight() - ( paddingTop + paddingBottom ) ) / (float) wireframeImage.getHeight();
            }

            // The smaller factor is applied to both axes to keep the aspect ratio. The limiting
            // axis fills its padded space and the other axis is centered. Example: panelY 200,
            // paddingTop 22, background height 180 leaves 153 (half 76), and a 100-high wireframe
            // at 0.65 is 65 (half 32), so frameOffsetY = 200-22-76+32 = 134.
            if ( scaleX < scaleY ) {
               frameScale = scaleX;
               frameOffsetY = panelY - paddingTop - ( ( backgroundImage.getHeight() - ( paddingTop + paddingBottom ) ) / 2 ) + ( Math.round( wireframeImage.getHeight() * frameScale ) / 2 );
               frameOffsetX = ( panelX - paddingLeft );

            } else {
               // Also taken when both factors are 1. In that case the unscaled wireframe sits at
               // the top padding and is centered horizontally.
               frameScale = scaleY;
               frameOffsetX = panelX - paddingLeft - ( ( backgroundImage.getWidth() - ( paddingLeft + paddingRight ) ) / 2 ) + ( Math.round( wireframeImage.getWidth() * frameScale ) / 2 );
               frameOffsetY = ( panelY - paddingTop );
            }

            // Stored scaled, because render draws the wireframe at exactly this size and places
            // mounts relative to its center.
            frameWidth = Math.round( wireframeImage.getWidth() * frameScale );
            frameHeight = Math.round( wireframeImage.getHeight() * frameScale );
         }
      } catch ( Exception e ) {
         Log.error( "Error in creating wireframe : ", e );
      }
      try {
         projectileImage = new Image( projectilePath );
      } catch ( Exception e ) {
         Log.error( "Error in creating projectile indicator : ", e );
      }

      try {
         // Sprite "1" is the widest-tolerance indicator, which also serves as the default before
         // any mount is examined.
         weaponSheet = new XMLPackedSheet( weaponSheetPath, weaponSheetPath + ".xml" );

         // default state
         weaponSprite = weaponSheet.getSprite( "1" );

      } catch ( Exception e ) {
         Log.error( "Error in creating weapon indicator : ", e );
      }

      try {
         subsystemSheet = new XMLPackedSheet( subsystemSheetPath, subsystemSheetPath + ".xml" );
         subsystemSprite = subsystemSheet.getSprite( "energy" );

      } catch ( Exception e ) {
         Log.error( "Error in creating subsystem indicator : ", e );
      }
   }

   /**
    * The drawing order is background, wireframe, weapon indicators, then subsystems, so each layer
    * overlays the one before. target may be any ship, but the wireframe fit was computed from the
    * player's ship in loadImages.
    */
   public void render( Graphics g,
                       SpaceShip target,
                       Camera camera ) {

      if ( backgroundImage != null ) {
         // The alpha of 220 out of 255 leaves the background slightly see-through. Its top-left
         // corner is panelX and panelY in from the right and bottom edges.
         backgroundImage.draw( FW3GameContainer.displayWidth - panelX,
                               FW3GameContainer.displayHeight - panelY,
                               new Color( 255, 255, 255, 220 ) );
      }

      if ( wireframeImage != null ) {
         // The hull ratio uses palette 2, unlike the weapon colors, which all use palette 1.
         Color wfc = ratioColor( target.getHull(), target.getCategory().getMaxHull(), 2 );
         wireframeImage.draw( FW3GameContainer.displayWidth - frameOffsetX,
                              FW3GameContainer.displayHeight - frameOffsetY,
                              frameWidth,
                              frameHeight,
                              wfc );
      }
      if ( drawWeapons ) {
         int slot = 0;
         int dotCount = 0;

         // Each non-null action slot is handled separately. autoFire is the slot's current
         // magazine, selected by its magazine index.
         for ( int s = 0; s < target.getActionSlots().length; s++ ) {
            dotCount = 0;
            if ( target.getActionSlots()[s] != null ) {
               WeaponSystem slotH = target.getActionSlots()[s];

               // stays true while no ordnance of the slot holds any charge
               boolean missedShot = true;

               WeaponState autoFire = slotH.getMagazines().get( slotH.getMagazineIndex() );

               for ( Integer wID : target.getActionSlots()[s].getOrdnance().keySet() ) {
                  dotCount++;
                  Entity w = target.getActionSlots()[s].getOrdnance().get( wID );

                  int curChargeDisplay = 0;
                  int maxChargeDisplay = 1;

                  Color colorIndex = Color.white;
                  // default case: cannon
                  curChargeDisplay = 0;
                  maxChargeDisplay = 1;
                  int ready = 0;

                  // For a BurstWeapon, the highest clip value is shown as the charge, and ready
                  // counts the clips at or above max charge. Example: clips {5,10,10} with max 10
                  // give charge 10, ready 2, and missedShot false. Only a positive clip value ever
                  // clears missedShot.
                  if ( w instanceof BurstWeapon ) {
                     int[] clips = ( (BurstWeapon) w ).getCooldowns();

                     for ( int i = 0; i < clips.length; i++ ) {

                        if ( clips[i] > 0 ) {
                           missedShot = false;
                        }
                        if ( clips[i] > curChargeDisplay ) {
                           curChargeDisplay = clips[i];
                        }
                        if ( clips[i] >= ( (BurstWeapon) w ).getMaxCharge() ) {
                           ready++;
                        }
                     }
                     maxChargeDisplay = ( (BurstWeapon) w ).getMaxCharge();
                  }
                  // For a BeamWeapon, the charge is cooldown ticks over cycle ticks, and ready is
                  // 1 only while the beam is active.
                  if ( w instanceof BeamWeapon ) {
                     curChargeDisplay = ( (BeamWeapon) w ).getCooldownTicks();
                     maxChargeDisplay = ( (BeamWeapon) w ).getCycleTicks();
                     if ( ( (BeamWeapon) w ).isActive() ) {
                        ready = 1;
                     }
                  }
                  // Guards against a zero or negative maximum before the ratio and charge
                  // divisions that follow.
                  if ( maxChargeDisplay <= 0 ) {
                     maxChargeDisplay = 1;
                  }

                  colorIndex = ratioColor( (float) curChargeDisplay, (float) maxChargeDisplay, 1 );

                  // blink when the slot has no charge left
                  if ( autoFire != null ) {
                     // The blink phase is the rounded elapsed ticks over 1000, checked for even or
                     // odd. Example: 2400 rounds to 2 (even) and gives the 20% color, while 2600
                     // rounds to 3 and gives the 0% color.
                     if ( missedShot && autoFire.isReady() ) {
                        if ( Math.round( Hud.getElapsedTicks() / 1000f ) % 2 == 0 ) {
                           colorIndex = ratioColor( 20f, 100f, 1 );
                        } else {
                           colorIndex = ratioColor( 0f, 100f, 1 );
                        }
                     }
                  }

                  // life state of mount
                  if ( !w.isAboveHalf() ) {
                     if ( Math.round( Hud.getElapsedTicks() / 1000f ) % 2 == 0 ) {
                        colorIndex = ratioColor( 20f, 100f, 1 );
                     } else {
                        colorIndex = ratioColor( 40f, 100f, 1 );
                     }
                  }
                  if ( w.isDestroyed() ) {
                     if ( Math.round( Hud.getElapsedTicks() / 1000f ) % 2 == 0 ) {
                        colorIndex = ratioColor( 10f, 100f, 1 );
                     } else {
                        colorIndex = ratioColor( 0f, 100f, 1 );
                     }
                  }

                  // hud heading marker

                  float charge = curChargeDisplay / maxChargeDisplay;
                  charge *= 100;

                  // The mount's layer serves as its heading, both for the heading marker and for
                  // the rotation of the sheet sprite.
                  int wTarget = ( (WeaponMount) w ).getLayer();

                  // A marker is drawn when the mount is at full charge or advanced mode is above
                  // 1, but only while the ship is neither destroyed nor at critical hull and the
                  // mount is not attached.
                  if ( ( charge >= 100 || Hud.getAdvancedMode() > 1 ) && //
                       !target.isDestroyed() && //
                       !target.isCriticalHull() && //
                       !( (WeaponMount) w ).isAttached() ) {
                     messageSink.drawHeadingMarker( target,
                                                    wTarget,
                                                    s,
                                                    camera,
                                                    colorIndex );
                  }

                  // mounts without position on the wireframe are not drawn
                  if ( w.getArmorBonus() == 0 && w.getShieldBonus() == 0 ) {
                     // This ends only the current ordnance iteration. The heading marker above has
                     // already been drawn, and the slot's shot count and ammo warning below still
                     // run.
                     continue;
                  }

                  // Reset to 1.5 on every pass. It multiplies the armor and shield bonuses that
                  // act as the mount's offsets from the wireframe center.
                  weaponScale = 1.5f;

                  // normal weapon sprites
                  this.weaponSprite = selectWeaponSprite( (WeaponMount) w );
                  // Weapon-sheet sprites draw at scale 1. When the ship category's sheet has a
                  // sprite named by the mount info, that sprite is used instead, scaled by
                  // frameScale so it matches the wireframe.
                  float localScale = 1f;

                  boolean seqSprite = false;

                  if ( target.getCategory().getSpriteSheet() != null && //
                       w.getInfo() != null && //
                       w.getInfo().length() > 0 ) {

                     this.weaponSprite = target.getCategory().getSpriteSheet().getSprite( w.getInfo() );
                     localScale = this.frameScale;

                     seqSprite = true;

                  }

                  if ( this.weaponSprite != null ) {

                     float indicatorOffsetX = 0;
                     float indicatorOffsetY = 0;

                     // Visible mounts use the armor bonus as x and the shield bonus as y.
                     // Otherwise the axes swap: the shield bonus becomes x and the armor bonus is
                     // subtracted from y, and the sheet sprite turns by layer-90 instead of the
                     // negated layer.
                     if ( w.isVisible() ) {
                        indicatorOffsetX = this.frameOffsetX;
                        indicatorOffsetY = this.frameOffsetY;
                        // Example: frameOffsetX 280, frameWidth 260 and armor bonus 10 give x =
                        // displayWidth - 280 + 130 + 15.
                        indicatorOffsetX = FW3GameContainer.displayWidth - indicatorOffsetX + ( frameWidth / 2 ) + ( w.getArmorBonus() * weaponScale );
                        indicatorOffsetY = FW3GameContainer.displayHeight - indicatorOffsetY + ( frameHeight / 2 ) + ( w.getShieldBonus() * weaponScale )
                                           - //
                                           ( weaponSprite.getHeight() / 2 );

                        if ( !seqSprite ) {
                           weaponSprite.setRotation( (float) ( wTarget * -1 ) );
                        } else {
                           // Category sprites are centered on the mount point by subtracting half
                           // their scaled width and height, and they are never rotated.
                           indicatorOffsetX = FW3GameContainer.displayWidth - this.frameOffsetX + ( this.frameWidth / 2 ) + ( w.getArmorBonus() * localScale )
                                              - ( this.weaponSprite.getWidth() * localScale / 2 );
                           indicatorOffsetY = FW3GameContainer.displayHeight - this.frameOffsetY + ( this.frameHeight / 2 ) + ( w.getShieldBonus() * localScale )
                                              - ( this.weaponSprite.getHeight() * localScale / 2 );
                        }

                     } else {
                        indicatorOffsetX = FW3GameContainer.displayWidth - this.frameOffsetX + ( this.frameWidth / 2 ) + ( w.getShieldBonus() * weaponScale )
                                            - ( weaponSprite.getWidth() / 2 );
                        indicatorOffsetY = FW3GameContainer.displayHeight - this.frameOffsetY + ( this.frameHeight / 2 ) - ( w.getArmorBonus() * weaponScale );

                        if ( !seqSprite ) {
                           weaponSprite.setRotation( (float) ( wTarget - 90 ) );
                        } else {
                           indicatorOffsetX = FW3GameContainer.displayWidth - this.frameOffsetX + ( this.frameWidth / 2 ) + ( w.getShieldBonus() * localScale )
                                              - ( this.weaponSprite.getWidth() * localScale / 2 );
                           indicatorOffsetY = FW3GameContainer.displayHeight - this.frameOffsetY + ( this.frameHeight / 2 ) + ( w.getArmorBonus() * localScale )
                                              - ( this.weaponSprite.getHeight() * localScale / 2 );
                        }
                     }

                     // if not operational or destroyed
                     if ( !w.isAboveHalf() ) {
                        // A mount below half or destroyed is drawn unrotated, with the sprite "9"
                        // that selectWeaponSprite chose for it.
                        weaponSprite.setRotation( 0 );
                     }
                     if ( w.isDestroyed() ) {
                        weaponSprite.setRotation( 0 );
                     }

                     weaponSprite.draw( indicatorOffsetX,
                                        indicatorOffsetY,
                                        localScale,
                                        colorIndex );

                     if ( !seqSprite && w.isAboveHalf() ) {
                        // The ready count sits at a fixed 12,11 offset from the sprite corner. It
                        // is only drawn for weapon-sheet sprites on mounts above half.
                        font.drawString( indicatorOffsetX + 12, indicatorOffsetY + 11, "" + ready );
                     }
                  }
               }

               if ( autoFire != null ) {

                  // The shot count is placed inside the panel's bottom-right padding, shifted left
                  // by the slot's scan counter and up by its cooldown. It is drawn only when the
                  // target index is above 0.
                  if ( autoFire.getTargetIndex() > 0 ) {
                     String shotCountStr = "" + ( autoFire.getShotCount() );
                     int countX = FW3GameContainer.displayWidth - panelX + backgroundImage.getWidth() - paddingRight - font.getWidth( shotCountStr ) - slotH.getScanCounter();
                     int countY = FW3GameContainer.displayHeight - panelY + backgroundImage.getHeight() - paddingBottom - font.getHeight( shotCountStr ) - slotH.getCooldown();
                     font.drawString(
                              countX,
                              countY,
                              shotCountStr );
                  }

                  // warn once when the slot has run dry
                  if ( missedShot && autoFire.isReady() && !autoFire.isDisabled() ) {
                     // Disabling the magazine before sending the message makes later frames skip
                     // this block while it stays disabled, so the warning and sound fire once. No
                     // message is sent when the magazine has no projectile.
                     autoFire.setDisabled( true );
                     Turret out = autoFire.getProjectile();

                     if ( out != null ) {
                        Message m = new Message( out.getCategory().getName() + OUT_OF_AMMO_MESSAGE.translate(),
                                                 10000,
                                                 new Color( 255, 50, 50, 255 ) );
                        this.messageSink.addBottomMessage( m );
                        SoundEffects.playWarning();
                     }
                  }
               }

            }
         }
      }

      renderSubsystems( target );

   }

   /**
    * Subsystem icons for monitoring state
    */
   private void renderSubsystems( SpaceShip target ) {
      // slot increases only when an icon is drawn, so subsystems the ship lacks leave no gaps in
      // the column.
      int slot = 0;

      // Ids 1 to 9 are checked. Id 9 falls through to the "energy" sprite in
      // selectSubsystemSprite.
      for ( int i = 1; i < 10; i++ ) {
         this.subsystemSprite = selectSubsystemSprite( i );
         if ( this.subsystemSprite != null ) {

            SubsystemController ctrl = target.getControl();

            if ( ctrl != null ) {
               if ( ctrl.hasSubsystem( target, i ) ) {

                  // Icons stack downward from barX and barY in from the right and bottom edges.
                  // Example: barY 195 and spacing 21 put the third drawn icon at displayHeight -
                  // 195 + 42.
                  int baseX = FW3GameContainer.displayWidth - this.barX;
                  int baseY = FW3GameContainer.displayHeight - this.barY;

                  // Subsystem health is read as a fraction, and percentColor turns it into a 0–100
                  // percentage. The subsystem whose id equals the spawn limit blinks to the 90%
                  // color on even periods.
                  Color sysColor = percentColor( ctrl.getSubsystemHealth( target, i ),
                                                 1 );
                  if ( target.getSpawnLimit() == i ) {
                     if ( Math.round( Hud.getElapsedTicks() / 1000f ) % 2 == 0 ) {
                        sysColor = ratioColor( 90f, 100f, 1 );
                     }
                  }
                  this.subsystemSprite.draw( baseX,
                                             baseY + ( slot * this.barSpacing ),
                                             this.barScale,
                                             sysColor );
                  slot++;
               }
            }
         }
      }
   }

   /**
    * Build weapon sprites for mode indication
    */
   private Image selectWeaponSprite( WeaponMount w ) {
      // Aim tolerance is bucketed so that wider tolerance picks a lower sprite number: 180 or more
      // gives "1", and 34 or less gives "8". Example: 120 is above 101, so it gives "4". The
      // result is also left in the weaponSprite field. Null is returned when the sheet failed to
      // load.
      int wTrg = w.getAimTolerance();

      if ( weaponSheet == null ) {
         return null;
      }

      if ( wTrg >= 180 ) {
         weaponSprite = weaponSheet.getSprite( "1" );

      } else if ( wTrg > 146 ) {
         weaponSprite = weaponSheet.getSprite( "2" );

      } else if ( wTrg > 124 ) {
         weaponSprite = weaponSheet.getSprite( "3" );

      } else if ( wTrg > 101 ) {
         weaponSprite = weaponSheet.getSprite( "4" );

      } else if ( wTrg > 79 ) {
         weaponSprite = weaponSheet.getSprite( "5" );

      } else if ( wTrg > 56 ) {
         weaponSprite = weaponSheet.getSprite( "6" );

      } else if ( wTrg > 34 ) {
         weaponSprite = weaponSheet.getSprite( "7" );

      } else {
         this.weaponSprite = weaponSheet.getSprite( "8" );
      }

      // if not operational or destroyed
      if ( !w.isAboveHalf() ) {
         // Sprite "9" overrides the tolerance choice for a mount that is below half or destroyed.
         weaponSprite = weaponSheet.getSprite( "9" );
      }
      if ( w.isDestroyed() ) {
         weaponSprite = weaponSheet.getSprite( "9" );
      }

      return weaponSprite;
   }

   /**
    * Ids 1 to 8 map to named sprites, and any other id gets "energy". The choice is also stored in
    * subsystemSprite. Null is returned when the sheet failed to load.
    */
   private Image selectSubsystemSprite( int system ) {
      if ( subsystemSheet == null ) {
         return null;
      }

      if ( system == 7 ) {
         subsystemSprite = subsystemSheet.getSprite( "cloaking" );
      } else if ( system == 6 ) {
         subsystemSprite = subsystemSheet.getSprite( "energy" );
      } else if ( system == 2 ) {
         subsystemSprite = subsystemSheet.getSprite( "engines" );
      } else if ( system == 3 ) {
         subsystemSprite = subsystemSheet.getSprite( "engines secondary" );
      } else if ( system == 5 ) {
         subsystemSprite = subsystemSheet.getSprite( "sensors" );
      } else if ( system == 4 ) {
         subsystemSprite = subsystemSheet.getSprite( "shields" );
      } else if ( system == 8 ) {
         subsystemSprite = subsystemSheet.getSprite( "tractor" );
      } else if ( system == 1 ) {
         subsystemSprite = subsystemSheet.getSprite( "weapons" );
      } else {
         subsystemSprite = subsystemSheet.getSprite( "energy" );
      }

      return subsystemSprite;
   }

   /**
    * Returns gray when top is 0. Otherwise the ratio is rounded to a percentage for
    * ColorScale.colorForHealth. Example: 20f over 100f gives 20, which is how the blink colors
    * pick fixed shades.
    */
   private Color ratioColor( float current, float top, int pallet ) {
      Color colourIndex = new Color( 100, 100, 100, 255 );
      if ( top == 0 ) {
         return colourIndex;
      }
      int perCent = Math.round( ( ( current / top ) * 100 ) );
      return ColorScale.colorForHealth( perCent, pallet );
   }

   /**
    * perc is a fraction. Example: 0.45 becomes 45 before ColorScale.colorForFuel is applied. No
    * zero check is needed because nothing is divided.
    */
   private Color percentColor( float perc, int pallet ) {
      Color colourIndex = new Color( 100, 100, 100, 255 );

      int perCent = Math.round( perc * 100 );

      return ColorScale.colorForFuel( perCent, pallet );
   }

   // Getters and setters

   public int getPanelX() {
      return panelX;
   }

   /**
    * loadImages also reads panelX to compute the frame offsets. Changing it afterwards moves the
    * background at once, but the wireframe and mounts keep positions from the old value until
    * loadImages runs again.
    */
   public void setPanelX( int panelX ) {
      this.panelX = panelX;
   }

   public int getPanelY() {
      return panelY;
   }

   public void setPanelY( int panelY ) {
      this.panelY = panelY;
   }

   public String getBackgroundPath() {
      return backgroundPath;
   }

   public void setBackgroundPath( String backgroundPath ) {
      this.backgroundPath = backgroundPath;
   }

   public String getProjectilePath() {
      return projectilePath;
   }

   public void setProjectilePath( String projectilePath ) {
      this.projectilePath = projectilePath;
   }

   public String getWeaponSheetPath() {
      return weaponSheetPath;
   }

   public void setWeaponSheetPath( String weaponSheetPath ) {
      this.weaponSheetPath = weaponSheetPath;
   }

   public int getPaddingLeft() {
      return paddingLeft;
   }

   /**
    * The padding values shape the wireframe fit only inside loadImages, although render still
    * reads paddingRight and paddingBottom live for the shot count.
    */
   public void setPaddingLeft( int paddingLeft ) {
      this.paddingLeft = paddingLeft;
   }

   public int getPaddingRight() {
      return paddingRight;
   }

   public void setPaddingRight( int paddingRight ) {
      this.paddingRight = paddingRight;
   }

   public int getPaddingTop() {
      return paddingTop;
   }

   public void setPaddingTop( int paddingTop ) {
      this.paddingTop = paddingTop;
   }

   public int getPaddingBottom() {
      return paddingBottom;
   }

   public void setPaddingBottom( int paddingBottom ) {
      this.paddingBottom = paddingBottom;
   }

   /**
    * Unlike the panel offsets, the bar settings are read live by renderSubsystems on every frame.
    */
   public void setBarX( int barX ) {
      this.barX = barX;
   }

   public void setBarY( int barY ) {
      this.barY = barY;
   }

   public void setBarScale( float barScale ) {
      this.barScale = barScale;
   }

   public void setSubsystemSheetPath( String subsystemSheetPath ) {
      this.subsystemSheetPath = subsystemSheetPath;
   }

   /**
    * Holds the factor from the last loadImages call, or 1 if no wireframe was fitted.
    */
   public float getFrameScale() {
      return frameScale;
   }
}
