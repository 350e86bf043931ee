/*
 * Robolectric tests of the game screen. Before each test, a fresh MazeBoard for "level22*16" is
 * put into GameManager and a StartGame activity is built. Moves go through the arrow buttons or a
 * synthetic swipe, each followed by idling the main looper on a fake clock so the trail animation,
 * any finish request and the timer run. The tests then read the board's player position, hidden
 * points, trail and enabled flag, together with the move counter, time text and dialogs on screen.
 * Direction codes follow the game's own: 1 up, 2 down, 4 left, 8 right.
 */
package com.renlazo.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlazo.maze.views.SwipeGestureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import game.GameManager;
import landscape.LandscapeMazeGroup;
import maze.Cell;
import maze.MazeBoard;
import maze.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest {
    private MazeBoard board;
    private ActivityController<StartGame> controller;
    private StartGame game;

    @Before
    public void startGame() {
        // The level name goes in unchanged, and a retried board is later expected to keep it.
        board = new MazeBoard("level22*16", RuntimeEnvironment.getApplication());
        GameManager.getInstance().setGame(board);
        controller = Robolectric.buildActivity(StartGame.class).setup();
        game = controller.get();
    }

    @After
    public void leaveGame() {
        // The activity is run to destroyed so its timer callbacks do not stay queued into the next
        // test.
        controller.pause().stop().destroy();
    }

    private static void idle(int seconds) {
        // idleFor moves the fake clock forward and runs everything that falls due, so each idle
        // second also adds a second to the time view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void press(int direction) {
        // Maps a direction code to its arrow button.
        int id = direction == 1 ? R.id.moveUp : direction == 2 ? R.id.moveDown : direction == 4 ? R.id.moveLeft : R.id.moveRight;
        game.findViewById(id).performClick();
        // Three seconds of fake time let the trail animation and its end listener run after the
        // click.
        idle(3);
    }

    private String moves() {
        return ((TextView) game.findViewById(R.id.moveTextView)).getText().toString();
    }

    private String time() {
        return ((TextView) game.findViewById(R.id.timeView1)).getText().toString();
    }

    private void walkTo(int row, int col) {
        // A press may slide over several cells, so the direction is recomputed from the current
        // position each time. The 400 presses are only a cap, and the asserts below fail if the
        // target was not reached.
        for (int i = 0; i < 400 && (board.getPlayerRow() != row || board.getPlayerCol() != col); i++) {
            press(Paths.towards(board.getPortraitGrid(), board.getPlayerRow(), board.getPlayerCol(), row, col));
        }
        assertEquals(row, board.getPlayerRow());
        assertEquals(col, board.getPlayerCol());
    }

    private Dialog winGame() {
        walkTo(board.getGoalRow(), board.getGoalCol());
        // The five extra seconds give the finish request time to go through and the win dialog
        // time to appear.
        idle(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The time in the win dialog must equal the time view's text after those extra seconds.
        assertEquals(time(), ((TextView) dialog.findViewById(R.id.timeScoreView)).getText().toString());
        return dialog;
    }

    private static int visibleStars(Dialog dialog) {
        int stars = 0;
        // Counts which of the three star images are visible.
        for (int id : new int[]{R.id.redStarImage, R.id.blueStarImage, R.id.purpleStarImage}) {
            stars += dialog.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return stars;
    }

    @Test
    public void aMoveIntoAWallChangesNothingAndLeavesInputLive() {
        // A cell open on all four sides (15) has no wall to push against, so the player goes up
        // until it stands on a cell with one.
        while (Paths.openings(board.getPortraitGrid(), board.getPlayerRow(), board.getPlayerCol()) == 15) {
            press(1);
        }
        int open = Paths.openings(board.getPortraitGrid(), board.getPlayerRow(), board.getPlayerCol());
        // Takes the first closed side in the order up, down, left, right: openings 13 (1 + 4 + 8)
        // give 2.
        int wall = (open & 1) == 0 ? 1 : (open & 2) == 0 ? 2 : (open & 4) == 0 ? 4 : 8;
        int row = board.getPlayerRow();
        int col = board.getPlayerCol();
        String count = moves();
        press(wall);
        assertEquals(row, board.getPlayerRow());
        assertEquals(col, board.getPlayerCol());
        assertEquals(count, moves());
        // A refused move still gives the ready signal, so input must stay enabled.
        assertTrue(board.isEnabled());
    }

    @Test
    public void aSwipeIntoACorridorSlidesToTheNextStopAsOneMove() {
        Cell[][] grid = board.getPortraitGrid();
        int open = Paths.openings(grid, board.getPlayerRow(), board.getPlayerCol());
        // open & -open keeps only the lowest set bit: openings 12 give 4 (left).
        int first = open & -open;
        // The expected stop: on through cells with two openings, up to a junction, dead end,
        // hidden point or the goal.
        int row = board.getPlayerRow();
        int col = board.getPlayerCol();
        int direction;
        int next = first;
        do {
            direction = next;
            row += Paths.rowStep(direction);
            col += Paths.colStep(direction);
            // Removing the way back leaves the corridor's other opening: entering by 8, whose
            // opposite is 4, a cell with openings 6 leaves 2.
            next = Paths.openings(grid, row, col) & ~Paths.opposite(direction);
        } while (Integer.bitCount(Paths.openings(grid, row, col)) == 2 && grid[row][col].getValue() < 100
                && !board.getHiddenPoints().contains(new MyCustomPoint(row, col)));

        ViewGroup fullView = game.findViewById(R.id.relativeLayoutFullView);
        // The swipe view is the full layout's last child, drawn over the maze.
        View swipe = fullView.getChildAt(fullView.getChildCount() - 1);
        assertTrue(swipe instanceof SwipeGestureView);
        float x = swipe.getWidth() / 2f;
        float y = swipe.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger goes down at the centre and comes up 100 px toward the first opening, 100 ms
        // later, using rowStep and colStep for the signs.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP,
                x + 100 * Paths.colStep(first), y + 100 * Paths.rowStep(first), 0));
        idle(3);
        assertEquals(row, board.getPlayerRow());
        assertEquals(col, board.getPlayerCol());
        // The whole slide counts as a single move.
        assertEquals("1", moves());
        assertTrue(board.isEnabled());
    }

    @Test
    public void stoppingOnAHiddenPointCollectsIt() {
        MyCustomPoint point = board.getHiddenPoints().get(0);
        walkTo(point.x, point.y);
        // walkTo stops on the point, so the board must no longer list it.
        assertFalse(board.getHiddenPoints().contains(point));
    }

    @Test
    public void collectingAllPointsThenTheGoalGivesThreeStarsAndRetryBuildsANewBoard() {
        // A point collected on the way to another is no stop any more.
        while (!board.getHiddenPoints().isEmpty()) {
            // The first remaining point is picked afresh each time, because earlier walks may
            // already have collected some.
            walkTo(board.getHiddenPoints().get(0).x, board.getHiddenPoints().get(0).y);
        }
        Dialog dialog = winGame();
        // With every point collected, all three stars must show.
        assertEquals(3, visibleStars(dialog));

        // Retry must start a new StartGame with a new board of the same level and finish this
        // activity.
        dialog.findViewById(R.id.retryBtnView).performClick();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(StartGame.class.getName(), next.getComponent().getClassName());
        MazeBoard newBoard = (MazeBoard) GameManager.getInstance().getGame();
        assertNotSame(board, newBoard);
        assertEquals("level22*16", newBoard.getLevelName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void reachingTheGoalShowsAStarForEachCollectedPointAndNextLeaves() {
        Dialog dialog = winGame();
        // Only points collected in passing count here: the stars shown are three minus the points
        // left.
        assertEquals(3 - board.getHiddenPoints().size(), visibleStars(dialog));
        dialog.findViewById(R.id.nextBtnView).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseStopsTheTimerAndResumeRestartsIt() {
        idle(2);
        // Two idle seconds show 00:02; three more while paused must still show 00:02, and two
        // after resume show 00:04.
        assertEquals("00:02", time());
        game.findViewById(R.id.playPause).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pause dialog also disables input until resume.
        assertFalse(board.isEnabled());
        idle(3);
        assertEquals("00:02", time());
        dialog.findViewById(R.id.resumeBtn).performClick();
        idle(2);
        assertEquals("00:04", time());
        assertTrue(board.isEnabled());

        game.findViewById(R.id.playPause).performClick();
        // Next in the pause dialog leaves the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.nextBtnView).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void backOpensTheExitDialogAndYesLeaves() {
        game.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yesBtnView).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void turningThePhoneGoesOnWithTheSameGame() {
        int open = Paths.openings(board.getPortraitGrid(), board.getPlayerRow(), board.getPlayerCol());
        // Makes one move in the lowest open direction, then lets two seconds pass so the time is
        // not zero.
        press(open & -open);
        idle(2);
        String time = time();
        int trail = board.getMoves().size();

        RuntimeEnvironment.setQualifiers("+land");
        // Recreating in landscape must keep the same board instance, the move count, the time and
        // the trail length, and must use LandscapeMazeGroup.
        controller.recreate();
        game = controller.get();
        assertTrue(game.findViewById(R.id.mazeViewGroup1) instanceof LandscapeMazeGroup);
        assertSame(board, GameManager.getInstance().getGame());
        assertEquals("1", moves());
        assertEquals(time, time());
        assertEquals(trail, board.getMoves().size());
        // The trail's last point now holds the landscape row and column.
        assertEquals(board.getLandRow(), (int) board.getMoves().lastElement().getxPos());
        assertEquals(board.getLandCol(), (int) board.getMoves().lastElement().getyPos());

        int landOpen = Paths.openings(board.getLandscapeGrid(), board.getLandRow(), board.getLandCol());
        int row = board.getLandRow();
        int col = board.getLandCol();
        press(landOpen & -landOpen);
        assertEquals("2", moves());
        // A move in landscape must change the landscape position and count as the second move.
        assertTrue(row != board.getLandRow() || col != board.getLandCol());

        RuntimeEnvironment.setQualifiers("+port");
        controller.recreate();
        game = controller.get();
        assertFalse(game.findViewById(R.id.mazeViewGroup1) instanceof LandscapeMazeGroup);
        assertEquals("2", moves());
        // Back in portrait, the last trail point holds the portrait row and column again.
        assertEquals(board.getPlayerRow(), (int) board.getMoves().lastElement().getxPos());
        assertEquals(board.getPlayerCol(), (int) board.getMoves().lastElement().getyPos());
    }
}
