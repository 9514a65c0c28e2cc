/*
 * Stand-in for the tap-target library's circle shape: a ring of the given diameter in pixels drawn
 * around the target.
 */
package com.takusemba.spotlight.shape;

public class Circle {
    public final float size;

    /**
     * This is read as a diameter here, while the library's Circle takes a radius.
     */
    public Circle(float size) {
        this.size = size;
    }
}
