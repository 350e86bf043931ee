package move;

/**
 * A move as the move listeners receive it.
 */
public interface Move {
}
