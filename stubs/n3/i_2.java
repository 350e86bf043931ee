package n3;

/**
 * Stand-in for the outside task type that app.loader.AsyncLoader returns. Nothing calls a member
 * of it, so it has none.
 */
public interface i_2<T> {
}
