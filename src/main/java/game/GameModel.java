package game;

import action.Action;

/**
 * The rules of one game. GameManager asks them in this order: isValidAction, applyAction, then
 * isGameOver and isLost.
 */
public abstract class GameModel {
    public abstract boolean isPlayable();

    public abstract GameResult getResult();

    /**
     * GameManager calls this only while isPlayable holds and only for an action isValidAction
     * accepted.
     */
    protected abstract void applyAction(Action action);

    protected abstract boolean isGameOver(Action action);

    protected abstract boolean isLost(Action action);

    protected abstract boolean isValidAction(Action action);

    protected abstract void reset();
}
