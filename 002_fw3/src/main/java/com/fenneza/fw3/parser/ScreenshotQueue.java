package com.fenneza.fw3.parser;

import java.util.LinkedList;

/**
 * Screenshots taken in battle, waiting to be written by ScreenshotHandler.
 */
public class ScreenshotQueue {
	/**
	 * poll returns null when the queue is empty, which process takes as nothing to do.
	 */
	private static LinkedList<Screenshot> queue = new LinkedList<Screenshot>();

	public static int size() {
		return queue.size();
	}

	public static void enqueue(Screenshot screenshot) {
		queue.add(screenshot);
	}

	static Screenshot dequeue() {
		return queue.poll();
	}
}
