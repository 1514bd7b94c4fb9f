/*
 * Wrapping the exception lets a result show failure by its type instead of its value.
 */
package unnamed;

/**
 * A result that carries the exception a coroutine failed with.
 */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
