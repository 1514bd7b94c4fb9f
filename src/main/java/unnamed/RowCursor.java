package unnamed;

import android.database.Cursor;

/**
 * The rows of a query, read one at a time over an android.database.Cursor.
 */
public class RowCursor implements AutoCloseable {
    private final Cursor cursor;

    public RowCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public long getLong(int index) {
        return cursor.getLong(index);
    }

    public String getString(int index) {
        return cursor.getString(index);
    }

    // -1 when the query has no such column
    public int getColumnIndex(String name) {
        return cursor.getColumnIndex(name);
    }

    @Override
    public void close() {
        cursor.close();
    }
}
