/*
 * Sets an activity's theme before its views are made, and its window background from it.
 */
package helpers;

import android.app.Activity;
import android.util.TypedValue;

import by.renrevex.tuber.R;

public final class ActivityThemeHelper {
    private ActivityThemeHelper() {
    }

    public static int resolveThemeId(Activity activity) {
        return R.style.AppTheme;
    }

    public static void applyTheme(Activity activity) {
        applyTheme(activity, resolveThemeId(activity));
    }

    public static void applyTheme(Activity activity, int themeId) {
        activity.setTheme(themeId);
    }

    public static void applyWindowTheme(Activity activity) {
        TypedValue background = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)) {
            activity.getWindow().getDecorView().setBackgroundColor(background.data);
        }
    }
}
