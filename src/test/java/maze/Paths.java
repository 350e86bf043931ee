package maze;

/**
 * Finds ways through a generated grid for the tests: the maze is a tree, so the way is unique.
 */
public class Paths {
    /**
     * Bit 1 is up, 2 down, 4 left and 8 right, as rowStep and colStep read them.
     */
    public static final int[] DIRECTIONS = {1, 2, 4, 8};

    public static int openings(Cell[][] grid, int row, int col) {
        // Markers add multiples of 50 to a cell, so 101 gives openings 1.
        return grid[row][col].getValue() % 50;
    }

    public static int rowStep(int direction) {
        return direction == 1 ? -1 : direction == 2 ? 1 : 0;
    }

    public static int colStep(int direction) {
        return direction == 4 ? -1 : direction == 8 ? 1 : 0;
    }

    public static int opposite(int direction) {
        // 1 and 2 swap (3 - 1 = 2), as do 4 and 8 (12 - 4 = 8).
        return direction < 4 ? 3 - direction : 12 - direction;
    }

    /**
     * The first direction to take from (row, col) toward (toRow, toCol), or 0 when there is none.
     */
    public static int towards(Cell[][] grid, int row, int col, int toRow, int toCol) {
        return search(grid, row, col, 0, toRow, toCol);
    }

    private static int search(Cell[][] grid, int row, int col, int cameFrom, int toRow, int toCol) {
        if (row == toRow && col == toCol) {
            // Reaching the target gives -1, which is nonzero, so the callers know the way was
            // found.
            return -1;
        }
        for (int direction : DIRECTIONS) {
            // In a tree, skipping only the way back is enough to stop endless loops.
            if (direction != cameFrom && (openings(grid, row, col) & direction) != 0
                    && search(grid, row + rowStep(direction), col + colStep(direction), opposite(direction), toRow, toCol) != 0) {
                return direction;
            }
        }
        return 0;
    }
}
