/*
 * Whether the app still has to ask for the notification permission (API 33 and above).
 */
package helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import compat.ContextHelper;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean isPermissionNeeded(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextHelper.checkPermission(activity, "android.permission.POST_NOTIFICATIONS")
                != PackageManager.PERMISSION_GRANTED;
    }
}
