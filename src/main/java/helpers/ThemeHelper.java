/*
 * Applies a changed theme setting by recreating the activity.
 */
package helpers;

import android.app.Activity;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity) {
        activity.recreate();
    }
}
