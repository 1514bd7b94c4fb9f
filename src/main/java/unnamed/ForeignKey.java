/*
 * A key over several columns gives several rows with the same id, numbered by seq from 0.
 */
package unnamed;

/**
 * One row of PRAGMA foreign_key_list: the key's id, the column's position in it, and the column
 * it maps from and to.
 */
public class ForeignKey {
    public final int id;
    public final int seq;
    public final String from;
    public final String to;

    public ForeignKey(int id, int seq, String from, String to) {
        this.id = id;
        this.seq = seq;
        this.from = from;
        this.to = to;
    }
}
