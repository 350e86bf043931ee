/*
 * Shared holder of the current GameModel and of two listener lists. sendMove asks the model
 * isValidAction, applyAction, isGameOver and isLost in that order, and turns the answers into
 * listener calls. pauseGame and resumeGame only pass timer stop and start to the game listeners.
 * The lists are CopyOnWriteArrayLists, so a listener may add or remove listeners during a
 * notification without disturbing the loop in progress.
 */
package game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import action.Action;
import listener.GameListener;
import listener.MoveListener;
import move.Move;

/**
 * Holds the current game and runs each move through its rules, telling the listeners the outcome.
 */
public class GameManager {
    private static final GameManager instance = new GameManager();

    private GameModel game;
    private final List<GameListener> gameListeners = new CopyOnWriteArrayList<GameListener>();
    private final List<MoveListener> moveListeners = new CopyOnWriteArrayList<MoveListener>();

    public static GameManager getInstance() {
        return instance;
    }

    public GameModel getGame() {
        return game;
    }

    public void setGame(GameModel game) {
        this.game = game;
    }

    public void addGameListener(GameListener listener) {
        gameListeners.add(listener);
    }

    public void removeGameListener(GameListener listener) {
        gameListeners.remove(listener);
    }

    public void addMoveListener(MoveListener listener) {
        moveListeners.add(listener);
    }

    public void removeMoveListener(MoveListener listener) {
        moveListeners.remove(listener);
    }

    /**
     * A refused move only frees the input again. An allowed one is applied, then ends the game
     * (won or lost) or is reported as a result followed by the ready signal.
     */
    public void sendMove(Move move) {
        // With no game, or a game that is not playable, the move is dropped with no ready signal
        // at all.
        if (game == null || !game.isPlayable()) {
            return;
        }
        // Every Move sent here must also be an Action, as MoveAction is; any other Move type
        // throws ClassCastException.
        Action action = (Action) move;
        if (!game.isValidAction(action)) {
            // A refused move gets only onMoveReady and never onMoveResult.
            for (MoveListener listener : moveListeners) {
                listener.onMoveReady(move);
            }
            return;
        }
        game.applyAction(action);
        // isGameOver is asked first, so a move that both ends the game and counts as lost reports
        // the result. A loss gives an event with a null result.
        if (game.isGameOver(action)) {
            for (GameListener listener : gameListeners) {
                listener.onGameOver(new GameOverEvent(game.getResult()));
            }
        } else if (game.isLost(action)) {
            for (GameListener listener : gameListeners) {
                listener.onGameOver(new GameOverEvent(null));
            }
        } else {
            // Every move listener gets onMoveResult before any listener gets onMoveReady.
            for (MoveListener listener : moveListeners) {
                listener.onMoveResult(move);
            }
            for (MoveListener listener : moveListeners) {
                listener.onMoveReady(move);
            }
        }
    }

    public void pauseGame(GameModel game) {
        for (GameListener listener : gameListeners) {
            listener.onTimerStop();
        }
    }

    public void resumeGame(GameModel game) {
        for (GameListener listener : gameListeners) {
            listener.onTimerStart();
        }
    }
}
