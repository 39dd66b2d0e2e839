/*
 * Draws one SpaceShip as seen by a viewer ship at zoom factor scaleMult. render is the only public
 * entry point. It first decides from detection, shared facing, warpVisibility and zoom whether to
 * draw the ship at all, then picks a level of detail. Above 0.14 the full layered body is drawn.
 * Below 0.18 a coloured highlight appears, and at tiny zoom warning rings are added. The draw
 * steps share the category image's rotation and centre and the reused Color fields whiteTint and
 * flashColor, so each step sets them before drawing and the call order in render matters.
 * updateAlpha writes ship.scaleX, which the body, layers and shadow then read as their alpha.
 */
package com.fenneza.fw3.entity;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.Marker;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.scenario.FactionData;
import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.hud.Hud;

import java.util.Map;

import org.lwjgl.opengl.GL14;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageSpecial;

public class ShipRenderer {

	private final float ringScale = 0.400f;

	/**
	 * Reused tint for the body, layers, turret, target marker and shield ring. drawBody and
	 * drawSpecialLayer reset it to white and set alpha from ship.scaleX before drawing. drawTurret
	 * and drawTargetMarker draw with whatever values it last held.
	 */
	private Color whiteTint = new Color(1f, 1f, 1f, 1f);
	/**
	 * Colour given in 0–255 channels. Only drawShadow uses it, overwriting its alpha with
	 * ship.scaleX on each draw.
	 */
	private Color redTint = new Color(200, 0, 0, 255);
	/**
	 * Shared by drawHighlight, drawOffscreenIndicator and drawTintedFlash, each of which sets all
	 * four channels before drawing with it.
	 */
	private Color flashColor = new Color(1, 1,1,1);
	
	private SpaceShip ship;
	
	public ShipRenderer(GameEntity e){
		// Throws ClassCastException when the entity is not a SpaceShip, so the renderer can only
		// be built for ships.
		ship = (SpaceShip) e;
	}
	
	public void render(float viewOffsetX, float viewOffsetY, float scaleMult, Graphics g, SpaceShip viewer){
		// A ship is drawn when it is detected or is on the viewer's side. An undetected enemy
		// falls to the else branch and at most gets an off-screen indicator.
		if (ship.isDetected() || ship.getFacing() == viewer.getFacing()) {
			if (ship.isDetected() && ship.getFacing() != viewer.getFacing()) {
				// Detected enemies get a red selection circle only when zoomed out below 0.08.
				if (scaleMult < 0.08) {
					drawSelectionCircle(viewOffsetX, viewOffsetY, scaleMult, viewer, g);
				}
			}
			// The glow is drawn before any hiding check, so it still shows when the rest of the
			// ship is hidden further down.
			drawGlow(viewOffsetX, viewOffsetY, g);
			boolean isFriendly = viewer.getFacing() == ship.getFacing();
			// hideThis matters only when warpVisibility is off. Starting from true, each later
			// check overrides the earlier ones, so their order decides the result.
			boolean hideThis = true;
			if (!FW3GameContainer.warpVisibility) {
				if (ship.isSecondaryWeapon() != viewer.isSecondaryWeapon()) {
					hideThis = false;
				}
				if (ship.getSpawnIndex() < 0 && ship.isBlocking() != viewer.isSecondaryWeapon()) {
					hideThis = false;
				}
				if (ship.getSpawnIndex() < 0 && ship.isBlocking() == viewer.isSecondaryWeapon()) {
					hideThis = true;
				}
				if (ship.getFacing() < 0 || ship.getFacing() > 2) {
					hideThis = true;
				}
				// A facing outside 0..2 or a zoom below 0.025 always forces hideThis true,
				// whatever the checks above gave.
				if (scaleMult < 0.025f) {
					hideThis = true;
				}
				// When hideThis ends false, at most a tinted flash is drawn and render returns, so
				// neither the full body nor the highlight at the end is drawn.
				if (hideThis == false){
					if (!ship.markerOnly) {
						if (viewer.getNextIndex() == ship.getSpawnIndex() && viewer.isSecondaryWeapon() == true) {
							drawTintedFlash(viewOffsetX, viewOffsetY, scaleMult, viewer);
						}
					}
					return;
				}
			} 
			// Full detail only above 0.14. Between 0.14 and 0.18 the highlight at the end is drawn
			// on top of the body as well.
			if (scaleMult > 0.14) {
				if (!ship.markerOnly) {
					// Must run before any layer is drawn, because the layers and body use
					// ship.scaleX as their alpha.
					updateAlpha(scaleMult, viewer);
					// drawShadow rotates the shared category image to getY(), so it has to
					// come before the rotation is set again for the body.
					if (FW3GameContainer.displayServerGhost && ship.getSpawnIndex() >= 0) {
						drawShadow(viewOffsetX, viewOffsetY, scaleMult);
					}

					// Painter's order: outer layer, weapon slots of module 1, effects, then the
					// body and turret. After them come subsystems, weapon slots of module 0,
					// auxiliary bounds and the inner layer, each drawn over the previous ones.
					drawOuterLayer(viewOffsetX, viewOffsetY, scaleMult, viewer, g);
					drawWeaponSlots(viewOffsetX, viewOffsetY, g, 1);
					drawEffects(viewOffsetX, viewOffsetY, g);
					
					// drawShadow leaves the shared category image rotated to getY(), so the
					// rotation is restored here. drawBody sets only the centre and depends on this
					// line.
					ship.getCategory().getImage().setRotation(ship.getHeading() + ship.getVelocityY());
					drawBody(viewOffsetX, viewOffsetY, scaleMult, viewer, g);
					drawTurret(viewOffsetX, viewOffsetY, scaleMult, viewer, g);

					drawSubsystems(viewOffsetX, viewOffsetY, g);
					drawWeaponSlots(viewOffsetX, viewOffsetY, g, 0);
					drawAuxiliary(viewOffsetX, viewOffsetY, g);
					
					drawInnerLayer(viewOffsetX, viewOffsetY, scaleMult, viewer, g);
					drawAttachments(viewOffsetX, viewOffsetY, scaleMult);
					float x = ship.getCenterX() + viewOffsetX - getScaledWidth() / 2.0f;
					float y = ship.getCenterY() + viewOffsetY - getScaledHeight() / 2.0f;
					// The in-view test uses the body's top-left corner, computed the same way
					// drawBody does. Shield ring and status effects are skipped for ships outside
					// it.
					if (ship.isInView(x, y, scaleMult)) {
						drawShieldRing(viewOffsetX, viewOffsetY, viewer, g);
						drawStatusEffects(viewOffsetX, viewOffsetY, viewer, g);
					}
					drawTargetMarker(viewOffsetX, viewOffsetY, viewer);
					drawLockRing(viewOffsetX, viewOffsetY, viewer);
				} else {
					// Marker-only ships get only their particle attachments, aura and marker
					// sprite.
					drawAttachments(viewOffsetX, viewOffsetY, scaleMult);
					drawMarker(viewOffsetX, viewOffsetY, scaleMult);
				}
			}
		} else {
			if (scaleMult < 0.08) {
				drawOffscreenIndicator(viewOffsetX, viewOffsetY, scaleMult, viewer);
			}
			return;
		}
		// Also reached by hidden ships (hideThis true) at low zoom, which then show only the
		// highlight and warning rings.
		if (scaleMult < 0.18 && !ship.markerOnly) {
			drawHighlight(viewOffsetX, viewOffsetY, scaleMult, viewer);
			drawWarningRings(viewOffsetX, viewOffsetY, scaleMult, viewer, g);
		}
	}

	private void drawWarningRings(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer, Graphics g) {
		// Runs only with HUD detail one, for 0 < scaleMult <= 0.025 and a spawn index of 0 or
		// more. Zero zoom is rejected before the division below.
		if (!Hud.isDetailOne()) {
			return;
		}
		if (scaleMult <= 0) {
			return;
		}
		if (scaleMult > 0.025) {
			return;
		}
		if (ship.getSpawnIndex() < 0) {
			return;
		}
		
		// Grows as the view zooms out. Example: scaleMult 0.0125 gives magicScale 2, warningSize
		// 2000, ringConverge 600 and a spacing of 500 between rings.
		float magicScale = (0.025f / scaleMult);
		int warningSize = Math.round(1000 * magicScale);
		if (Hud.getAdvancedMode() > 0) {
			// In advanced mode 1, only the viewer's own spawn-index ship or the viewer's current
			// target shows rings.
			if (Hud.getAdvancedMode() == 1 && viewer.getSpawnIndex() != ship.getSpawnIndex() 
					&& (viewer.getTargetShip() == null || !viewer.getTargetShip().equals(ship))) {
				return;
			}
			float direction = ship.getHeading();
			int ringConverge = Math.round(300 * magicScale);
			
			// Example: ring radius 100 at scaleMult 0.0125 gives a first ring at 2100, then 2600,
			// 3100 and so on.
			int warningBuffer = Math.round(ship.getCategory().getRingRadius() + warningSize);
			float x = ship.getCenterX() + viewOffsetX;
			float y = ship.getCenterY() + viewOffsetY;
			Color baseColor = Color.red;
			if (viewer.getFacing() == ship.getFacing()) {
				baseColor = Color.blue;
			}
			//The more to fire, the more warning rings
			for (int ii = 0; ii < ship.getPrimaryScale(); ii++) {
				Hud.drawRotatedMarkerColor(x, y, direction, Math.round(warningBuffer + (250f * magicScale) * ii), ringConverge, baseColor);
				// The break comes after the draw at ii = 5, so at most six rings are drawn even
				// when getPrimaryScale() is larger.
				if (ii > 4) {
					break;
				}
			}
		}
		
	}

	private void drawOuterLayer(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer, Graphics g) {
		if (ship.getCategory().getOuterLayer() != null) {
			// The outer layer is drawn under the body and the inner layer over it. A null layer is
			// simply skipped.
			drawSpecialLayer(ship.getCategory().getOuterLayer(), viewOffsetX, viewOffsetY, scaleMult, viewer, g);
		}
	}
	
	private void drawInnerLayer(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer, Graphics g) {
		if (ship.getCategory().getInnerLayer() != null) {
			drawSpecialLayer(ship.getCategory().getInnerLayer(), viewOffsetX, viewOffsetY, scaleMult, viewer, g);
		}
	}
	
	private void drawSpecialLayer(ImageSpecial img, float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer, Graphics g) {
		float x = ship.getCenterX() + viewOffsetX - getScaledWidth() / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - getScaledHeight() / 2.0f;
		// The layer image gets the same heading-plus-velocityY rotation as the body, centred on
		// the scaled size, so the two stay aligned.
		img.setRotation(ship.getHeading() + ship.getVelocityY());
		img.setCenterOfRotation(getScaledWidth() / 2.0f, getScaledHeight() / 2.0f);
        if (ship.isInView(x, y, scaleMult)) {
        	// The tint is reset to white on every call because another draw may have left a
        	// faction colour in it.
        	whiteTint.r = 1f;
        	whiteTint.g = 1f;
        	whiteTint.b = 1f;
        	whiteTint.a = ship.scaleX;
        	if (ship.isBoosting()) {
        		if (ship.getFacing() == viewer.getFacing()) {
        			// A boosting ship on the viewer's side is tinted by its category colour with
        			// alpha 1, which replaces the scaleX fade.
        			setColorByName(whiteTint, ship.getCategory().getColorName(), 1f);
        		}
        	}
    		if (!ship.isBoostReady()) {
    			img.draw(x, y, getScaledWidth(), getScaledHeight(), whiteTint);
    		} else {
    			// While boost is ready, the distorted draw is used with the ship's alpha as its
    			// extra parameter.
    			img.drawDistorted(x, y, getScaledWidth(), getScaledHeight(), whiteTint, ship.getAlpha());
    		}
    	} 
	}
	
	private void drawSubsystems(float viewOffsetX, float viewOffsetY, Graphics g){
		for (int i = 0; i < ship.getActionSlots().length; i++) {
			// Empty action slots are null entries and are skipped.
			if (ship.getActionSlots()[i] == null) {
				continue;
			}
			
			ship.getActionSlots()[i].draw(viewOffsetX, viewOffsetY, g);
		}
	}
	
	
	private void drawAuxiliary(float viewOffsetX, float viewOffsetY, Graphics g) {
		if (ship.getBounds() == null) {
			return;
		}
		ship.getBounds().draw(viewOffsetX, viewOffsetY, ship.getTargetShip(), g);

	}

	private void drawWeaponSlots(float viewOffsetX, float viewOffsetY, Graphics g, int module) {
		for (Projectile weaponSlot: ship.pendingList) {
			// Only projectiles whose owner id equals the module are drawn. render passes 1 for the
			// pass under the body and 0 for the pass over it, so entries with other ids are not
			// drawn here.
			if (module == weaponSlot.getOwnerId()) {
				weaponSlot.draw(viewOffsetX, viewOffsetY, ship.getTargetShip(), g);
			}
		}
	}

	private void drawMarker(float viewOffsetX, float viewOffsetY, float scaleMult) {
		if (ship.markerVisible) {
			float x = ship.getCenterX() + viewOffsetX;
			float y = ship.getCenterY() + viewOffsetY;
        	// Unlike the body, the in-view test here uses the ship's centre rather than a top-left
        	// corner.
        	if (ship.isInView(x, y, scaleMult)) {
        		// A marker effect takes precedence over the marker image. The image is centred on
        		// the ship and rotated by heading minus 90 degrees.
        		if (ship.markerEffect != null) {
    	    		ship.markerEffect.render(x, y);
            	} else if (ship.markerImage != null) {
            		ship.markerImage.draw(x - ship.markerSize / 2, y - ship.markerSize / 2, ship.markerSize, ship.markerSize, Color.white, ship.getHeading() - 90f);
            	}
        	}
		}
	}

	private void drawAttachments(float viewOffsetX, float viewOffsetY, float scaleMult) {
		float x = ship.getCenterX() + viewOffsetX;
		float y = ship.getCenterY() + viewOffsetY;

		float direction = ship.getHeading();
		for (ParticleEffect pe : ship.getChildren()) {
			// Children that have stopped emitting are skipped. The aura is drawn whenever one is
			// set.
			if (pe.isEmitting()) {
				pe.render(x, y, direction);
			}
		}

		if (ship.getAura() != null) {
			ship.getAura().render(x, y, direction);
		}
		
	}

	private void drawBody(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer, Graphics g) {
		float x = ship.getCenterX() + viewOffsetX - getScaledWidth() / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - getScaledHeight() / 2.0f;
        
		// The centre is set here on every call because other methods move it on the shared image.
		// The rotation itself is set by render just before this call.
		ship.getCategory().getImage().setCenterOfRotation(getScaledWidth() / 2.0f, getScaledHeight() / 2.0f);
		
        if (ship.isInView(x, y, scaleMult)) {
        	whiteTint.r = 1f;
        	whiteTint.g = 1f;
        	whiteTint.b = 1f;
        	whiteTint.a = ship.scaleX;
        	if (ship.isBoosting()) {
        		if (ship.getFacing() == viewer.getFacing()) {
        			setColorByName(whiteTint, ship.getCategory().getColorName(), 1f);
        		}
        	}
        	if (ship.getAnimation() != null) {
        		// An animation replaces the body image and is drawn at the unscaled category size,
        		// so the speed multipliers do not stretch it.
        		ship.getAnimation().draw(x, y, ship.getCategory().getWidth(), ship.getCategory().getHeight());
    		} else if (ship.getCategory().hasOverlay()) {
    			
    			// With an overlay, the base image is drawn only when renderBaseUnderComposite is set. The
    			// overlay is drawn either way.
    			if (FW3GameContainer.renderBaseUnderComposite) {
	        		if (!ship.isBoostReady()) {
		    			ship.getCategory().getImage().draw(x, y, getScaledWidth(), getScaledHeight(), whiteTint);
		    		} else {
		    			ship.getCategory().getImage().drawDistorted(x, y, getScaledWidth(), getScaledHeight(), whiteTint, ship.getAlpha());
		    		}
    			}
				// The overlay is drawn whether or not the base image underneath was drawn.
				drawFlash2(viewOffsetX, viewOffsetY, viewer); 
    		} else {
    		    drawBodyImage(x, y);
        	}
    	} 
	}

	private void drawBodyImage(float x, float y) {
		if (!ship.isBoostReady()) {
			ship.getCategory().getImage().draw(x, y, getScaledWidth(), getScaledHeight(), whiteTint);
		} else {
			ship.getCategory().getImage().drawDistorted(x, y, getScaledWidth(), getScaledHeight(), whiteTint, ship.getAlpha());
		}
	}

	private void drawFlash2(float viewOffsetX, float viewOffsetY, SpaceShip viewer) {
		// The overlay uses getOverlaySize with the same multipliers as the body, and rotates by
		// heading alone, without velocityY.
		float x = ship.getCenterX() + viewOffsetX - getScaledRadiusX() / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - getScaledRadiusY() / 2.0f;
		if (ship.overlayImage != null) {
			ship.overlayImage.setCenterOfRotation(getScaledRadiusX() / 2.0f, getScaledRadiusY() / 2.0f);
			ship.overlayImage.setRotation(ship.getHeading());
			if (!ship.isBoostReady()) {
				ship.overlayImage.draw(x, y, getScaledRadiusX(), getScaledRadiusY(), whiteTint);
			} else {
				ship.overlayImage.drawDistorted(x, y, getScaledRadiusX(), getScaledRadiusY(), whiteTint, ship.getAlpha());
			}
    	}
	}

	private void drawTargetMarker(float viewOffsetX, float viewOffsetY, SpaceShip viewer) {
		if (!Hud.isDetailOne()) {
			return;
		}
		if (viewer.getTargetShip() != null && viewer.getTargetShip().equals(ship)) {
			// The marker square is the larger of width and height, each enlarged by its own share
			// over Hud.maxTargets. Example: width 200, height 100, maxTargets 4 gives max(250,
			// 125) = 250.
			float size = Math.max(ship.getCategory().getWidth() + ship.getCategory().getWidth() / Hud.maxTargets, 
					ship.getCategory().getHeight() + ship.getCategory().getHeight() / Hud.maxTargets);
			
			int maxSize = 140;
			// Never smaller than 140, so small ships still get a readable marker.
			if (size < maxSize) {
				size = maxSize;
			}
			float xx = ship.getCenterX() + viewOffsetX - size / 2.0f;
     		float yy = ship.getCenterY() + viewOffsetY - size / 2.0f;

     		
			// Enemy targets use targetImage and allied targets use alliedTargetImage, chosen by
			// comparing the target's facing with the viewer's.
			if (Hud.targetImage != null && viewer.getFacing() != viewer.getTargetShip().getFacing()) {
				Hud.targetImage.draw(xx, yy, size, size, whiteTint);
			} 
			if (Hud.alliedTargetImage != null && viewer.getFacing() == viewer.getTargetShip().getFacing()) {
				Hud.alliedTargetImage.draw(xx, yy, size, size, whiteTint);
			}
		}
	}
	
	private void drawLockRing(float viewOffsetX, float viewOffsetY, SpaceShip viewer) {
		if (!Hud.isDetailOne()) {
			return;
		}
		// Draws this ship's lock on its own target, not the viewer's.
		if (ship.getTargetShip() == null) {
			return;
		}
		int baseSize = 10;
		// Ships with a negative spawn index need advanced mode 2 or more, and their ring sits 40
		// beyond the radius instead of 10.
		if (Hud.getAdvancedMode() < 2 && ship.getSpawnIndex() < 0) {
			return;
		}
		if (ship.getSpawnIndex() < 0) {
			baseSize = 40;
		}
		// The ring appears only when this ship is targeting the viewer, and either advanced mode
		// is on or the ship's parent is a turret.
		if (ship.getTargetShip().equals(viewer) && ((Hud.getAdvancedMode() > 0) 
				|| (ship.getParent() != null && ship.getParent().isTurret()))) {
			// The marker points along the bearing from this ship to the viewer.
			float direction = MathUtil.bearing(ship.getCenterX(), ship.getCenterY(), 
					viewer.getCenterX(), viewer.getCenterY());

			int size2 = 20;
			if (ship.getParent() != null && ship.getParent().isTurret()) {
				size2 = 40;
				baseSize = 40;
			}
			// Example: ring radius 60 with base 10 gives 70. A turret parent raises both base and
			// size2 to 40, giving 100.
			int size = Math.round((float)ship.getCategory().getRingRadius() 
					+ (float)baseSize);
			Hud.drawRotatedMarker(ship.getCenterX() + viewOffsetX, ship.getCenterY() + viewOffsetY, direction, size, size2);
		}
		
	}

	private void drawTurret(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer, Graphics g) {
		if (ship.getWeaponMount() == null) {
			return;
		}
		if (ship.getWeaponMount().getImage() == null) {
			return;
		}
		// The turret uses the unscaled category size, so it does not stretch with the speed
		// multipliers the way the body does.
		float x = ship.getCenterX() + viewOffsetX - ship.getCategory().getWidth() / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - ship.getCategory().getHeight() / 2.0f;
		ship.getWeaponMount().getImage().setCenterOfRotation(ship.getCategory().getWidth() / 2.0f, ship.getCategory().getHeight() / 2.0f);
		ship.getWeaponMount().getImage().setRotation(ship.getHeading() + ship.getVelocityY());
        
        if (ship.isInView(x, y, scaleMult)) {
        	// While the mount is activating or deactivating, the distorted draw is driven by its
        	// progress. A visible mount is also drawn normally, so both can appear in the same
        	// frame.
        	boolean isBoostReady = ship.getWeaponMount().isActivating() || ship.getWeaponMount().isDeactivating();
        	if (isBoostReady) {
    			ship.getWeaponMount().getImage().drawDistorted2(x, y, 
    					ship.getCategory().getWidth(), ship.getCategory().getHeight(), whiteTint, ship.getWeaponMount().getProgress());
    		} 
        	if (ship.getWeaponMount().isVisible()) {
        		ship.getWeaponMount().getImage().draw(x, y, ship.getCategory().getWidth(), 
						ship.getCategory().getHeight(), whiteTint);
        	}
    	}
	}

	//Draws a red-tinted copy of the body at the shadow position
	private void drawShadow(float viewOffsetX, float viewOffsetY, float scaleMult) {
		// Positioned from getX() and getY() rather than the centre, and rotated to getY(). This is
		// why render draws it before resetting the body rotation.
		float x = ship.getX() + viewOffsetX - getScaledWidth() / 2.0f;
		float y = ship.getY() + viewOffsetY - getScaledHeight() / 2.0f;
        if (ship.isInView(x, y, scaleMult)) {
        	ship.getCategory().getImage().setRotation(ship.getY());
        	redTint.a = ship.scaleX;
        	ship.getCategory().getImage().draw(x, y, getScaledWidth(), getScaledHeight(), redTint);
    	}
	}

	private void updateAlpha(float scaleMult, SpaceShip viewer) {
		float scaleZones = 0f;
		// The fade rises by 0.2 for every 0.01 step of zoom below 0.12: at 0.12 or above it is 0,
		// and at 0.08 or below it is 1. render calls this only above 0.14, so on that path it is
		// 0.
		if (scaleMult > 0.12) {
			scaleZones = 0f;
		} else if (scaleMult > 0.11) {
			scaleZones = 0.2f;
		} else if (scaleMult > 0.1) {
			scaleZones = 0.4f;
		} else if (scaleMult > 0.09) {
			scaleZones = 0.6f;
		} else if (scaleMult > 0.08) {
			scaleZones = 0.8f;
		} else {
			scaleZones = 1f;
		}

		if (ship.detected || ship.getFacing() == viewer.getFacing()) {
			if (ship.isBoosting()) {
				// Example: minLevel 1000 and rank 1000 give newLevel 1.0, so ship.alpha becomes
				// 0.4. This overwrites ship.alpha, and the value persists into later frames.
				float newLevel = (float)(ship.getMinLevel() + ship.getRank()) / 2000f;
				ship.alpha = (float) 0.40f * newLevel;
			}
		}

		// The subtraction is clamped at 0, so a large fade makes the body fully transparent rather
		// than negative.
		ship.scaleX = ship.alpha - scaleZones;
		if (ship.scaleX < 0f) {
			ship.scaleX = 0f;
		}
	}

	private void drawHighlight(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer) {
		if (ship.getCategory().getFlashImage() == null) {
			return;
		}

		float x = 0.0f;
		float y = 0.0f;
		// The two branches differ only in dividing by 2 versus 2.0f. Nebula and planet categories
		// always take the float branch.
		if (FW3GameContainer.needsRestart && !ship.getCategory().getName().contains("nebula") && !ship.getCategory().getName().contains("planet")) {
			x = ship.getCenterX() + viewOffsetX - ship.getCategory().getWidth() / 2;
			y = ship.getCenterY() + viewOffsetY - ship.getCategory().getHeight() / 2;
		} else {
			x = ship.getCenterX() + viewOffsetX - ship.getCategory().getWidth() / 2.0f;
			y = ship.getCenterY() + viewOffsetY - ship.getCategory().getHeight() / 2.0f;
		}		
		int haloSize = 700; 
		// The halo size steps with category width: under 100 gives 700, under 200 gives 900, under
		// 800 gives 1100, otherwise 3000.
		if (ship.getCategory().getWidth() < 100) {
			haloSize = 700;
		} else if (ship.getCategory().getWidth() < 200) {
			haloSize = 900;
		} else if (ship.getCategory().getWidth() < 800) {
			haloSize = 1100;
		} else {
			haloSize = 3000;
		}
		float scaleZones = 0f;
		// Used directly as alpha, so the highlight fades in as the view zooms out. Example:
		// scaleMult 0.155 gives 0.6, and 0.14 or below gives fully opaque.
		if (scaleMult > 0.18) {
			scaleZones = 0f;
		} else if (scaleMult > 0.17) {
			scaleZones = 0.2f;
		} else if (scaleMult > 0.16) {
			scaleZones = 0.4f;
		} else if (scaleMult > 0.15) {
			scaleZones = 0.6f;
		} else if (scaleMult > 0.14) {
			scaleZones = 0.8f;
		} else {
			scaleZones = 1f;
		}

		String shipColor = ship.getCategory().getColorName();

		flashColor.a = scaleZones;
		// Online, own-side ships are blue, facing 3 is white and other sides are red. Offline, the
		// category colour name decides.
		if (FW3GameContainer.networkConnected) {
			if (viewer.getFacing() == ship.getFacing()) {
				flashColor.r = 0.2f;
				flashColor.g = 0.2f;
				flashColor.b = 1f;
			} else {
				if (3 == ship.getFacing()) {
					flashColor.r = 1f;
					flashColor.g = 1f;
					flashColor.b = 1f;
				} else {
					flashColor.r = 1.0f;
					flashColor.g = 0.2f;
					flashColor.b = 0.2f;
				}

			}
			// Marked ships are recoloured by sort key instead of facing. A sort key of 3 or -1
			// gives an olive tone.
			if (ship.isMarked()) {
				if (viewer.getFacing() == ship.getSortKey()) {
					flashColor.r = 0.2f;
					flashColor.g = 0.2f;
					flashColor.b = 1f;
				} else {
					if (3 == ship.getSortKey() 
							|| -1 == ship.getSortKey()) {
						flashColor.r = 0.5f;
						flashColor.g = 0.5f;
						flashColor.b = 0.2f;
					} else {
						flashColor.r = 1.0f;
						flashColor.g = 0.2f;
						flashColor.b = 0.2f;
					}
				}
			}
		} else {
			setColorByName(flashColor, shipColor, scaleZones);
		}
			
		
		// In this branch the flash image is drawn as a square halo centred on the ship. Example:
		// width 100 with halo 900 places it 400 left of x.
		if (FW3GameContainer.needsRestart && !ship.getCategory().getName().contains("nebula") && !ship.getCategory().getName().contains("planet")) {
			// For the highlight flash if zoomed too far
			if (scaleMult < 0.025) {
				haloSize = haloSize * 2;
			}
			ship.getCategory().getFlashImage().draw(x - (haloSize / 2 - ship.getCategory().getWidth() / 2), 
					y - (haloSize / 2 - ship.getCategory().getHeight() / 2), haloSize, haloSize, flashColor);
		} else {
			// Nebulae and planets flash their own image at normal size instead of a halo.
			if (ship.getCategory().getName().contains("nebula") || ship.getCategory().getName().contains("planet")) {
				ship.getCategory().getImage().setRotation(ship.getHeading());
				ship.getCategory().getImage().drawFlash(x, y, ship.getCategory().getWidth(), ship.getCategory().getHeight(), flashColor);
			} else {
				int multiplier = 2;
				// For the highlight flash if zoomed too far
				if (scaleMult < 0.025) {
					float baseConversion = 0.05f;
					// Below 0.025 the multiplier grows with zoom-out. Example: scaleMult 0.01
					// gives round(2 * 0.05 / 0.01) = 10, so the flash is ten times the category
					// size, centred on the ship.
					multiplier = Math.round(multiplier * (baseConversion / scaleMult));
				}
				ship.getCategory().getImage().setCenterOfRotation(ship.getCategory().getWidth()* ((float)multiplier / 2), ship.getCategory().getHeight() * ((float)multiplier / 2));
				ship.getCategory().getImage().setRotation(ship.getHeading());
				ship.getCategory().getImage().drawFlash(x - (ship.getCategory().getWidth() * multiplier / 2- ship.getCategory().getWidth() / 2), 
						y - (ship.getCategory().getHeight() * multiplier / 2 - ship.getCategory().getHeight() / 2), 
						ship.getCategory().getWidth() * multiplier, ship.getCategory().getHeight() * multiplier, flashColor);
				// Puts the shared image's centre back to half the unscaled size after the enlarged
				// draw.
				ship.getCategory().getImage().setCenterOfRotation(ship.getCategory().getWidth() / 2.0f, ship.getCategory().getHeight() / 2.0f);
			}
		}
	}
	
	private void drawSelectionCircle(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer, Graphics g) {
		if (ship.isSelectionHidden()) {
			return;
		}
		// Only spawn indices above 0 that are not destroyed and have a facing of 2 or less get a
		// circle.
		if (ship.getSpawnIndex() <= 0) {
			return;
		}
		if (ship.isDestroyed()) {
			return;
		}
		if (ship.getFacing() > 2) {
			return;
		}
		// The circle's diameter is the ship's scaled size, centred on the ship.
		float haloSize = ship.getScaledSize();

		float x = ship.getCenterX() + viewOffsetX - haloSize / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - haloSize / 2.0f;
		g.setColor(Color.red);
		
		g.drawOval(x, y, haloSize, haloSize);
		
	}

	//Red flash at the ship's off-screen indicator position
	private void drawOffscreenIndicator(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer) {
		// A last position of (0, 0) is treated as no known position, and nothing is drawn.
		if (ship.getLastX() == 0 && ship.getLastY() == 0) {
			return;
		}
		if (ship.getCategory().getFlashImage() == null) {
			return;
		}

		float x = 0.0f;
		float y = 0.0f;
		if (ship.getCategory().getName().contains("nebula") || ship.getCategory().getName().contains("planet")) {
			return;
		}

		// Drawn at the last known position rather than the current centre, as a fixed 1500 halo in
		// opaque red.
		x = ship.getLastX() + viewOffsetX - ship.getCategory().getWidth() / 2.0f;
		y = ship.getLastY() + viewOffsetY - ship.getCategory().getHeight() / 2.0f;
		
		int haloSize = 1500;
		
		flashColor.a = 1f;
		
		flashColor.r = 1.0f;
		flashColor.g = 0.2f;
		flashColor.b = 0.2f;
		
			
		
		ship.getCategory().getFlashImage().draw(x - (haloSize / 2 - ship.getCategory().getWidth() / 2), 
				y - (haloSize / 2 - ship.getCategory().getHeight() / 2), haloSize, haloSize, flashColor);

	}

	private void drawTintedFlash(float viewOffsetX, float viewOffsetY, float scaleMult, SpaceShip viewer) {
		if (ship.getCategory().getFlashImage() == null) {
			return;
		}
		float x = ship.getCenterX() + viewOffsetX - ship.getCategory().getWidth() / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - ship.getCategory().getHeight() / 2.0f;
		// Always fully opaque. Colour follows the same facing and colour-name rules as the
		// highlight, without the facing-3 and marked cases.
		float alpha = 1f;
		String shipColor = ship.getCategory().getColorName();
		flashColor.a = alpha;
		if (FW3GameContainer.networkConnected) {
			if (viewer.getFacing() == ship.getFacing()) {
				flashColor.r = 0.2f;
				flashColor.g = 0.2f;
				flashColor.b = 1f;
			} else {
				flashColor.r = 1.0f;
				flashColor.g = 0.2f;
				flashColor.b = 0.2f;
			}
			
		} else {
			setColorByName(flashColor, shipColor, alpha);
		}
		// Rotates by heading only. This leaves the shared image's rotation changed for the next
		// user.
		ship.getCategory().getImage().setRotation(ship.getHeading());
		ship.getCategory().getImage().drawFlash(x, y, ship.getCategory().getWidth(), ship.getCategory().getHeight(), flashColor);

	}

	private void setColorByName(Color flashColor, String shipColor, float alpha) {
		// Six names are recognised, compared case-sensitively. Any other name, including null,
		// gives white.
		if ("blue".equals(shipColor)) {
			setRgba(flashColor, 0.2f, 0.2f, 1f, alpha);
		} else if ("green".equals(shipColor)) {
			setRgba(flashColor, 0.2f, 1f, 0.2f, alpha);
		} else if ("red".equals(shipColor)) {
			setRgba(flashColor, 1f, 0.2f, 0.2f, alpha);
		} else if ("yellow".equals(shipColor)) {
			setRgba(flashColor, 1f, 0.9f, 0.2f, alpha);
		} else if ("purple".equals(shipColor)) {
			setRgba(flashColor, 0.5f, 0.2f, 1f, alpha);
		} else if ("orange".equals(shipColor)) {
			setRgba(flashColor, (float)0.92f, 0.44f, 0.04f, alpha);
		} else {
			setRgba(flashColor, 1f, 1f, 1f, alpha);
		}
	}

	private void setRgba(Color flashColor, float r, float g, 
			float b, float a) {
		flashColor.r = r;
		flashColor.g = g;
		flashColor.b = b;
		flashColor.a = a;
	}
	private void drawShieldRing(float viewOffsetX, float viewOffsetY, SpaceShip viewer, Graphics g) {
		if (!Hud.isDetailTwo()) {
			return;
		}
		if (!ship.getStatistics().isActive()) {
			return;
		}
		if (ship.getStatistics().isDisabled()) {
			return;
		}
		// The halo size is the statistics power output times the speed multiplier. Example: 301
		// truncates to 301, giving a rotation centre of 150 by integer division.
		float x = ship.getCenterX() + viewOffsetX - getHaloSize() / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - getHaloSize() / 2.0f;
		if (ship.shieldImage != null) {
			int tempHaloSize = (int)getHaloSize();
			ship.shieldImage.setCenterOfRotation(tempHaloSize / 2, tempHaloSize / 2);
			ship.shieldImage.setRotation(ship.getHeading() + 225);
			
			if (Hud.isVisible()) {
				// Additive blending is switched on only while the HUD is visible, and is set back
				// to (1, 0, 1, 0) right after the draw.
				g.setDrawMode(Graphics.MODE_ADD);
				GL14.glBlendFuncSeparate(770, 1, 770, 1);  
			}
			// The ship with the viewer's spawn index is drawn untinted. Others use whiteTint as it
			// was last left.
			if (ship.getSpawnIndex() == viewer.getSpawnIndex()) {
				ship.shieldImage.draw(x, y, tempHaloSize, tempHaloSize);
			} else {
				ship.shieldImage.draw(x, y, tempHaloSize, tempHaloSize, whiteTint);
			}
			if (Hud.isVisible()) {
				GL14.glBlendFuncSeparate(1, 0, 1, 0);  
				g.setDrawMode(Graphics.MODE_NORMAL);
			}
			
		}
		
	
	}
	private void drawStatusEffects(float viewOffsetX, float viewOffsetY, SpaceShip viewer, Graphics g) {
		if (!ship.getStatistics().isActive()) {
			return;
		}
		if (ship.getStatistics().isDisabled()) {
			return;
		}
		float x = ship.getCenterX() + viewOffsetX - getHaloSize() / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - getHaloSize() / 2.0f;
		// Additive blending is switched on here and set back after the loop, even when there is no
		// shield effect image.
		g.setDrawMode(Graphics.MODE_ADD);
		GL14.glBlendFuncSeparate(770, 1, 770, 1);  
		if (ship.getCategory().getShieldEffectImage() != null) {
			ship.getCategory().getShieldEffectImage().setCenterOfRotation(getHaloSize() / 2.0f, getHaloSize() / 2.0f);
			for (Map.Entry<Integer, Marker> mapMarker : ship.getStatistics().getMarkers().entrySet()) {
				Marker marker = mapMarker.getValue();
				// Each marker draws one copy of the effect image, rotated by heading plus the
				// marker's position, with alpha equal to marker intensity times ship alpha.
				ship.getCategory().getShieldEffectImage().setRotation(ship.getHeading() + marker.getPosition());
				Color tempColor = ship.getStatistics().getNamedColor(ship.getCategory().getShieldTint(), 
						marker.getIntensity() * ship.getAlpha());
				ship.getCategory().getShieldEffectImage().draw(x, y, getHaloSize(), getHaloSize(), tempColor);
			}
		}
		GL14.glBlendFuncSeparate(1, 0, 1, 0);  
		g.setDrawMode(Graphics.MODE_NORMAL);
	
	}
	
	private void drawGlow(float viewOffsetX, float viewOffsetY, Graphics g) {
		
		if (!ship.glowing && !ship.fading) {
			return;
		} 
		float zoom = 1f;
		// zoom = 1 + 4·sin(glowAngle/2). Example: glowAngle 180 gives zoom 5. An angle of 0, or
		// 360 and above, leaves zoom at 1, and nothing is drawn.
		if (ship.glowAngle < 360) {
			zoom = 1 + 4*MathUtil.sinDegrees((ship.glowAngle / 2));
		}
		if (zoom == 1f) {
			return;
		}
		float imgRadius = 4f;
		// The faction image is sized at four times the scaled size, multiplied by zoom, and
		// centred on the ship.
		int glowSize = Math.round(imgRadius * ship.getScaledSize());
		float x = ship.getCenterX() + viewOffsetX - glowSize * zoom / 2.0f;
		float y = ship.getCenterY() + viewOffsetY - glowSize * zoom / 2.0f;
		g.setDrawMode(Graphics.MODE_ADD);
		GL14.glBlendFuncSeparate(770, 1, 770, 1);  
		FactionData t = ship.getCategory().getFaction();
		if (t != null) {
			Image source = t.getImage();
			if (source != null) {
				source.setCenterOfRotation(glowSize * zoom / 2.0f, glowSize * zoom / 2.0f);
				source.setRotation(ship.getHeading());
				source.draw(x, y, glowSize * zoom, glowSize * zoom);
			}
		}
		GL14.glBlendFuncSeparate(1, 0, 1, 0);  
		g.setDrawMode(Graphics.MODE_NORMAL);
	}
	private void drawEffects(float viewOffsetX, float viewOffsetY, Graphics g) {
		ship.getPrimaryPart().render(viewOffsetX, viewOffsetY, g);
	}
	private void drawRangeCircle(float viewOffsetX, float viewOffsetY, Graphics g) {
		if (MainGameState.vignetteImage == null) {
			return;
		}
		// Only ships with a spawn index above 0 get the ring. It is an 800-wide oval drawn in the
		// graphics' current colour.
		if (ship.getSpawnIndex() <= 0) {
			return;
		}		
		
		int ringSize = 800;
		float scale = 1f;
    	float r = 1f;
    	float x = 0f;
    	float y = 0f;
    	
		g.drawOval(ship.getCenterX() + viewOffsetX - ringSize / 2.0f, 
    			ship.getCenterY() + viewOffsetY - ringSize / 2.0f, ringSize, ringSize);
	}
	private void drawRadialSprites(float viewOffsetX, float viewOffsetY) {
		if (MainGameState.vignetteImage == null) {
			return;
		}
		float zoom = 46f;
    	float r = 1f;
    	float x = 0f;
    	float y = 0f;
    	float off = 12f;
    	
    	float cX = ship.getCenterX() + viewOffsetX;
		float cY = ship.getCenterY() + viewOffsetY;
    	
    	// Places 72 sprites 5 degrees apart on a radius-46 circle, shifted 12 along the ship's
    	// local x axis, then rotated by heading. Example: i = 0 at heading 90 puts the sprite 58
    	// below the centre.
    	for (int i = 0; i < 72; i++) {
    		x = off + MathUtil.cosDegrees(i * 5) * zoom * r;
    		
    		y = 0 + MathUtil.sinDegrees(i * 5) * zoom * r;
    		
    		// Rotate the ring point by the ship's heading
    		float tempX = MathUtil.cosDegrees(ship.getHeading()) * x - MathUtil.sinDegrees(ship.getHeading()) * y;
    		float tempY = MathUtil.sinDegrees(ship.getHeading()) * x + MathUtil.cosDegrees(ship.getHeading()) * y;

    		MainGameState.vignetteImage.draw(cX + tempX - MainGameState.vignetteImage.getWidth() / 2, 
    				cY + tempY - MainGameState.vignetteImage.getHeight() / 2);
    		
    	}
	
	
	}
	private void drawContacts(float viewOffsetX, float viewOffsetY, SpaceShip viewer) {
		
		if (MainGameState.vignetteImage == null) {
			return;
		}
		// Only the ship with spawn index 1 draws its effect points.
		if (ship.getSpawnIndex() == 1) {
			float x = 0;
			float y = 0;
			Color tempColor = Color.white;
			int radius = 150;
			for (ValuedPoint vp : ship.getEffects()) {
				radius = 150;
				x = vp.getX();
				y = vp.getY();
				tempColor = Color.green;
				// Values of 0 or more are green at 150. Negative values are yellow at 300, and
				// values below -250 are red at 300.
				if (vp.getValue() < 0) {
					tempColor = Color.yellow;
					radius = 300;
				}
				if (vp.getValue() < -250) {
					tempColor = Color.red;
					radius = 300;
				}
				MainGameState.vignetteImage.draw(x + viewOffsetX - radius / 2, y + viewOffsetY - radius / 2, radius, radius, tempColor);
			
			}
		} 
		
	}
	
	private void drawTargetOutline(float viewOffsetX, float viewOffsetY, SpaceShip viewer) {
		
		if (MainGameState.vignetteImage == null) {
			return;
		}
		if (ship.getParent() == null) {
			return;
		}
		float x = 0f;
		float y = 0f;
		Color tempColor = Color.white;
		x = ship.getParent().getScriptTargetX();
		y = ship.getParent().getScriptTargetY();
		
		// A zero in either coordinate is treated as no script target, and nothing is drawn.
		if (x == 0f || y == 0f ) {
			return;
		}
		
		tempColor = Color.orange;
		int radius = 600;
		MainGameState.vignetteImage.draw(x + viewOffsetX - radius / 2, y + viewOffsetY - radius / 2, radius, radius, tempColor);
		 
	}
	
	private void drawTargetRing(float viewOffsetX, float viewOffsetY, SpaceShip viewer) {
		
		if (MainGameState.vignetteImage == null) {
			return;
		}
		if (ship.getParent() == null) {
			return;
		}
		float x = ship.getParent().getInterceptX();
		float y = ship.getParent().getInterceptY();
		Color tempColor = Color.cyan;
		int radius = 600;
		// A cyan 600 sprite marks the intercept point. Then 72 sprites of 200 by 200 are placed on
		// a circle of radius interceptDistance around it, each with its corner offset by radius /
		// 2 (300).
		MainGameState.vignetteImage.draw(x + viewOffsetX - radius / 2, y + viewOffsetY - radius / 2, radius, radius, tempColor);
		float zoom = ship.getParent().getInterceptDistance();
		float scale = 1f;
    	float r = 1f;
    	float offX = 0f;
    	float offY = 0f;
		 
    	for (int i = 0; i < 72; i++) {
    		float ringX = x + offX + MathUtil.cosDegrees(i * 5) * zoom * scale;
    		
    		float ringY = y + offY + MathUtil.sinDegrees(i * 5) * zoom * r;
    		
    		float tempX = MathUtil.cosDegrees(ship.getHeading()) * x - MathUtil.sinDegrees(ship.getHeading()) * y;
    		float tempY = MathUtil.sinDegrees(ship.getHeading()) * x + MathUtil.cosDegrees(ship.getHeading()) * y;
    		MainGameState.vignetteImage.draw(ringX + viewOffsetX - radius / 2, ringY + viewOffsetY - radius / 2, 200, 200);
    	}
		
	}

	private float getScaledWidth() {
		// Width uses both speed multipliers but height only the first, so speedMultiplier2
		// stretches horizontally only. Example: width 100, height 80, multipliers 1.5 and 2 give
		// 300 by 120.
		float temp = ship.getCategory().getWidth() * ship.getSpeedMultiplier() * ship.getSpeedMultiplier2();
		return temp;
	}
	private float getScaledHeight() {
		float temp = ship.getCategory().getHeight() * ship.getSpeedMultiplier();
		return temp;
	}
	private float getScaledRadiusX() {
		// The overlay size uses the same horizontal-only stretch as getScaledWidth.
		float temp = ship.getCategory().getOverlaySize() * ship.getSpeedMultiplier() * ship.getSpeedMultiplier2();
		return temp;
	}
	private float getScaledRadiusY() {
		float temp = ship.getCategory().getOverlaySize() * ship.getSpeedMultiplier();
		return temp;
	}
	private float getHaloSize() {
		// Scales the power output by the first speed multiplier only.
		float temp = ship.getStatistics().getPowerOutput() * ship.getSpeedMultiplier();
		return temp;
	}

}
