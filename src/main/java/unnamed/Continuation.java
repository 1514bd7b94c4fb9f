/*
 * A resumed result is either a plain value or a Failure, and receivers tell them apart by type.
 */
package unnamed;

/**
 * A suspended computation that goes on when it is resumed with a result: the value, or a
 * Failure carrying the exception.
 */
public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
