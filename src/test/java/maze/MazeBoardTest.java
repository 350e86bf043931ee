/*
 * Checks MazeBoard under Robolectric, which supplies the application context the board is built
 * with. One test loads every menu level and checks that its portrait grid is a single tree of
 * passages, that the landscape grid is the same maze turned a quarter, and where the goal, player
 * and hidden points sit. The others walk the player with MoveAction steps found by Paths and check
 * which moves are valid, how the finish request ends the game, and that positions map between
 * orientations. Orientation is switched with RuntimeEnvironment.setQualifiers, and the board
 * answers in whichever grid is current.
 */
package maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renlazo.maze.MyCustomPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MazeBoardTest {
    private static MazeBoard newBoard(String level) {
        return new MazeBoard(level, RuntimeEnvironment.getApplication());
    }

    /** Steps one cell at a time along the way to (row, col), in the grid of the current orientation. */
    private static void stepTo(MazeBoard board, Cell[][] grid, boolean portrait, int row, int col) {
        // Portrait positions come from the player getters and landscape ones from the land
        // getters; each step must be valid and must not end the game, so arriving at the goal
        // alone never ends it.
        while (portrait ? board.getPlayerRow() != row || board.getPlayerCol() != col
                : board.getLandRow() != row || board.getLandCol() != col) {
            int direction = portrait ? Paths.towards(grid, board.getPlayerRow(), board.getPlayerCol(), row, col)
                    : Paths.towards(grid, board.getLandRow(), board.getLandCol(), row, col);
            MoveAction move = new MoveAction(direction);
            assertTrue(board.isValidAction(move));
            board.applyAction(move);
            assertFalse(board.isGameOver(move));
        }
    }

    @Test
    public void everyMenuLevelIsOneConnectedMazeWithGoalPlayerAndThreeHiddenPoints() {
        String[] levels = {"level22*16", "level30*24", "level38*28", "level44*34", "level48*38"};
        for (String level : levels) {
            MazeBoard board = newBoard(level);
            Cell[][] grid = board.getPortraitGrid();
            Cell[][] land = board.getLandscapeGrid();
            // getWidth is the row count and getHeight the column count, as the next two assertions
            // pin down.
            int rows = board.getWidth();
            int cols = board.getHeight();
            assertEquals(rows, grid.length);
            assertEquals(cols, grid[0].length);
            int passages = 0;
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    for (int direction : Paths.DIRECTIONS) {
                        // Directions are bits: 1 up, 2 down, 4 left, 8 right, and an opening must
                        // be matched from the neighbouring cell.
                        if ((Paths.openings(grid, r, c) & direction) != 0) {
                            passages++;
                            int nr = r + Paths.rowStep(direction);
                            int nc = c + Paths.colStep(direction);
                            assertTrue(level, (Paths.openings(grid, nr, nc) & Paths.opposite(direction)) != 0);
                        }
                    }
                    // The landscape grid is the portrait one turned a quarter: up becomes left,
                    // right becomes up, down becomes right, left becomes down.
                    int turned = Paths.openings(land, cols - 1 - c, r);
                    // For example open 9 (up and right) must turn into 4 | 1 = 5, and portrait (0,
                    // 0) of a 16-column grid is landscape (15, 0).
                    int open = Paths.openings(grid, r, c);
                    assertEquals(((open & 1) != 0 ? 4 : 0) | ((open & 8) != 0 ? 1 : 0)
                            | ((open & 2) != 0 ? 8 : 0) | ((open & 4) != 0 ? 2 : 0), turned);
                    // The part of the value above the openings, a multiple of 50 since openings is
                    // the value mod 50, must carry over unchanged.
                    assertEquals(grid[r][c].getValue() - open, land[cols - 1 - c][r].getValue() - turned);
                }
            }
            // Each passage is counted from both sides; a tree over all cells has cells - 1.
            assertEquals(rows * cols - 1, passages / 2);
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    // Every cell, including the player's own, for which towards gives -1, must be
                    // reachable from the player.
                    assertTrue(Paths.towards(grid, board.getPlayerRow(), board.getPlayerCol(), r, c) != 0);
                }
            }
            int goal = grid[board.getGoalRow()][board.getGoalCol()].getValue();
            // The goal's value is 100 plus a single opening, so the goal is always a dead end.
            assertTrue(goal == 101 || goal == 102 || goal == 104 || goal == 108);
            assertTrue(grid[board.getPlayerRow()][board.getPlayerCol()].getValue() > 50);
            assertEquals(3, board.getHiddenPoints().size());
            for (MyCustomPoint point : board.getHiddenPoints()) {
                // No hidden point may share a row or a column with the goal or the player.
                assertFalse(point.x == board.getGoalRow() || point.y == board.getGoalCol());
                assertFalse(point.x == board.getPlayerRow() || point.y == board.getPlayerCol());
            }
        }
    }

    @Test
    public void movesFollowOpeningsAndOnlyAFinishRequestAtTheGoalEndsTheGame() {
        MazeBoard board = newBoard("level22*16");
        Cell[][] grid = board.getPortraitGrid();
        // At the start each direction is valid exactly when the player's cell opens that way.
        int open = Paths.openings(grid, board.getPlayerRow(), board.getPlayerCol());
        for (int direction : Paths.DIRECTIONS) {
            assertEquals((open & direction) != 0, board.isValidAction(new MoveAction(direction)));
        }
        // The finish request is refused away from the goal, and there is no result yet.
        MoveAction finish = new MoveAction(0, true);
        assertFalse(board.isValidAction(finish));
        assertEquals(null, board.getResult());

        stepTo(board, grid, true, board.getGoalRow(), board.getGoalCol());
        // Until the finish request, the goal's own openings alone allow moves, also after a turn.
        int back = Paths.openings(grid, board.getGoalRow(), board.getGoalCol());
        for (int direction : Paths.DIRECTIONS) {
            // The goal has one opening, so only the way back is allowed.
            assertEquals(direction == back, board.isValidAction(new MoveAction(direction)));
        }
        RuntimeEnvironment.setQualifiers("+land");
        // Turning maps portrait (row, col) to landscape (height - 1 - col, row).
        assertEquals(board.getHeight() - 1 - board.getGoalCol(), board.getLandRow());
        assertEquals(board.getGoalRow(), board.getLandCol());
        int turned = Paths.openings(board.getLandscapeGrid(), board.getLandRow(), board.getLandCol());
        for (int direction : Paths.DIRECTIONS) {
            assertEquals(direction == turned, board.isValidAction(new MoveAction(direction)));
        }
        RuntimeEnvironment.setQualifiers("+port");
        // After isGoalReached reports true, the way back is refused and the finish request is
        // accepted; applying it ends the game with a result.
        assertTrue(board.isGoalReached());
        assertFalse(board.isValidAction(new MoveAction(back)));
        assertTrue(board.isValidAction(finish));
        board.applyAction(finish);
        assertTrue(board.isGameOver(finish));
        assertNotNull(board.getResult());
    }

    @Test
    public void inLandscapeTheSameCellsHoldTheHiddenPoints() {
        MazeBoard board = newBoard("level22*16");
        RuntimeEnvironment.setQualifiers("+land");
        Cell[][] land = board.getLandscapeGrid();
        MyCustomPoint point = board.getHiddenPoints().get(1);
        // The point's landscape cell follows the same turn: with 16 columns, portrait (5, 3) would
        // be landscape (12, 5).
        stepTo(board, land, false, board.getHeight() - 1 - point.y, point.x);
        assertTrue(board.isOnHiddenPoint());
        assertEquals(1, board.getHiddenPointIndex());
        // Player getters still report portrait coordinates while the screen is in landscape.
        assertEquals(point.x, board.getPlayerRow());
        assertEquals(point.y, board.getPlayerCol());
    }
}
