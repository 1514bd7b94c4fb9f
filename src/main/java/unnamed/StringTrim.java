/*
 * Trims Character.isWhitespace characters from both ends of any CharSequence. It returns a
 * subSequence of the input rather than converting it to a String.
 */
package unnamed;

/**
 * Whitespace trimming for any CharSequence.
 */
public final class StringTrim {
    private StringTrim() {
    }

    /**
     * The text without leading and trailing whitespace (Character.isWhitespace).
     */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        // end > start stops this scan where the first ended. Empty or all-whitespace input of
        // length n gives subSequence(n, n), which is empty.
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }
}
