/*
 * Gives each child an exact size in onMeasure and a position in onLayout. Both compute the same
 * cell edge from the size available, so the sizes and positions agree. setGridSize stores rows and
 * cols and requests a new layout pass. The group always takes the full size it is offered,
 * whatever the measure mode.
 */
package com.renlazo.maze.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its first rows * cols children out as cells, row after row, as the largest squares that
 * fit, with the grid centred; any further child covers the whole grid.
 */
public class MazeViewGroup extends ViewGroup {
    private int rows = 1;
    private int cols = 1;

    public MazeViewGroup(Context context) {
        super(context);
    }

    public MazeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both values must be at least 1, because onMeasure and onLayout divide by them.
     */
    public void setGridSize(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Example: 300 wide and 500 high with 10 rows and 6 cols gives min(50, 50) = 50; with 8
        // cols it gives min(37, 50) = 37.
        int cell = Math.min(width / cols, height / rows);
        for (int i = 0; i < getChildCount(); i++) {
            boolean cover = i >= rows * cols;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cover ? cell * cols : cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cover ? cell * rows : cell, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = Math.min((r - l) / cols, (b - t) / rows);
        // The leftover width is split between both sides: 8 cols of 37 in 300 leave 4, so the grid
        // starts 2 from the left.
        int left = (r - l - cell * cols) / 2;
        int top = (b - t - cell * rows) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cell i goes to column i % cols and row i / cols; a covering child starts at the
            // grid's top-left corner.
            int x = i < rows * cols ? left + i % cols * cell : left;
            int y = i < rows * cols ? top + i / cols * cell : top;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
