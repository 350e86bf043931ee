package com.renlazo.maze.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One maze cell. Bits 1 up, 2 down, 4 left and 8 right are openings, every other side is a wall;
 * a value from 100 on (the goal, with or without the +50 of the player) fills the cell.
 */
public class SpriteView extends View {
    private static final int GOAL_COLOR = Color.rgb(67, 160, 71);
    private static final int WALL_COLOR = Color.rgb(33, 33, 33);

    private final int value;
    private final Paint paint = new Paint();

    public SpriteView(Context context, int value) {
        super(context);
        this.value = value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The fill comes first, so the walls are drawn over it.
        if (value >= 100) {
            paint.setColor(GOAL_COLOR);
            canvas.drawRect(0, 0, w, h, paint);
        }
        // Drops the player's 50 and the goal's 100, leaving the opening bits; 159 gives 9, up and
        // right open.
        int openings = value % 50;
        paint.setColor(WALL_COLOR);
        // Walls are a sixth of the cell wide, but never under 2 pixels.
        paint.setStrokeWidth(Math.max(2, w / 6));
        if ((openings & 1) == 0) {
            canvas.drawLine(0, 0, w, 0, paint);
        }
        if ((openings & 2) == 0) {
            canvas.drawLine(0, h, w, h, paint);
        }
        if ((openings & 4) == 0) {
            canvas.drawLine(0, 0, 0, h, paint);
        }
        if ((openings & 8) == 0) {
            canvas.drawLine(w, 0, w, h, paint);
        }
    }
}
