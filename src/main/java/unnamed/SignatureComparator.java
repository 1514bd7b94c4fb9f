/*
 * Orders byte arrays for sorting or deduplication; arrays with equal contents compare as 0.
 */
package unnamed;

import java.util.Comparator;

/**
 * A total order on certificate bytes: shorter arrays first, then the first differing byte.
 */
public class SignatureComparator implements Comparator <byte[]> {
    @Override
    public int compare(byte[] a, byte[] b) {
        if (a.length != b.length) {
            // Lengths are non-negative, so the difference cannot overflow: 3 against 5 bytes gives
            // −2.
            return a.length - b.length;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                // Bytes are signed, so 0x80 (−128) sorts before 0x01.
                return a[i] - b[i];
            }
        }
        return 0;
    }
}
