/*
 * Turns a finger drag on a transparent view into one of four direction codes. The layout params
 * align all four edges with the view mazeViewGroup1 in a RelativeLayout parent. onTouchEvent keeps
 * the DOWN point and compares it with the UP point to choose the direction.
 */
package com.renlazo.maze.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.renlazo.maze.R;

/**
 * A transparent view laid over the maze only, so the buttons around it stay clickable. A swipe
 * calls setMove with 1 up, 2 down, 4 left or 8 right; the longer axis decides.
 */
public class SwipeGestureView extends View {
    private float startX;
    private float startY;

    public SwipeGestureView(Context context, int width, int height) {
        super(context);
        // The zero width and height do not matter here, because the four align rules stretch the
        // view to the maze group's edges.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        for (int rule : new int[]{RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_BOTTOM}) {
            params.addRule(rule, R.id.mazeViewGroup1);
        }
        setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - startX;
            float dy = event.getY() - startY;
            // A drag within the system touch slop on both axes counts as a tap and gives no move.
            // A drag of 100 right and 30 down gives 8.
            if (Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    setMove(dx > 0 ? 8 : 4);
                } else {
                    setMove(dy > 0 ? 2 : 1);
                }
            }
        }
        // Returning true for the DOWN event keeps the later UP event coming to this view.
        return true;
    }

    public void setMove(int direction) {
    }
}
