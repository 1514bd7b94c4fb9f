/*
 * Use the single INSTANCE; the private constructor allows no other.
 */
package unnamed;

/**
 * The context without elements.
 */
public final class EmptyContext extends CoroutineContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}
