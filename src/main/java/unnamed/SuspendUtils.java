package unnamed;

/**
 * Helpers for undispatched resumption, and string matching for signatures.
 */
public final class SuspendUtils {
    private SuspendUtils() {
    }

    /**
     * Called after the thread context of the continuation was replaced; the handle tells whether
     * the previous state still has to be restored once the continuation has run.
     */
    public static ChildHandle prepareUndispatchedContext(Continuation continuation, CoroutineContext context, Object previous) {
        return new ChildHandle(previous);
    }

    public static boolean matches(String a, String b) {
        return a.equals(b);
    }
}
