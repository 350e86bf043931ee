/*
 * An immutable pair of player name and score.
 */
package game;

public class GameResult {
    private final String playerName;
    private final int score;

    public GameResult(String playerName, int score) {
        this.playerName = playerName;
        this.score = score;
    }
}
