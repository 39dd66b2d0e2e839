/*
 * Draws one thruster flame image whose size follows the engine's boost and sway ratios.
 * updateFlame must run before any drawing, because it computes actualWidth and actualHeight, which
 * start at zero. renderFlame draws the flame in a local box of ship size. renderAtShip draws it at
 * the ship's world position, rotated by the ship's heading. Both draw methods switch to additive
 * blending first and reset blending afterwards.
 */
package com.fenneza.fw3.battle;

import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.lobby.MainGameState;
import com.fenneza.fw3.utility.MathUtil;

import java.util.Random;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageSpecial;

/**
 * Building block of a thruster visualization effect.
 */
public class ThrusterFlame {
	private ShipEngine engine;
	private ImageSpecial flameImage;
	private boolean enabled = true;
	private int offsetX;
	private int offsetY;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private int sway = 0;
	private float angle = 180.0f;
	private float lengthScale = 1.0f;
	private float actualWidth;
	private float actualHeight;
	private Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);

	public ThrusterFlame(ShipEngine engine){
		this.engine = engine;
	}

	/**
	 * Shares the source's image but binds to the given engine and gets a fresh white colour.
	 * Computed sizes are not copied and stay zero until the next updateFlame.
	 */
	public ThrusterFlame(ThrusterFlame thrusterFlame, ShipEngine shipEngine) {
		this.engine = shipEngine;
		flameImage = thrusterFlame.flameImage;
		enabled = thrusterFlame.enabled;
		offsetX = thrusterFlame.offsetX;
		offsetY = thrusterFlame.offsetY;
		scaleX = thrusterFlame.scaleX;
		scaleY = thrusterFlame.scaleY;
		sway = thrusterFlame.sway;
		angle = thrusterFlame.angle;
		lengthScale = thrusterFlame.lengthScale;
		color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void updateFlame(int partialTicks, float scaleParticles, float scaleParticles2){
		if(!enabled){
			return;
		}
		if(flameImage == null){
			return;
		}
		
		// A negative boost ratio counts as no boost, leaving only the base length of a third of
		// the image height.
		if(scaleParticles < 0){
			scaleParticles = 0.0f;
		}
		
		//image
		actualWidth = flameImage.getWidth() * scaleParticles * scaleX * lengthScale;
		// Example: a 30x30 image with boost 0.5 and all scales at 1 gives a width of 15 and a
		// height of 30/3 + 15 = 25.
		actualHeight = (flameImage.getHeight() / 3) * lengthScale + flameImage.getHeight() * scaleParticles * scaleY * lengthScale;
		// Negative sway widens the flame and positive sway narrows it, by the sway ratio divided
		// by 8. With a ratio of 0.8, a width of 15 changes by 1.5. Zero sway leaves the width
		// unchanged.
		if(sway < 0){
			actualWidth = actualWidth + actualWidth * scaleParticles2 / 8;
		}
		if(sway > 0){
			actualWidth = actualWidth - actualWidth * scaleParticles2 / 8;
		}
		
		// One random value in [0, 1) adds the same jitter of up to 3 to both sizes; for example
		// 0.5 adds 1.5 to each.
		float rand = new Random().nextFloat();
		actualWidth = actualWidth + rand * 3;
		actualHeight = actualHeight + rand * 3;
	}
	
	public void renderFlame(int shipSize, SpaceShip spaceShip) {
		if(!enabled){
			return;
		}
		if(flameImage == null){
			return;
		}
		
		MainGameState.sharedGraphics.setDrawMode(Graphics.MODE_ADD);
		GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		// The flame's right edge sits at offsetX plus half the ship size. It is centred vertically
		// on offsetY plus half the ship size, and shipSize / 2 uses integer division.
		flameImage.draw(this.getOffsetX() + shipSize / 2 - actualWidth, this.getOffsetY() + shipSize / 2 - actualHeight / 2.0f, actualWidth, actualHeight, new Color(1.0f, 1.0f, 1.0f, 0.95f));
		
		// Resets blending to ONE/ZERO, which writes source colours unchanged.
		GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);
		MainGameState.sharedGraphics.setDrawMode(Graphics.MODE_NORMAL);
	}
	
	public void renderAtShip(float xOffset, float yOffset, Graphics g, SpaceShip spaceShip){
		if(!enabled){
			return;
		}

		g.setDrawMode(Graphics.MODE_ADD);
		GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		float x = spaceShip.getX() + xOffset;
		float y = spaceShip.getY() + yOffset;
		
		// rotate the flame offset by the ship heading
		float xOffsetM = MathUtil.cosDegrees(spaceShip.getHeading()) * (getOffsetX() - actualWidth) - MathUtil.sinDegrees(spaceShip.getHeading()) * ((getOffsetY() - actualHeight / 2.0f + flameImage.getHeight()/2));
		// Together with xOffsetM, rotates the local offset (offsetX - actualWidth, offsetY -
		// actualHeight/2 + imageHeight/2) by the ship heading with the standard 2D rotation. The
		// flame therefore stays at the same point of the hull as the ship turns.
		float yOffsetM = MathUtil.sinDegrees(spaceShip.getHeading()) * (getOffsetX() - actualWidth) + MathUtil.cosDegrees(spaceShip.getHeading()) * ((getOffsetY() - actualHeight / 2.0f + flameImage.getHeight()/2));
		flameImage.setRotation(spaceShip.getHeading());
		// When isBoostReady is true, drawDistorted is used, with the colour's alpha taken from the
		// ship's scaleX and the ship's alpha passed along. Otherwise the flame is drawn plainly in
		// white.
		if(!spaceShip.isBoostReady()){
			// The draw position subtracts half of the unscaled image size, not half of the actual
			// size.
			flameImage.draw(x + xOffsetM - flameImage.getWidth() / 2, y + yOffsetM - flameImage.getHeight() / 2, this.actualWidth, this.actualHeight, Color.white);
		}else{
			color.a = spaceShip.getScaleX();
			flameImage.drawDistorted(x + xOffsetM - flameImage.getWidth() / 2, y + yOffsetM - flameImage.getHeight() / 2, this.actualWidth, this.actualHeight, color, spaceShip.getAlpha());
		}
		
		
		GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);
		
		g.setDrawMode(Graphics.MODE_NORMAL);
	}

	public Image getFlameImage() {
		return flameImage;
	}

	public void setFlameImage(ImageSpecial flameImage) {
		this.flameImage = flameImage;
	}

	public ShipEngine getEngine() {
		return engine;
	}

	public void setEngine(ShipEngine engine) {
		this.engine = engine;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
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

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public int getSway() {
		return sway;
	}

	public void setSway(int sway) {
		this.sway = sway;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getLengthScale() {
		return lengthScale;
	}

	public void setLengthScale(float emitterLengthScale) {
		this.lengthScale = emitterLengthScale;
	}

}
