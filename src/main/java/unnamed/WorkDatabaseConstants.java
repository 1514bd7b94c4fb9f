/*
 * Holds the log tag and the suffixes of SQLite's side files. Each suffix is appended to a database
 * file name, so a move can cover every file belonging to that database.
 */
package unnamed;

/**
 * Names used when the work database moves to the no-backup directory.
 */
public final class WorkDatabaseConstants {
    private WorkDatabaseConstants() {
    }

    public static final String TAG = "WorkDatabaseMigration";

    // The side files SQLite keeps next to a database file
    public static final String[] SUFFIXES = {"-journal", "-shm", "-wal"};
}
