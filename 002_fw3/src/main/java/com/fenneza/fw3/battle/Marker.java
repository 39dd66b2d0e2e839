/*
 * A hit-direction marker: a bearing plus an intensity that starts at 1; Vessel fades the intensity
 * over time and drops the marker once it falls below 0.1.
 */
package com.fenneza.fw3.battle;

public class Marker {
    
    private float position, intensity;
    
    public Marker(float position){
        this.position = position;
        this.intensity = 1f;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
    
    
    
}
