/*
 * Carries a finished game's result to the game listeners; GameManager passes null for a loss.
 */
package game;

public class GameOverEvent {
    private final GameResult result;

    public GameOverEvent(GameResult result) {
        this.result = result;
    }

    public GameResult getResult() {
        return result;
    }
}
