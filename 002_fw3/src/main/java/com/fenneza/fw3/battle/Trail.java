/*
 * Keeps the recent positions of a ship as aging points in an ordered list. update ages the points,
 * drops the expired ones and appends a new one. render joins each consecutive pair with a line
 * faded by the age of the newer point.
 */
package com.fenneza.fw3.battle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

/**
 * A fading line left behind a ship: a point is added every segmentAdditionDelay ms at the ship
 * position plus the origin, and each point fades out over segmentLifeTime ms.
 */
public class Trail {

	private Vector2f origin;
	private Color color;
	private float width = 1f;
	private int segmentLifeTime = 1000;
	private int segmentAdditionDelay = 100;
	private int sinceLastSegment = 0;
	/** x, y and age of every point, oldest first */
	private List<float[]> points = new ArrayList<float[]>();

	public Trail(Vector2f origin, Color color) {
		this.origin = origin;
		this.color = color;
	}

	/**
	 * Copies the settings and clones origin and color, so each trail can be recoloured on its own.
	 * The copy starts with no points.
	 */
	public Trail(Trail copy) {
		this(new Vector2f(copy.origin), new Color(copy.color));
		this.width = copy.width;
		this.segmentLifeTime = copy.segmentLifeTime;
		this.segmentAdditionDelay = copy.segmentAdditionDelay;
	}

	public void update(float x, float y, int delta) {
		for (Iterator<float[]> it = points.iterator(); it.hasNext();) {
			float[] p = it.next();
			p[2] += delta;
			if (p[2] > segmentLifeTime) {
				it.remove();
			}
		}
		sinceLastSegment += delta;
		if (sinceLastSegment >= segmentAdditionDelay) {
			// The counter is reset to zero rather than reduced by the delay, so leftover time is
			// lost. Example: with a delay of 100 and 60 ms frames, a point is added every 120 ms.
			sinceLastSegment = 0;
			points.add(new float[] { x + origin.getX(), y + origin.getY(), 0 });
		}
	}

	public void render(float offsetX, float offsetY, Graphics g) {
		g.setLineWidth(width);
		for (int i = 1; i < points.size(); i++) {
			float[] a = points.get(i - 1);
			float[] b = points.get(i);
			// Example: a point aged 250 ms with a life time of 1000 ms draws at 75% of the color's
			// alpha. With fewer than two points nothing is drawn.
			g.setColor(new Color(color.r, color.g, color.b, color.a * (1f - b[2] / segmentLifeTime)));
			g.drawLine(a[0] + offsetX, a[1] + offsetY, b[0] + offsetX, b[1] + offsetY);
		}
		g.resetLineWidth();
	}

	public void clear() {
		points.clear();
	}

	public void setWidth(float width) { this.width = width; }
	public void setSegmentLifeTime(int segmentLifeTime) { this.segmentLifeTime = segmentLifeTime; }
	public void setSegmentAdditionDelay(int segmentAdditionDelay) { this.segmentAdditionDelay = segmentAdditionDelay; }
	public void setRed(float red) { color.r = red; }
	public void setGreen(float green) { color.g = green; }
	public void setBlue(float blue) { color.b = blue; }
}
