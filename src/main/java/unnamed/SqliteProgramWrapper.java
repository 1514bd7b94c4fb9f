/*
 * Forwards typed binds to the wrapped SQLiteProgram by 1-based position. SqliteStatementWrapper
 * extends this, so a compiled statement is bound through these same calls.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

/** Binds arguments to a compiled SQLite program; indexes are 1-based. */
public class SqliteProgramWrapper {
    public final SQLiteProgram program;

    public SqliteProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    public void bindNull(int index) {
        program.bindNull(index);
    }

    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }
}
