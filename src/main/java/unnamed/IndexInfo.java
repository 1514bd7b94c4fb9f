/*
 * Describes one index: its name, whether it is unique, and two parallel lists where orders.get(i)
 * is the sort order of columns.get(i). The lists are kept as passed.
 */
package unnamed;

import java.util.List;

/**
 * An index's columns in index order, each with its sort order ("ASC" or "DESC") at the same
 * position.
 */
public class IndexInfo {
    public final String name;
    public final boolean unique;
    public final List <String> columns;
    public final List <String> orders;

    public IndexInfo(String name, boolean unique, List <String> columns, List <String> orders) {
        this.name = name;
        this.unique = unique;
        this.columns = columns;
        this.orders = orders;
    }
}
