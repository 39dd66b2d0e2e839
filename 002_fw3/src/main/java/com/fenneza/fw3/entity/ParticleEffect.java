/*
 * Wraps a Slick ParticleSystem loaded from effectPath and draws it at an offset that turns with a
 * heading. Callers set the path, call load, then start. Start applies the emitter scale once,
 * guarded by the started flag, and update then moves the emitters and advances the system each
 * frame. The emitting flag goes true in start when a system exists and false again in update,
 * while stop wraps up the emitters without touching either flag.
 */
package com.fenneza.fw3.entity;

import com.fenneza.fw3.utility.MathUtil;
import com.fenneza.fw3.utility.ParticleManager;

import org.newdawn.slick.particles.AdvancedConfigurableEmitter;
import org.newdawn.slick.particles.ParticleSystem;
import org.newdawn.slick.util.Log;

public class ParticleEffect {

	protected String effectPath = "";
	
	protected ParticleSystem system;

	protected int offsetX = 0;
	protected int offsetY = 0;

	protected float scale = 1;

	protected boolean started = false;
	protected boolean emitting = false;
	
	
	/**
	 * The system comes from ParticleManager.copy of the source's system, or stays null if the
	 * source had none; every other field, including started and emitting, is taken over as it is.
	 */
	public ParticleEffect(ParticleEffect source){
		if(source.system != null){
			this.system = ParticleManager.copy(source.system);
		}else{
			this.system = null;
		}
		this.effectPath = source.effectPath;
		this.offsetX = source.offsetX;
		this.offsetY = source.offsetY;
		this.scale = source.scale;
		this.started = source.started;
		this.emitting = source.emitting;
	}
	
	public ParticleEffect(){
	}
	
	public void load(){
		// Must run before render, stop or update, which use system without a null check.
		system = ParticleManager.loadParticles(effectPath);
	}
	
	public void render(float x, float y, float direction){
		// Rotates the (offsetX, offsetY) vector by direction degrees and adds it to (x, y); e.g.
		// direction 90 with offset (10, 0) draws at (x, y + 10).
		system.render(x + (MathUtil.cosDegrees(direction) * offsetX) - (MathUtil.sinDegrees(direction) * offsetY), y + (MathUtil.sinDegrees(direction) * offsetX) + (MathUtil.cosDegrees(direction) * offsetY));
	}

	public void start() {
		if(isStarted()){
			return;
		}
		started = true;
		// With no system, started is still set, so later start calls return at once and emitting
		// stays false.
		if(system != null){
			Log.info("starting particle system");
			emitting = true;
			int count = system.getEmitterCount();
			for(int i = 0; i < count; i++){
				// The cast requires every emitter in the loaded system to be an
				// AdvancedConfigurableEmitter.
				AdvancedConfigurableEmitter emitter = (AdvancedConfigurableEmitter)system.getEmitter(i);
				emitter.setPosition(0, 0);
				// Scale is rounded to the nearest int and raised to at least 1, so 0.4 becomes 1
				// and 2.6 becomes 3.
				int intScale = Math.round(scale);
				if(intScale < 1){
					intScale = 1;
				}
				emitter.scaleEmitter(intScale);
			}
		}
	}

	public void stop() {
		Log.info("stoping particle system");
		for(int i = 0; i < system.getEmitterCount(); i++){
			AdvancedConfigurableEmitter emitter = (AdvancedConfigurableEmitter)system.getEmitter(i);
			emitter.wrapUp();
		}
	}

	/**
	 * When the owner is destroyed, every emitter is wrapped up. After that, emitting is cleared once
	 * fewer than 5 particles are left.
	 */
	public void update(SpaceShip owner, int delta, float centerOffsetX, float centerOffsetY) {
		for(int i = 0; i < system.getEmitterCount(); i++){
			AdvancedConfigurableEmitter emitter = (AdvancedConfigurableEmitter)system.getEmitter(i);
			// Emitters are placed at the given centre offsets before system.update, so particles
			// emitted in this step start from there.
			emitter.setPosition(centerOffsetX, centerOffsetY);
			if(owner.isDestroyed()){
				emitter.wrapUp();
			}
		}

		system.update(delta);

		if(system.getParticleCount() < 5){
			emitting = false;
		}
	}

	public String getPath() {
		return effectPath;
	}

	public void setPath(String effectPath) {
		this.effectPath = effectPath;
	}

	public boolean isEmitting() {
		return emitting;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public boolean isStarted() {
		return started;
	}

}
