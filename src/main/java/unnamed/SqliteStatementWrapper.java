/*
 * Keeps the compiled statement under its SQLiteStatement type beside the inherited program field.
 * Callers bind through the base class and execute through statement.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

/** A compiled statement; statement is the same object as program. */
public final class SqliteStatementWrapper extends SqliteProgramWrapper {
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }
}
