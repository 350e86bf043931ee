/*
 * Called by GameManager.sendMove: onMoveResult after an applied move, and onMoveReady when input
 * may resume.
 */
package listener;

import move.Move;

public interface MoveListener {
    void onMoveResult(Move move);

    void onMoveReady(Move move);
}
