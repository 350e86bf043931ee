/*
 * Game callbacks; GameManager calls only the game-over and timer ones.
 */
package listener;

import game.GameOverEvent;

public interface GameListener {
    void onGameStarted();

    void onGameReset();

    void onTimerStop();

    void onGameOver(GameOverEvent event);

    void onTimerStart();
}
