package com.fenneza.fw3.utility;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.debug.GameLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.particles.AdvancedConfigurableEmitter;
import org.newdawn.slick.particles.ParticleIO;
import org.newdawn.slick.particles.ParticleSystem;
import org.newdawn.slick.util.Log;

/**
 * manages particles system caching and loading
 */
public class ParticleManager {

	/**
	 * Maps a path to a template ParticleSystem; the stored templates are never handed out
	 * directly.
	 */
	public static HashMap particleCache = new HashMap();

	/**
	 * loads {@link ParticleSystem} (particles sets)
	 */
	public static ParticleSystem loadParticles(String path) {
		ParticleSystem particle = null;
		// Returns null when particleEffectsEnabled is off, the path is null, or loading throws.
		if (FW3GameContainer.particleEffectsEnabled && path != null) {
			try {
				long now = System.nanoTime();

				// The particleCachingEnabled flag chooses cached copies over a fresh parse on every
				// call.
				if (FW3GameContainer.particleCachingEnabled) {
					particle = loadCachedParticles(path);
				} else {
					particle = loadParticleSystemDirect(path);
				}

				long finish = System.nanoTime();
				// nanoTime difference divided by 1,000,000 gives milliseconds, e.g. 2,500,000 ns
				// is 2.5 ms.
				float timeConsumedMillis = (finish - now) / 1000000f;

				GameLog.logIfPropertySet(0, "particle.loading", "Time of loadParticles " + path + " " + timeConsumedMillis + "ms");

			} catch (Exception e) {
				Log.error("Failed to load particle systems", e);
			}
		}
		return particle;
	}

	private static ParticleSystem loadCachedParticles(String path) throws IOException {
		//if this particle system hasn't been already loaded
		if (!particleCache.containsKey(path)) {
			ParticleSystem particleXml = ParticleIO.loadConfiguredSystem(path, new AdvancedConfigurableEmitter(""));

			// cache a copy, so the returned instance is not shared with the cache
			ParticleSystem theClone = copy(particleXml);
			particleCache.put(path, theClone);
			Log.info("Particle system loaded from xml");
			// On first load the caller gets the parsed system itself, and later callers get copies
			// of the clone.
			return particleXml;
		} else {
			// return a new copy of the cached template
			ParticleSystem particleTemplate = (ParticleSystem) particleCache.get(path);
			ParticleSystem particleXml = copy(particleTemplate);
			return particleXml;
		}
	}

	private static ParticleSystem loadParticleSystemDirect(String path) throws IOException {
		ParticleSystem particleXml = ParticleIO.loadConfiguredSystem(path, new AdvancedConfigurableEmitter(""));
		Log.info("Particle system loaded from xml");

		return particleXml;
	}

	/**
	 * copies a particle system with its emitters, which stay {@link AdvancedConfigurableEmitter}s
	 */
	public static ParticleSystem copy(ParticleSystem source) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ParticleIO.saveConfiguredSystem(out, source);
			return ParticleIO.loadConfiguredSystem(new ByteArrayInputStream(out.toByteArray()), new AdvancedConfigurableEmitter(""), null, null);
		} catch (IOException e) {
			throw new SlickException("Failed to copy particle system", e);
		}
	}

}
