package maze;

import action.Action;
import move.Move;

/**
 * A step in one direction (1 up, 2 down, 4 left, 8 right), or the finish request that ends a game
 * whose goal is reached.
 */
public class MoveAction implements Action, Move {
    private final int direction;
    private final boolean finishRequest;

    public MoveAction(int direction) {
        this(direction, false);
    }

    /**
     * Finish requests are sent with direction 0, which is none of the step bits 1, 2, 4 and 8.
     */
    public MoveAction(int direction, boolean finishRequest) {
        this.direction = direction;
        this.finishRequest = finishRequest;
    }

    public int getDirection() {
        return direction;
    }

    public boolean isFinishRequest() {
        return finishRequest;
    }
}
