package maze;

/**
 * One maze cell: its opening bits (1 up, 2 down, 4 left, 8 right) plus the 50/100/150 offsets
 * for player and goal.
 */
public class Cell {
    /**
     * Starts at 0: every side a wall, no player and no goal.
     */
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
