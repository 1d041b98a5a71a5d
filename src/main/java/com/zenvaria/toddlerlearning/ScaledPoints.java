package com.zenvaria.toddlerlearning;

/**
 * One dot of a letter part, already scaled from the JSON fractions to the view's pixels.
 */
public class ScaledPoints {
    private final float x, y;
    private final int sequenceNo;

    public ScaledPoints(float x, float y, int sequenceNo) {
        this.x = x;
        this.y = y;
        this.sequenceNo = sequenceNo;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }
}
