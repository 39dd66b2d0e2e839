/*
 * Holds the view state used to draw the game world: a pan offset, a zoom factor, a display mode,
 * and flags for auto-zoom and far view. All zoom changes go through zoomIn and zoomOut, which
 * scale each step by the current zoom and clamp it differently depending on the flags. autoZoom
 * calls these two repeatedly in one call to keep the player's target at a fixed projected
 * distance. toggleFarView swaps in a very small zoom and remembers the previous one.
 */
package com.fenneza.fw3.utility;

import com.fenneza.fw3.entity.SpaceShip;

import org.newdawn.slick.util.Log;

public class Camera {

    public final static int MODE_ZERO = 0;
    public final static int MODE_ONE = 1;

    public final static int MODE_TWO = 2;
    public final static int MODE_THREE = 3;

    private float offsetX = 0;
    private float offsetY = 0;

    private float zoom = 0.5f;

    private int mode = MODE_ZERO;

    private boolean autoZoomEnabled = true;

    private boolean farView = false;
    /**
     * Zoom in effect before far view was switched on, restored when far view is switched off.
     */
    private float savedZoom = 0.5f;

    /**
     * adjusts zoom so that the player's target stays in view
     */
    public void autoZoom(int delta, SpaceShip PlayersShip) {
        try {
            if (PlayersShip.getTargetShip() != null) {
                if (!PlayersShip.getTargetShip().isDestroyed()) {

                    long centerDistance = MathUtil.centerDistance(PlayersShip, PlayersShip.getTargetShip());

                    float bearing = MathUtil.bearing(PlayersShip.getX(), PlayersShip.getY(), PlayersShip.getTargetShip().getX(), PlayersShip.getTargetShip().getY());

                    float actualDistance = centerDistance * zoom;

                    // Adds up to 150 to the projected distance, scaled by the absolute sine of the
                    // bearing. Targets straight above or below the ship (bearing near 90 or 270)
                    // therefore count as farther away than targets level with it.
                    float substractFactor = Math.abs(MathUtil.sinDegrees(bearing) * 150);

                    // Takes at most 20 small steps per call, recomputing the projected distance
                    // with the zoom as just changed. It stops once the value lands strictly
                    // between 499 and 500, or keeps stepping until the 0.3 or 0.7 limit or the
                    // last pass. Example: a centre distance of 1000, zoom 0.5 and a level target
                    // give exactly 500, which matches no branch, so all passes run with no change.
                    for (int i = 0; i < 20; i++) {
                        float mutatedDistance = (centerDistance * zoom) + substractFactor;
                        if (mutatedDistance > 500) {
                            if (zoom > 0.3) {
                                zoomOut(delta / 30f);
                            }

                        } else if (mutatedDistance < 499) {
                            if (zoom < 0.7) {
                                zoomIn(delta / 30f);
                            }
                        } else if (mutatedDistance < 500 && mutatedDistance > 499) {
                            break;
                        }
                    }


                }
            }
        } catch (Exception e) {
            // Any runtime failure, such as a null ship, is logged here instead of propagating to
            // the caller.
            Log.error("Exception in autoZoom camera ", e);
        }
    }

    public void zoomIn(float delta) {
        if (!farView) {
            // The step grows with the zoom itself: at zoom 1.0 and delta 10 it adds 0.02. Growth
            // halts once zoom reaches 1.5, or 0.02 in far view, and a zoom of exactly 0 can never
            // grow.
            zoom += zoom >= 1.5f ? 0 : (zoom / 500) * delta;
        } else {
            zoom += zoom >= 0.02f ? 0 : (zoom / 500) * delta;
        }

    }

    public void zoomOut(float delta) {
        if (!farView) {
            // With auto-zoom on, zoom stops shrinking at 0.1; with it off there is no floor and
            // each call removes zoom/500 times delta.
            if (autoZoomEnabled) {
                zoom -= zoom <= 0.1f ? 0 : (zoom / 500) * delta;
            } else {
                zoom -= (zoom / 500) * delta;
            }
        } else {
            zoom -= zoom <= 0.005f ? 0 : (zoom / 500) * delta;
        }
    }

    public void pan(float dx, float dy) {
        // Movement is doubled, so a pan of 5 shifts the offset by 10.
        offsetX += dx * 2;
        offsetY += dy * 2;
    }

    public void toggleMode() {
        // Only swaps MODE_ZERO and MODE_ONE; a MODE_TWO or MODE_THREE set through setMode is left
        // as it is.
        if (mode == MODE_ZERO) {
            mode = MODE_ONE;
        } else if (mode == MODE_ONE) {
            mode = MODE_ZERO;
        }
    }


    public void toggleAutoZoom() {
        autoZoomEnabled = !autoZoomEnabled;
    }

    public void toggleFarView() {
        // The flag flips first, so the branch below sees the new state. Any zoom set while far
        // view is on is discarded when far view is turned off again.
        farView = !farView;

        if (farView) {
            savedZoom = zoom;
            zoom = 0.008f;
        } else {
            zoom = savedZoom;
        }
    }


    public boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public boolean isFarView() {
        return farView;
    }
}
