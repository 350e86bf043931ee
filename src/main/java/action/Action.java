package action;

/**
 * Something a player does to a game; GameManager hands it to GameModel.
 */
public interface Action {
}
