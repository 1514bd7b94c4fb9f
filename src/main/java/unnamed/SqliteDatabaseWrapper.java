/*
 * Holds one SQLiteDatabase handle and hands out wrapped statements and raw cursors. It never opens
 * or closes the handle, so the lifetime stays with whoever passed it in.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A thin wrapper over an open SQLiteDatabase. */
public final class SqliteDatabaseWrapper {
    /** Conflict clauses, indexed by the SQLiteDatabase.CONFLICT_* constants. */
    public static final String[] CONFLICT_VALUES =
            {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};

    private final SQLiteDatabase db;

    public SqliteDatabaseWrapper(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public SqliteStatementWrapper compileStatement(String sql) {
        // Each call compiles a fresh statement around the same handle; no statements are cached.
        return new SqliteStatementWrapper(db.compileStatement(sql));
    }

    /** Runs a query without arguments; the caller closes the cursor. */
    public Cursor query(String sql) {
        // Null selectionArgs means the SQL must contain no ? placeholders.
        return db.rawQuery(sql, null);
    }
}
