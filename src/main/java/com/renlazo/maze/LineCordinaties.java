package com.renlazo.maze;

/**
 * One point of the trail: xPos is the row, yPos the column.
 */
public class LineCordinaties {
    /**
     * Floats, so the view can place a drawn point anywhere, not only on whole cells.
     */
    private final float xPos;
    private final float yPos;

    public LineCordinaties(float xPos, float yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }

    public float getxPos() {
        return xPos;
    }

    public float getyPos() {
        return yPos;
    }
}
