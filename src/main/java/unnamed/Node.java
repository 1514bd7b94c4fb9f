package unnamed;

/**
 * An item that AppUtils.areItemsTheSame compares.
 */
public class Node {
}
