/*
 * Gathers frame and update timing for the game loop in static counters. onFrame counts frames per
 * wall-clock second using currentTimeMillis. onUpdate counts updates and sums their deltas per
 * second measured with nanoTime, and both log through GameLog. The begin/end timer pairs record
 * the latest and peak update and render durations in nanoseconds, and each per-second rollover
 * copies the latest duration into the value the getters report and resets the peak. With
 * deltaCompensation on, onUpdate also derives a per-update deltaModifier from how far the summed
 * deltas pass 1000 in each window.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.utility.debug.GameLog;

import java.util.ArrayList;

public class PerformanceStats {
	private static int updateCount = 0;
	/**
	 * Holds a sum of nanoTime differences, so the 1000000000 threshold in onUpdate marks one
	 * second.
	 */
	private static float updateAccumMs = 0;
	private static double lastUpdateTime = 0;
	private static double updateNow = 0;

	private static int frameCount = 0;
	private static float frameAccumMs = 0;
	private static double lastFrameTime = 0;
	private static double frameNow = 0;

	private static int deltaSum = 0;
	private static int deltaModifiedSum = 0;
	private static int deltaExcess = 0;
	private static int deltaModifier = 0;

	private static double updateStart = 0;
	private static double updateEnd = 0;
	private static double updateDuration = 0;
	/**
	 * Copied from updateDuration only when onFrame closes a window, so the getter reports a value
	 * sampled once per second.
	 */
	private static double lastUpdateDuration = 0;
	private static double peakUpdateDuration = 0;

	private static double renderStart = 0;
	private static double renderEnd = 0;
	private static double renderDuration = 0;
	private static double lastRenderDuration = 0;
	private static double peakRenderDuration = 0;

	/**
	 * Holds every delta of the current window for the log line and is cleared when the window
	 * closes.
	 */
	private static ArrayList deltas = new ArrayList();

	/**
	 * Notify a new frame
	 */
	public static void onFrame() {
		frameCount += 1;
		frameNow = System.currentTimeMillis();

		double frameTimeMs = frameNow - lastFrameTime;
		frameAccumMs += frameTimeMs;

		if (frameAccumMs > 1000) {
			//<editor-fold defaultstate="collapsed" desc="show FPS">
			GameLog.logIfPropertySet(1, "update.stats", "FPS = " + frameCount);
			//</editor-fold>

			// reset the counter after a second
			frameCount = 0;
			frameAccumMs = 0;

			lastUpdateDuration = updateDuration;
			// The peak restarts each window, so getPeakUpdateMillis reports the largest duration
			// since the last rollover.
			peakUpdateDuration = 0;
		}

		lastFrameTime = frameNow;
	}

	/**
	 * Notify an update of the state
	 *
	 * @param delta
	 *            time since the last update
	 */
	public static void onUpdate(int delta) {
		updateCount += 1;
		deltaSum += delta;
		// Sums the deltas after subtracting the current modifier; it is used only in the log line.
		deltaModifiedSum += delta - deltaModifier;
		deltas.add(delta);

		updateNow = System.nanoTime();
		double time = 1000 / ((updateNow - lastUpdateTime));
		double updateTime = updateNow - lastUpdateTime;

		updateAccumMs += updateTime;

		if (updateAccumMs > 1000000000) {
			//<editor-fold defaultstate="collapsed" desc="update stats">
			GameLog.logIfPropertySet(1, "update.stats", "UPS = " + updateCount + " deltaSum = " + deltaSum + " list of Deltas = " + deltas);

			deltas.clear();

			if (FW3GameContainer.deltaCompensation) {
				GameLog.logIfPropertySet(1, "update.stats", "deltaModifiedSum = " + deltaModifiedSum);

				// Example: 50 updates summing to 1100 give an excess of 100 and a modifier of
				// round(100/50) = 2; an excess of 0 or less, or of 2000 or more, sets it back to
				// 0.
				deltaExcess = deltaSum - 1000;
				if (deltaExcess > 0 && deltaExcess < 2000) {
					deltaModifier = Math.round(((float) deltaExcess) / updateCount);
					GameLog.logIfPropertySet(1, "update.stats", "deltaModifier = " + deltaModifier);
				} else {
					deltaModifier = 0;
				}
			}
			//</editor-fold>

			updateCount = 0;
			updateAccumMs = 0;
			deltaSum = 0;
			deltaModifiedSum = 0;

			lastRenderDuration = renderDuration;
			peakRenderDuration = 0;
		}

		lastUpdateTime = updateNow;
	}

	public static int getDeltaModifier() {
		return deltaModifier;
	}

	/**
	 * start timing update duration
	 */
	public static void beginUpdateTimer() {
		updateStart = System.nanoTime();
	}

	/**
	 * finish timing update duration
	 */
	public static void endUpdateTimer() {
		updateEnd = System.nanoTime();
		// Overwrites the previous measurement, so each endUpdateTimer call must follow a
		// beginUpdateTimer call in the same update.
		updateDuration = updateEnd - updateStart;

		if (updateDuration > peakUpdateDuration) {
			peakUpdateDuration = updateDuration;
		}
	}

	/**
	 * start timing render duration
	 */
	public static void beginRenderTimer() {
		renderStart = System.nanoTime();
	}

	/**
	 * finish timing render duration
	 */
	public static void endRenderTimer() {
		renderEnd = System.nanoTime();
		renderDuration = renderEnd - renderStart;

		if (renderDuration > peakRenderDuration) {
			peakRenderDuration = renderDuration;
		}
	}

	// accessors returning microseconds
	public static double getLastUpdateMillis() {
		return lastUpdateDuration / 1e3;
	}

	/**
	 * get last render time in microseconds
	 */
	public static double getLastRenderMillis() {
		return lastRenderDuration / 1e3;
	}

	public static double getPeakUpdateMillis() {
		return peakUpdateDuration / 1e3;
	}

	public static double getPeakRenderMillis() {
		return peakRenderDuration / 1e3;
	}
}
