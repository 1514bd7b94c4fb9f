/*
 * Wraps AppOpsManager so callers get an op's mode and the attributed package name. It uses the
 * calls available from API 29, or the older ones below it.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * App-op checks for any uid, through the calls each Android version offers.
 */
public final class AppOpsUtils {
    private AppOpsUtils() {
    }

    /**
     * The op's mode for the uid and package, without noting an access; 0 is allowed.
     */
    public static int checkOp(AppOpsManager manager, String op, int uid, String packageName) {
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 unsafeCheckOpNoThrow takes the place of the deprecated checkOpNoThrow;
            // both return a mode instead of throwing.
            return manager.unsafeCheckOpNoThrow(op, uid, packageName);
        }
        return manager.checkOpNoThrow(op, uid, packageName);
    }

    /**
     * The package name app ops are attributed to; before API 29 the context's own package.
     */
    public static String opPackageName(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            return context.getOpPackageName();
        }
        return context.getPackageName();
    }
}
