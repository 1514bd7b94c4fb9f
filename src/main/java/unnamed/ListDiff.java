package unnamed;

/**
 * The list comparison that AppUtils's item and content callbacks are asked about.
 */
public class ListDiff {
}
