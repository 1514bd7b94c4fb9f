package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Permission-to-app-op lookups and app-op checks for this process.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * The app op guarding the permission, or null when it has none.
     */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T getService(Context context, Class <T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    /**
     * The op's mode for this process's uid and the package, e.g. AppOpsManager.MODE_ALLOWED (0).
     */
    public static int checkOpNoThrow(AppOpsManager manager, String op, String packageName) {
        return manager.checkOpNoThrow(op, Process.myUid(), packageName);
    }
}
