/*
 * Stand-in for AdvancedConfigurableEmitter, a ConfigurableEmitter extension of the Slick2D variant this code was
 * written against: the factory that ParticleIO uses to build the emitters of an effect, and emitters that can be
 * scaled up for larger ships.
 */
package org.newdawn.slick.particles;

public class AdvancedConfigurableEmitter extends ConfigurableEmitter implements ConfigurableEmitterFactory {

	public AdvancedConfigurableEmitter(String name) {
		super(name);
	}

	public ConfigurableEmitter createEmitter(String name) {
		return new AdvancedConfigurableEmitter(name);
	}

	/** multiplies the particle size, the speed and the spawn distance by the given factor */
	public void scaleEmitter(int scale) {
		scale(initialSize, scale);
		scale(speed, scale);
		scale(initialDistance, scale);
	}

	private static void scale(Range range, int scale) {
		range.setMin(range.getMin() * scale);
		range.setMax(range.getMax() * scale);
	}
}
