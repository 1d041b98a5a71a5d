package com.zenvaria.toddlerlearning;

/**
 * One dot of a letter part, already scaled from the JSON fractions to the view's pixels, with its
 * place in the part's tracing order.
 */
public class ScaledPoints extends Points {
    private final int sequenceNo;

    public ScaledPoints(float x, float y, int sequenceNo) {
        super(x, y);
        this.sequenceNo = sequenceNo;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }
}
