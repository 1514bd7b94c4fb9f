/*
 * Shared logger whose info, warning and error forward directly to Log.i, Log.w and Log.e.
 * getDefault returns the one instance created when the class loads.
 */
package unnamed;

import android.util.Log;

/**
 * The log that the work database migration and the worker factory write to, through
 * android.util.Log.
 */
public class WorkLogger {
    private static final WorkLogger DEFAULT = new WorkLogger();

    public static WorkLogger getDefault() {
        return DEFAULT;
    }

    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
