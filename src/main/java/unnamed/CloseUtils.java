package unnamed;

/**
 * Closing without wrapping: whatever close throws reaches the caller unchanged, so the caller
 * can attach it to the throwable it is already handling.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeSilently(AutoCloseable closeable) throws Exception {
        closeable.close();
    }
}
