/*
 * Reports whether a ship's category has an image, returning false only when getImage gives null.
 */
package com.fenneza.fw3.entity;

public class TargetUtil {
    public static boolean hasTarget(SpaceShip spaceShip) {
        if(spaceShip.getCategory().getImage() == null){
            return false;
        }
        return true;
    }
}
