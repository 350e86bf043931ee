/*
 * Generates a random grid maze for a named level size, keeps it as two rotated copies (one per
 * screen orientation) and moves a player through it. Each cell value packs its openings as bit 1
 * (row-1), 2 (row+1), 4 (column-1) and 8 (column+1), plus 50 on the player's cell and 100 on the
 * goal's. generateMaze carves portraitGrid with a random walk that breaks off every five steps
 * into a frontier list, then places the player, the goal and three markers, and derives
 * landscapeGrid by rotation and bit remapping. Each move edits the grid of the current
 * orientation, then rebuilds the other grid and rescans the player there, so both stay in step.
 * Validity, goal and marker checks read whichever grid matches the orientation at the time of the
 * call.
 */
package maze;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

import com.renlazo.maze.LineCordinaties;
import com.renlazo.maze.MyCustomPoint;

import java.util.Random;
import java.util.Vector;

import action.Action;
import game.GameModel;
import game.GameResult;

/**
 * Plugs into GameModel through the overridden isValidAction, applyAction, isGameOver, isLost and
 * getResult hooks; the maze cannot be lost and ends only on a finish request made on the goal.
 */
public class MazeBoard extends GameModel {
    /**
     * Read on every move to pick the orientation, so each action's behavior depends on the device
     * configuration at the moment it is handled.
     */
    private Context context;

    /**
     * Row count of portraitGrid (its first index), set from the level name; height is its column
     * count.
     */
    private int width;
    private int height;

    /**
     * Chooses the maze size in generateMaze, e.g. "level15*10" gives width 15 and height 10.
     */
    private String levelName;
    private int moveCount = 0;
    /**
     * Master maze in portrait coordinates, sized [width][height]; carving, the goal, the markers
     * and the portrait player position all use its indices.
     */
    private Cell[][] portraitGrid;
    /**
     * Scratch copy of portraitGrid rotated into [height][width]; its raw values are remapped into
     * landscapeGrid.
     */
    private Cell[][] portraitView;
    /**
     * Landscape maze, sized [height][width]; cell (r, c) of portraitGrid appears here at
     * (height-1-c, r) with its opening bits remapped.
     */
    private Cell[][] landscapeGrid;
    /**
     * Scratch copy of landscapeGrid rotated back into [width][height], remapped into portraitGrid
     * after a landscape move.
     */
    private Cell[][] landscapeView;

    /**
     * Goal in portrait coordinates, fixed once generation is done.
     */
    private int goalRow;
    private int goalCol;
    /**
     * Player position in portrait coordinates; during carving these fields also hold the walker's
     * current cell.
     */
    private int playerRow;
    private int playerCol;
    /**
     * Player position in landscape coordinates, rescanned from landscapeGrid after every portrait
     * move.
     */
    private int landRow;
    private int landCol;
    /**
     * Goal position in landscape coordinates, found by the scan in updateLandPositions.
     */
    private int targetRow;
    private int targetCol;
    /**
     * True only when the latest action ended on a marker.
     */
    private boolean onHiddenPoint;
    /**
     * Player cell before the current move, in the coordinates of the orientation in use; applyMove
     * takes 50 off this cell.
     */
    private int prevRow;
    private int prevCol;
    /**
     * Index into markers of the marker hit by the latest action, or -1.
     */
    private int hiddenPointIndex;
    /**
     * Successful carves so far; generation stops at rows*columns-1, the number of links needed to
     * join every cell.
     */
    private int cellsCarved = 0;
    /**
     * Carving steps since the walk last broke off; at 5 carvePath stops and files the cell in the
     * frontier.
     */
    private int stepCount = 0;
    private int pendingCount = 0;
    /**
     * Cells the carving walk has entered; a visited cell is never carved into again.
     */
    private boolean visited[][];
    /**
     * Backtrack stack of flat row, column pairs, pushed once per successful carve and popped two
     * values at a time.
     */
    private Vector<Integer> pathStack = new Vector<Integer>();
    /**
     * Cells where the walk broke off, used as restart points for carving.
     */
    private Vector<MyCustomPoint> frontier = new Vector<MyCustomPoint>();
    /**
     * Three marker cells in portrait coordinates, chosen after carving.
     */
    private Vector<MyCustomPoint> markers;
    /**
     * Player positions in the order visited, starting with the start cell, each in the orientation
     * that was active at that move.
     */
    private Vector<LineCordinaties> moves = new Vector<>();
    /**
     * Direction value of each move, parallel to moves but without an entry for the start cell.
     */
    private Vector<Integer> moveTypes = new Vector<>();

    private Random random;
    private boolean enabled;
    /**
     * Set by isGoalReached once the player is on the goal; from then on isValidAction refuses
     * every move.
     */
    private boolean solved;

    /**
     * The whole maze is built here, so the context must already report an orientation and the
     * level name must be one that generateMaze maps to a size.
     */
    public MazeBoard(String levelName ,Context context) {
        enabled = true;
        // No marker has been hit before the first move.
        hiddenPointIndex =-1;
        random = new Random();
        this.levelName = levelName;
        this.context = context;
        generateMaze();
    }

    /**
     * Creates fresh Cell objects for all four grids, each starting at 0 (no openings), and clears
     * visited; the first loop fills the [height][width] arrays, the second the [width][height]
     * ones.
     */
    private void allocateArrays() {
        portraitGrid = new Cell[width][height];
        landscapeGrid = new Cell[height][width];
        portraitView = new Cell[height][width];
        landscapeView = new Cell[width][height];
        visited = new boolean[width][height];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                landscapeGrid[row][col] = new Cell();
                portraitView[row][col] = new Cell();

                //initially all cells are closed
                landscapeGrid[row][col].setValue(0);
                portraitView[row][col].setValue(0);

            }
        }
        for (int row = 0; row < width; row++) {
            for (int col = 0; col < height; col++) {
                portraitGrid[row][col] = new Cell();
                landscapeView[row][col] = new Cell();

                //initially all cells are closed
                landscapeView[row][col].setValue(0);
                portraitGrid[row][col].setValue(0);

                //initially all cells are not visited
                visited[row][col] = false;
            }
        }

    }

    /**
     * With column false the index is checked against width (portraitGrid.length), with true
     * against height; for level15*10, row 14 is in bounds while column 10 is not.
     */
    private boolean isInBounds(int position, boolean column) {

        if (!column) {
            return position > -1 && position < portraitGrid.length;
        } else {
            return position > -1 && position < portraitGrid[0].length;
        }
    }

    /**
     * Draws three distinct cells with row in 0..width-2 and column in 0..height-2 (nextInt
     * excludes its bound), retrying by stepping i back. A draw sharing a row or column with the
     * goal or the player is rejected, so no marker lines up with either; goal and player must be
     * final before this runs.
     */
    private void placeMarkers() {
        markers = new Vector<MyCustomPoint>();

        for (int i = 0; i < 3; i++) {
            int x = random.nextInt(width - 1);
            int y = random.nextInt(height - 1);
            if (x == goalRow || x == playerRow || y == goalCol || y == playerCol) {
                i--;
                continue;
            }
            boolean present = false;
            // The duplicate check relies on MyCustomPoint.equals.
            for (int j = 0; j < markers.size(); j++) {
                //if the points are same
                if (markers.elementAt(j).equals(new MyCustomPoint(x, y))) {
                    present = true;
                    //decreasing index, since we have again generate point and check for loop
                    // condition
                    i--;
                    break;
                }
            }
            //is the point is not repeated the add it to markers list
            if (!present) {
                markers.add(new MyCustomPoint(x, y));
            }
        }
    }

    /**
     * Rotates portraitGrid into portraitView: cell (r, c) goes to (height-1-c, r). For level15*10,
     * (0, 0) lands at (9, 0) and (14, 9) at (0, 14). Values are copied raw; their bits are
     * remapped afterwards by convertPortraitValue.
     */
    private void buildPortraitView() {
        int currentRow = portraitGrid[0].length - 1;
        for (int col = 0; col < portraitGrid[0].length; col++) {
            for (int row = 0; row < portraitGrid.length; row++) {
                //Place maze copy
                portraitView[currentRow][row].setValue(portraitGrid[row][col].getValue());
            }
            currentRow--;
        }
    }

    /**
     * Inverse of buildPortraitView: landscapeGrid cell (a, b) goes to landscapeView (b,
     * height-1-a), so a grid rotated one way and then back lands at its original indices.
     */
    private void buildLandscapeView() {
        for (int row = 0; row < landscapeGrid[0].length; row++) {
            int currentCol = 0;
            for (int col = landscapeGrid.length - 1; col >= 0; col--) {
                //Place maze copy
                landscapeView[row][currentCol].setValue(landscapeGrid[col][row].getValue());
                currentCol++;
            }
        }
    }

    // Rotates the opening bits of a cell for the landscape grid, keeping the 50/100/150 offset
    private int convertPortraitValue(int value) {
        int tempValue = 0;
        // Strips the player/goal offset first, e.g. 56 keeps 6 with offset 50 and 163 keeps 13
        // with offset 150; the offset is added back after remapping.
        if (value > 50 && value < 100) {
            value -= 50;
            tempValue = 50;
        } else if (value > 100 && value < 150) {
            value -= 100;
            tempValue = 100;
        } else if (value > 150 && value < 200) {
            value -= 150;
            tempValue = 150;
        }
        int temp = 0;

        // Under the rotation bit 1 (row-1) becomes 4 (column-1), 2 becomes 8, 8 becomes 1 and 4
        // becomes 2; composite values follow bit by bit, e.g. 13 = 1+4+8 gives 4+2+1 = 7.
        if (value == 1) {
            temp = 4;
        } else if (value == 2) {
            temp = 8;
        } else if (value == 8) {
            temp = 1;
        } else if (value == 4) {
            temp = 2;
        } else if (value == 3) {
            temp = 12;
        } else if (value == 5) {
            temp = 6;
        } else if (value == 9) {
            temp = 5;
        } else if (value == 10) {
            temp = 9;
        } else if (value == 6) {
            temp = 10;
        } else if (value == 12) {
            temp = 3;
        } else if (value == 7) {
            temp = 14;
        } else if (value == 11) {
            temp = 13;
        } else if (value == 14) {
            temp = 11;
        } else if (value == 13) {
            temp = 7;
        } else if (value == 15) {
            temp = 15;
        }
        if (tempValue == 50) {
            temp += 50;
        } else if (tempValue == 100) {
            temp += 100;
        } else if (tempValue == 150) {
            temp += 150;
        }
        return temp;
    }

    // Rotates the opening bits of a cell back for the portrait grid, keeping the 50/100/150 offset
    private int convertLandscapeValue(int value) {
        int tempValue = 0;

        if (value > 50 && value < 100) {
            value -= 50;
            tempValue = 50;
        } else if (value > 100 && value < 150) {
            value -= 100;
            tempValue = 100;
        } else if (value > 150 && value < 200) {
            value -= 150;
            tempValue = 150;
        }
        int temp = 0;
        // Exact inverse of convertPortraitValue: 4 goes back to 1, 8 to 2, 1 to 8, 2 to 4; e.g.
        // convertPortraitValue turns 9 into 5, and 5 maps back to 9 here.
        if (value == 1) {
            temp = 8;
        } else if (value == 2) {
            temp = 4;
        } else if (value == 8) {
            temp = 2;
        } else if (value == 4) {
            temp = 1;
        } else if (value == 3) {
            temp = 12;
        } else if (value == 5) {
            temp = 9;
        } else if (value == 7) {
            temp = 13;
        } else if (value == 9) {
            temp = 10;
        } else if (value == 11) {
            temp = 14;
        } else if (value == 12) {
            temp = 3;
        } else if (value == 6) {
            temp = 5;
        } else if (value == 14) {
            temp = 7;
        } else if (value == 13) {
            temp = 11;
        } else if (value == 10) {
            temp = 6;
        } else if (value == 15) {
            temp = 15;
        }
        if (tempValue == 50) {
            temp += 50;
        } else if (tempValue == 100) {
            temp += 100;
        } else if (tempValue == 150) {
            temp += 150;
        }
        return temp;
    }

    /**
     * Expects applyAction to have set prevRow/prevCol and the new position already. Moves the +50
     * from the old cell to the new one in the current orientation's grid, logs the move, rebuilds
     * the other grid in full and rescans the player in it. The orientation is read again here, so
     * it must match the one applyAction used.
     */
    private void applyMove(Action action) {
        MoveAction moveAction = (MoveAction) action;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Adding to the new cell and subtracting from the old one also works when the goal's
            // +100 sits on either cell, e.g. stepping onto a goal cell of 105 gives 155.
            portraitGrid[playerRow][playerCol].setValue(portraitGrid[playerRow][playerCol].getValue() + 50);
            portraitGrid[prevRow][prevCol].setValue(portraitGrid[prevRow][prevCol].getValue() - 50);

            // Logged in portrait coordinates; landscape moves are logged in landscape coordinates.
            moves.add(new LineCordinaties(playerRow, playerCol));
            moveTypes.add(moveAction.getDirection());
            buildPortraitView();
            for (int row = 0; row < portraitView.length; row++) {
                for (int col = 0; col < portraitView[0].length; col++) {
                    // Every landscape cell is overwritten, so landscapeGrid always equals the
                    // rotated, remapped portrait grid after a portrait move.
                    landscapeGrid[row][col].setValue(convertPortraitValue(portraitView[row][col].getValue()));
                }
            }
            // Refreshes landRow/landCol and targetRow/targetCol so a later landscape action starts
            // from the right cell.
            updateLandPositions();
        } else {
            landscapeGrid[landRow][landCol].setValue(landscapeGrid[landRow][landCol].getValue() + 50);
            landscapeGrid[prevRow][prevCol].setValue(landscapeGrid[prevRow][prevCol].getValue() - 50);

            moves.add(new LineCordinaties(landRow, landCol));
            moveTypes.add(moveAction.getDirection());
            buildLandscapeView();
            for (int row = 0; row < landscapeView.length; row++) {
                for (int col = 0; col < landscapeView[0].length; col++) {
                    portraitGrid[row][col].setValue(convertLandscapeValue(landscapeView[row][col].getValue()));
                }
            }
            // Keeps playerRow/playerCol in step; goalRow/goalCol stay as generated.
            updatePortraitPositions();
        }
    }

    /**
     * Overwrites rather than ORs; carvePath only calls it on an unvisited cell, which still holds
     * 0.
     */
    private void setCellValue(int row, int col, int value) {
        portraitGrid[row][col].setValue(value);
    }

    /**
     * Maps the level name to a size, carves, then places goal, player and markers and builds the
     * landscape copy. Goal and player must be set before placeMarkers, and the +50/+100 offsets
     * must be added before the landscape copy is derived from the portrait grid.
     */
    private void generateMaze() {
        if (levelName.equalsIgnoreCase("level15*10")) {
            width = 15;
            height = 10;
        } else if (levelName.equalsIgnoreCase("level18*12")) {
            width = 18;
            height = 12;
        } else if (levelName.equalsIgnoreCase("level22*16")) {
            width = 22;
            height = 16;
        } else if (levelName.equalsIgnoreCase("level26*20")) {
            width = 26;
            height = 20;
        } else if (levelName.equalsIgnoreCase("level30*24")) {
            width = 30;
            height = 24;
        } else if (levelName.equalsIgnoreCase("level38*28")) {
            width = 38;
            height = 28;
        } else if (levelName.equalsIgnoreCase("level38*32")) {
            width = 38;
            height = 32;
        } else if (levelName.equalsIgnoreCase("level44*34")) {
            width = 44;
            height = 34;
        } else if (levelName.equalsIgnoreCase("level42*36")) {
            width = 42;
            height = 36;
        } else if (levelName.equalsIgnoreCase("level48*38")) {
            width = 48;
            height = 38;
        }

        allocateArrays();
        // Carving starts at the middle cell, e.g. (7, 5) for level15*10, which also seeds the
        // frontier.
        playerRow = portraitGrid.length >> 1;
        playerCol = portraitGrid[0].length >> 1;
        frontier.add(new MyCustomPoint(playerRow, playerCol));

        // Each successful carve links one new cell, so the loop ends once every cell is joined;
        // for level15*10, 150 cells need 149 carves.
        while (cellsCarved < (portraitGrid.length * portraitGrid[0].length) - 1) {
            int next[] = carvePath(playerRow, playerCol);

            // carvePath returned null either because the walk hit its five-step limit or because
            // no unvisited neighbor was left.
            if (next == null) {
                if (frontier.size() == 0) {
                    // With no restart points left, step back one cell along the carving path and
                    // try again from there.
                    if (pathStack.size() >= 2) {
                        playerRow = pathStack.get(pathStack.size() - 2);
                        playerCol = pathStack.get(pathStack.size() - 1);
                        pathStack.remove(pathStack.size() - 1);
                        pathStack.remove(pathStack.size() - 1);
                    }
                    continue;
                }
                MyCustomPoint frontierPoint;
                if (frontier.size() > 1) {
                    random = new Random();
                    // nextInt(size - 1) yields 0..size-2, so with several entries the most
                    // recently added point is not drawn.
                    int number = random.nextInt(frontier.size() - 1);
                    frontierPoint = frontier.get(number);
                } else
                    frontierPoint = frontier.get(0);
                playerRow = frontierPoint.x;
                playerCol = frontierPoint.y;
            } else {
                cellsCarved++;
                playerRow = next[0];
                playerCol = next[1];
            }
        }
        // The goal is the dead end found by findEndCell; the player then starts at a random cell
        // in rows 0..4 and columns 0..4.
        Point endPoint = findEndCell();
        goalRow = endPoint.x;
        goalCol = endPoint.y;

        playerRow = random.nextInt(5);
        playerCol = random.nextInt(5);

        placeMarkers();
        // From here the player cell holds 50 plus its openings and the goal 100 plus its openings;
        // if both coincide the cell holds 150 plus openings.
        portraitGrid[playerRow][playerCol].setValue(portraitGrid[playerRow][playerCol].getValue() + 50);
        portraitGrid[goalRow][goalCol].setValue(portraitGrid[goalRow][goalCol].getValue() + 100);
        buildPortraitView();

        for (int row = 0; row < portraitView.length; row++) {
            for (int col = 0; col < portraitView[0].length; col++) {
                landscapeGrid[row][col].setValue(convertPortraitValue(portraitView[row][col].getValue()));
            }
        }
        updateLandPositions();
        // The first entry of moves is the start cell, in the coordinates of the orientation at
        // creation.
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            moves.add(new LineCordinaties(playerRow, playerCol));
        } else {
            moves.add(new LineCordinaties(landRow, landCol));
        }
        // Dumps both grids to standard output after every generation.
        printGrids();
    }

    /**
     * Prints each grid row by row, with values separated by six spaces.
     */
    private void printGrids() {
        System.out.println("Model Arr Potrait======================");
        for (int row = 0; row < portraitGrid.length; row++) {
            for (int col = 0; col < portraitGrid[0].length; col++) {
                System.out.print(portraitGrid[row][col].getValue());
                System.out.print("      ");
            }
            System.out.println();
        }
        System.out.println("Model LandScape======================");

        for (int row = 0; row < landscapeGrid.length; row++) {
            for (int col = 0; col < landscapeGrid[0].length; col++) {
                System.out.print(landscapeGrid[row][col].getValue());
                System.out.print("      ");
            }
            System.out.println();
        }
    }

    /**
     * Scans from the last row and column backward, skipping row 0 and column 0, and returns the
     * first cell with exactly one opening, a dead end. It runs before any offsets are added, so
     * the values seen here are pure opening bits.
     */
    private Point findEndCell() {
        Point p = null;
        boolean flag = false;

        for (int row = portraitGrid.length - 1; row > 0; row--) {
            for (int col = portraitGrid[0].length - 1; col > 0; col--) {
                if (portraitGrid[row][col].getValue() == 1 || portraitGrid[row][col].getValue() == 2 ||
                        portraitGrid[row][col].getValue() == 4 || portraitGrid[row][col].getValue() == 8) {
                    p = new Point(row, col);
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
        }

        return p;
    }

    // The player's +50 lies on the cell alone (51..99) or on the goal's +100 (151..199).
    private static boolean holdsPlayer(int value) {
        // Example: 56 and 155 match, while 105 (goal alone) and 6 do not.
        return value > 50 && value < 100 || value > 150;
    }

    /**
     * The player cell is the one in 51..99, or 151..199 when it stands on the goal. The goal cell is
     * any value in 101..199, so it is still found when the player stands on it (150+). If several
     * cells matched, the last in scan order would win.
     */
    private void updateLandPositions() {
        // Loops over portraitView's dimensions, which equal landscapeGrid's [height][width].
        for (int row = 0; row < portraitView.length; row++) {
            for (int col = 0; col < portraitView[0].length; col++) {
                if (holdsPlayer(landscapeGrid[row][col].getValue())) {
                    landRow = row;
                    landCol = col;
                }
                if (landscapeGrid[row][col].getValue() > 100 && landscapeGrid[row][col].getValue() < 200) {
                    targetRow = row;
                    targetCol = col;
                }
            }
        }
    }
    /**
     * Only the player is tracked here, on the goal (150+) too. goalRow/goalCol are set once at
     * generation and stay in portrait coordinates.
     */
    private void updatePortraitPositions() {
        // landscapeView's dimensions equal portraitGrid's [width][height], so the whole portrait
        // grid is scanned.
        for (int x = 0; x < landscapeView.length; x++) {
            for (int y = 0; y < landscapeView[0].length; y++) {
                if (holdsPlayer(portraitGrid[x][y].getValue())) {
                    playerRow = x;
                    playerCol = y;
                }
            }
        }
    }

    /**
     * Marks (row, col) visited, picks a random direction 0..3 and, while fewer than five steps
     * have been taken since the last break, tries the four neighbors in an order that starts with
     * that direction. The first in-bounds unvisited neighbor gets the single opening back toward
     * (row, col), the current cell gains the opening toward it, (row, col) is pushed on pathStack
     * and the neighbor is returned. Otherwise null is returned.
     */
    private int[] carvePath(int row, int col) {
        int next[] = null;
        int direction = random.nextInt(4);
        visited[row][col] = true;

        // Direction 0 tries row-1 first, then column+1, column-1 and row+1.
        if (direction == 0 && stepCount < 5) {
            stepCount++;
            int curr = row - 1;
            if (isInBounds(curr, false) && !visited[curr][col]) {
                // The cell at row-1 gets only bit 2, its opening back toward this cell; this cell
                // gains bit 1 toward it.
                setCellValue(curr, col, 2);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 1);
                next = new int[]{curr, col};
                pathStack.add(row);
                pathStack.add(col);
                return next;

            }
            curr = col + 1;
            if (isInBounds(curr, true) && !visited[row][curr]) {
                setCellValue(row, curr, 4);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 8);
                next = new int[]{row, curr};
                pathStack.add(row);
                pathStack.add(col);
                return next;

            }
            curr = col - 1;
            if (isInBounds(curr, true) && !visited[row][curr]) {
                setCellValue(row, curr, 8);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 4);
                next = new int[]{row, curr};
                pathStack.add(row);
                pathStack.add(col);
                return next;

            }
            curr = row + 1;
            if (isInBounds(curr, false) && !visited[curr][col]) {
                setCellValue(curr, col, 1);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 2);
                next = new int[]{curr, col};
                pathStack.add(row);
                pathStack.add(col);
                return next;

            }

        } else if (direction == 1 && stepCount < 5) {
            // Direction 1 tries row+1 first, then row-1, column+1 and column-1.
            stepCount++;
            int curr = row + 1;
            if (isInBounds(curr, false) && !visited[curr][col]) {
                setCellValue(curr, col, 1);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 2);
                next = new int[]{curr, col};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = row - 1;
            if (isInBounds(curr, false) && !visited[curr][col]) {
                setCellValue(curr, col, 2);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 1);
                next = new int[]{curr, col};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = col + 1;
            if (isInBounds(curr, true) && !visited[row][curr]) {
                setCellValue(row, curr, 4);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 8);
                next = new int[]{row, curr};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = col - 1;
            if (isInBounds(curr, true) && !visited[row][curr]) {
                setCellValue(row, curr, 8);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 4);
                next = new int[]{row, curr};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
        } else if (direction == 3 && stepCount < 5) {
            // Direction 3 tries column-1 first, then row-1, column+1 and row+1.
            stepCount++;
            int curr = col - 1;
            if (isInBounds(curr, true) && !visited[row][curr]) {
                setCellValue(row, curr, 8);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 4);
                next = new int[]{row, curr};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = row - 1;
            if (isInBounds(curr, false) && !visited[curr][col]) {
                setCellValue(curr, col, 2);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 1);
                next = new int[]{curr, col};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = col + 1;
            if (isInBounds(curr, true) && !visited[row][curr]) {
                setCellValue(row, curr, 4);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 8);
                next = new int[]{row, curr};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = row + 1;
            if (isInBounds(curr, false) && !visited[curr][col]) {
                setCellValue(curr, col, 1);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 2);
                next = new int[]{curr, col};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
        } else if (direction == 2 && stepCount < 5) {
            // Direction 2 tries column+1 first, then row-1, column-1 and row+1.
            stepCount++;
            int curr = col + 1;
            if (isInBounds(curr, true) && !visited[row][curr]) {
                setCellValue(row, curr, 4);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 8);
                next = new int[]{row, curr};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = row - 1;
            if (isInBounds(curr, false) && !visited[curr][col]) {
                setCellValue(curr, col, 2);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 1);
                next = new int[]{curr, col};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = col - 1;
            if (isInBounds(curr, true) && !visited[row][curr]) {
                setCellValue(row, curr, 8);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 4);
                next = new int[]{row, curr};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
            curr = row + 1;
            if (isInBounds(curr, false) && !visited[curr][col]) {
                setCellValue(curr, col, 1);
                portraitGrid[row][col].setValue(portraitGrid[row][col].getValue() | 2);
                next = new int[]{curr, col};
                pathStack.add(row);
                pathStack.add(col);
                return next;
            }
        }
        // Reached when no neighbor was carved: a frontier entry equal to this cell is removed, and
        // if the five-step limit caused the stop the cell is filed again as a restart point and
        // the count restarts. At a count of 5 none of the branches above runs, so the limit alone
        // leads here.
        MyCustomPoint p = new MyCustomPoint(row, col);
        if (frontier.contains(p)) {
            frontier.remove(p);
        }
        if (stepCount >= 5) {
            frontier.add(new MyCustomPoint(row, col));
            stepCount = 0;
        }
        return next;
    }

    /**
     * Returns the live vector, not a copy.
     */
    public Vector<Integer> getMoveTypes() {
        return moveTypes;
    }

    /**
     * Returns the live marker vector, in portrait coordinates.
     */
    public Vector<MyCustomPoint> getHiddenPoints() {
        return markers;
    }


    /**
     * Live vector; applyMove appends to whichever vector was last passed to setMoves.
     */
    public Vector<LineCordinaties> getMoves() {
        return moves;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The portrait check compares against goalRow/goalCol, the landscape one against
     * targetRow/targetCol; applyMove keeps both player positions current, so either match means
     * the player is on the goal. As a side effect it sets solved, which then blocks further moves
     * in isValidAction.
     */
    public boolean isGoalReached() {
        if (playerRow == goalRow && playerCol == goalCol) {
            solved = true;
            return true;
        }

        if (landRow == targetRow && landCol == targetCol) {
            solved = true;
            return true;
        }
        return false;
    }

    public boolean isOnHiddenPoint() {
        return onHiddenPoint;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMoveCount(int moveCount) {
        this.moveCount = moveCount;
    }

    /**
     * Sets only the coordinate; the +50 in the grid is moved separately by applyMove.
     */
    public void setPlayerRow(int playerRow) {
        this.playerRow = playerRow;
    }

    public void setPlayerCol(int playerCol) {
        this.playerCol = playerCol;
    }

    public void setLandRow(int landRow) {
        this.landRow = landRow;
    }

    public void setLandCol(int landCol) {
        this.landCol = landCol;
    }

    /**
     * Replaces the vector that later moves are appended to.
     */
    public void setMoves(Vector<LineCordinaties> moves) {
        this.moves = moves;
    }

    /**
     * Always true.
     */
    @Override
    public boolean isPlayable() {
        return true;
    }

    /**
     * Moves the player one cell in the current orientation's coordinates: 1 is row-1, 2 row+1, 4
     * column-1 and 8 column+1, matching the opening bits. With any other direction no cell
     * changes, but the marker check still runs on the current position. Walls are not checked
     * here; only isValidAction reads the opening bits.
     */
    @Override
    protected void applyAction(Action action) {
        int markerIndex = -1;
        MoveAction moveAction = (MoveAction) action;
        int moveDirection = moveAction.getDirection();

        int currentOrientation = context.getResources().getConfiguration().orientation;

        // onHiddenPoint and hiddenPointIndex reset on every action, so they reflect only the latest
        // move. hiddenPointIndex is the index of the marker landed on, or -1.
        onHiddenPoint = false;
        hiddenPointIndex = -1;

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //Remember the position before the move
            prevRow = playerRow;
            prevCol = playerCol;

            if (moveDirection == 1) {
                setPlayerRow(prevRow - 1);
                applyMove(action);
            } else if (moveDirection == 2) {
                setPlayerRow(prevRow + 1);
                applyMove(action);
            }
            else if (moveDirection == 4) {
                setPlayerCol(prevCol - 1);
                applyMove(action);
            } else if (moveDirection == 8) {
                setPlayerCol(prevCol + 1);
                applyMove(action);
            }

            // Check whether the new position is on one of the markers
            for (int i = 0; i < markers.size(); i++) {
                MyCustomPoint p =markers.elementAt(i);
                if (playerRow == p.x && playerCol == p.y) {
                    markerIndex = i;
                    break;
                }
            }
        } else {
            //Remember the position before the move
            prevRow = landRow;
            prevCol = landCol;
            if (moveDirection == 1) {
                setLandRow(prevRow - 1);
                applyMove(action);
            } else if (moveDirection == 2) {
                setLandRow(prevRow + 1);
                applyMove(action);
            }
            else if (moveDirection == 4) {
                setLandCol(prevCol - 1);
                applyMove(action);
            } else if (moveDirection == 8) {
                setLandCol(prevCol + 1);
                applyMove(action);
            }
            // Check whether the new position is on one of the markers, which are kept in
            // portrait coordinates; applyMove has just updated the portrait position
            for (int i = 0; i < markers.size(); i++) {
                if (playerRow == markers.elementAt(i).x && playerCol == markers.elementAt(i).y) {
                    markerIndex = i;
                    break;
                }
            }
        }
        // With no marker hit, the values reset at the start of this method stay in place.
        if (markerIndex == -1) {
            return;
        }
        onHiddenPoint = true;
        hiddenPointIndex = markerIndex;
    }


    /**
     * Returns a fixed GameResult only when the goal is reached, otherwise null; the call can set
     * solved through isGoalReached.
     */
    @Override
    public GameResult getResult() {
        GameResult result = new GameResult("Robin", 1001);
        if (isGoalReached()) {
            return result;
        } else
            return null;
    }

    /**
     * Only a finish request can end the game, and only with the player on the goal.
     */
    @Override
    protected boolean isGameOver(Action action) {
        if (((MoveAction) action).isFinishRequest()) {
            return isGoalReached();
        } else {
            return false;
        }

    }

    /**
     * The maze has no losing state.
     */
    @Override
    protected boolean isLost(Action action) {
        return false;
    }


    /**
     * Once solved, only a finish request is valid and every move is refused. Before that, the +50
     * player offset (and the goal's +100 under it) is stripped and the move is allowed only if the
     * matching opening bit is set. Example: value 56 -> 6 allows down (2) and left (4).
     */
    @Override
    protected boolean isValidAction(Action action) {
        MoveAction mAction = (MoveAction) action;
        int actionType = mAction.getDirection();

        int orientation = context.getResources().getConfiguration().orientation;
        // A finish request made before the goal is reached falls through to the same opening-bit
        // check as a move.
        if (mAction.isFinishRequest() && solved) {
            return true;
        } else if (!solved) {
            int currentValue;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The % 50 also removes the goal's 100 and the combined 150, e.g. 163 % 50 is 13.
                currentValue = portraitGrid[playerRow][playerCol].getValue() % 50;
            } else {
                currentValue = landscapeGrid[landRow][landCol].getValue() % 50;
            }
            switch (actionType) {
                case 4:
                    if ((currentValue & 4) == 4) {
                        return true;
                    }
                    break;
                case 2:
                    if ((currentValue & 2) == 2) {
                        return true;
                    }
                    break;
                case 8:
                    if ((currentValue & 8) == 8) {
                        return true;
                    }
                    break;
                case 1:
                    if ((currentValue & 1) == 1) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    protected void reset() {

    }

    /**
     * Live [width][height] array; changing its cells changes the game state.
     */
    public Cell[][] getPortraitGrid() {
        return portraitGrid;
    }

    /**
     * Column count of portraitGrid and row count of landscapeGrid.
     */
    public int getHeight() {
        return height;
    }

    /**
     * In portrait coordinates and unchanged by moves.
     */
    public int getGoalRow() {
        return goalRow;
    }

    public int getGoalCol() {
        return goalCol;
    }

    /**
     * Live [height][width] array, rebuilt in full after every portrait move.
     */
    public Cell[][] getLandscapeGrid() {
        return landscapeGrid;
    }

    public String getLevelName() {
        return levelName;
    }

    /**
     * Changed only through setMoveCount; no move updates it.
     */
    public int getMoveCount() {
        return moveCount;
    }

    /**
     * Portrait coordinates; kept current in either orientation by applyMove.
     */
    public int getPlayerRow() {
        return playerRow;
    }

    public int getPlayerCol() {
        return playerCol;
    }

    /**
     * Landscape coordinates, kept current in either orientation by applyMove.
     */
    public int getLandRow() {
        return landRow;
    }

    public int getLandCol() {
        return landCol;
    }

    /**
     * Refreshed by each applyAction; -1 when the last move hit no marker.
     */
    public int getHiddenPointIndex() {
        return hiddenPointIndex;
    }

    /**
     * Row count of portraitGrid and column count of landscapeGrid.
     */
    public int getWidth() {
        return width;
    }
}
