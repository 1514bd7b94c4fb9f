/*
 * The private constructor makes these two keys the only instances ever created.
 */
package unnamed;

/**
 * The key a context element is stored under. Keys compare by identity.
 */
public final class ContextKey {
    public static final ContextKey NO_OP_KEY = new ContextKey();
    public static final ContextKey INTERCEPTOR_KEY = new ContextKey();

    private ContextKey() {
    }
}
