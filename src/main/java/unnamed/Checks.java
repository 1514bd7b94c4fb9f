package unnamed;

/** Failure helper for broken preconditions. */
public final class Checks {
    private Checks() {
    }

    /** Always throws an IllegalStateException with the given message. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
