/*
 * Holds static helpers only; the private constructor prevents instances.
 */
package unnamed;

/**
 * Sizing arithmetic.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * A HashMap capacity that holds n entries under the default load factor 0.75 without
     * resizing.
     */
    public static int mapCapacity(int n) {
        // n = 3 gives ceil(4.0) = 4, n = 4 gives ceil(5.33) = 6, and n = 0 gives 0.
        return (int) Math.ceil(n / 0.75);
    }
}
