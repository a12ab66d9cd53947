/*
 * Whether a screen should ask for the app's permissions before going on.
 */
package helpers;

import android.app.Activity;
import android.content.Context;

public final class ConfigChecker {
    private ConfigChecker() {
    }

    public static boolean shouldCheckPermissions(final Context context) {
        return context instanceof Activity && PermissionUtils.isPermissionNeeded((Activity) context);
    }
}
