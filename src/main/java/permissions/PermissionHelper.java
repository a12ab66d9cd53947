/*
 * Asks for the notification permission; the answer comes back to MainActivity under 128873.
 */
package permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionHelper {
    public static final int NOTIFICATION_REQUEST = 128873;

    private PermissionHelper() {
    }

    public static void request(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTIFICATION_REQUEST);
    }
}
