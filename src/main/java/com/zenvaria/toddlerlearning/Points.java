package com.zenvaria.toddlerlearning;

/**
 * The centre of a cover circle, in the view's pixels.
 */
public class Points {
    private final float x, y;

    public Points(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
