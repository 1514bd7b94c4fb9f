package unnamed;

/**
 * Text conversions.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static String asString(CharSequence text) {
        return text.toString();
    }
}
