/*
 * Opens the app's screens and ends the app.
 */
package helpers;

import android.app.Activity;

public final class FragmentNavigator {
    private FragmentNavigator() {
    }

    /** Closes every activity of the app's task stack. */
    public static void exitApp(final Activity activity) {
        activity.finishAffinity();
    }
}
