/*
 * Reads the move list of the MazeBoard held by the GameManager singleton on every draw. The view
 * itself stores only its column count, the eye direction and the animated head index.
 * startLineAnimation animates head from its current value to the newest trail point and redraws on
 * each frame. At the end, if the board reports the goal reached, it sends a finish request. onDraw
 * builds a path through the points up to the whole part of head, then goes part of the way to the
 * next point by its fraction.
 */
package com.renlazo.maze.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.renlazo.maze.LineCordinaties;

import java.util.Vector;

import game.GameManager;
import maze.MazeBoard;
import maze.MoveAction;

/**
 * Draws the trail of the current game through the cell centres, in the current orientation's
 * grid, and the player at its head as a circle with an eye toward the direction last given.
 */
public class VisitedSingleView extends View {
    private static final int TRAIL_COLOR = Color.rgb(255, 183, 77);
    private static final int PLAYER_COLOR = Color.rgb(229, 57, 53);

    private final int cols;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Uses the same codes as elsewhere: 1 up, 2 down, 4 left, 8 right. Any other value leaves the
     * eye centred.
     */
    private int eyeDirection = 2;
    // Index of the trail point the player is drawn at; a fraction lies between two points.
    private float head;
    private ValueAnimator animator;

    public VisitedSingleView(Context context, int width, int height) {
        super(context);
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // cols takes height in portrait and width in landscape; onDraw divides this view's width
        // by it to get the cell size.
        cols = portrait ? height : width;
        // Starting at the last point makes a newly built view show the whole existing trail at
        // once, with no animation.
        head = board().getMoves().size() - 1;
    }

    private static MazeBoard board() {
        return (MazeBoard) GameManager.getInstance().getGame();
    }

    public void setEyeDirection(int direction) {
        eyeDirection = direction;
        invalidate();
    }

    /**
     * Collects the hidden point the last move stopped on, then animates the trail up to the
     * player; when it ends on a reached goal, the finish request goes to GameManager.
     */
    public void startLineAnimation() {
        final MazeBoard board = board();
        // Collecting happens here, when the animation starts, not when it ends.
        if (board.isOnHiddenPoint()) {
            board.getHiddenPoints().remove(board.getHiddenPointIndex());
        }
        if (animator != null) {
            // cancel also runs the old animator's end listener, so its goal check runs right away.
            // head stays where it had got to, and the new animation starts from there.
            animator.cancel();
        }
        int target = board.getMoves().size() - 1;
        animator = ValueAnimator.ofFloat(head, target);
        // The animation lasts 40 ms per trail point: from head 3 to target 8 it takes 200 ms, and
        // with no new points it takes 0.
        animator.setDuration((long) (Math.abs(target - head) * 40));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                head = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The check uses the board captured when this animation began.
                if (board.isGoalReached()) {
                    GameManager.getInstance().sendMove(new MoveAction(0, true));
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Vector<LineCordinaties> moves = board().getMoves();
        float cell = (float) getWidth() / cols;
        // Example: head 4.5 over 7 points gives last 4. The min keeps last a valid index if head
        // ever exceeds the list's final index.
        int last = Math.min((int) head, moves.size() - 1);
        Path path = new Path();
        path.moveTo(x(moves.get(0), cell), y(moves.get(0), cell));
        for (int i = 1; i <= last; i++) {
            path.lineTo(x(moves.get(i), cell), y(moves.get(i), cell));
        }
        float headX = x(moves.get(last), cell);
        float headY = y(moves.get(last), cell);
        if (last + 1 < moves.size()) {
            // With part 0.5, the head and the path's end sit halfway from point 4 to point 5.
            float part = head - last;
            headX += (x(moves.get(last + 1), cell) - headX) * part;
            headY += (y(moves.get(last + 1), cell) - headY) * part;
            path.lineTo(headX, headY);
        }
        // One Paint serves every shape, so style, width and colour are set again before each one.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(cell / 4);
        paint.setColor(TRAIL_COLOR);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(PLAYER_COLOR);
        canvas.drawCircle(headX, headY, cell * 0.4f, paint);
        float eyeX = eyeDirection == 4 ? -1 : eyeDirection == 8 ? 1 : 0;
        float eyeY = eyeDirection == 1 ? -1 : eyeDirection == 2 ? 1 : 0;
        paint.setColor(Color.WHITE);
        // The eye is offset 0.2 of a cell toward the direction and has radius 0.12, inside a body
        // of radius 0.4.
        canvas.drawCircle(headX + eyeX * cell * 0.2f, headY + eyeY * cell * 0.2f, cell * 0.12f, paint);
    }

    private static float x(LineCordinaties point, float cell) {
        // Screen x comes from the column (yPos) at the cell centre: column 2 with a cell of 40
        // gives 100.
        return (point.getyPos() + 0.5f) * cell;
    }

    private static float y(LineCordinaties point, float cell) {
        // Screen y comes from the row (xPos) in the same way.
        return (point.getxPos() + 0.5f) * cell;
    }
}
