package com.renlazo.maze;

/**
 * A grid point compared by value, so lists of points can find and remove equal ones.
 */
public class MyCustomPoint {
    public final int x;
    public final int y;

    public MyCustomPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MyCustomPoint && ((MyCustomPoint) o).x == x && ((MyCustomPoint) o).y == y;
    }

    @Override
    public int hashCode() {
        // Equal points give equal hashes; (2, 3) gives 31 * 2 + 3 = 65.
        return 31 * x + y;
    }
}
