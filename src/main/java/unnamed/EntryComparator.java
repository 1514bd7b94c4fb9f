package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their integer key, smallest first. Every mode orders alike, so lists
 * sorted with different modes line up position by position; the mode only tells the sorts apart
 * (readIndex uses 0 for the columns and 1 for the orders).
 */
public class EntryComparator implements Comparator <Map.Entry <Integer, ?>> {
    public final int mode;

    public EntryComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Map.Entry <Integer, ?> a, Map.Entry <Integer, ?> b) {
        return Integer.compare(a.getKey(), b.getKey());
    }
}
