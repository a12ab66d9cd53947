/*
 * Start-up work that waits until the app is ready, and what is kept when the main screen's
 * state is saved.
 */
package helpers;

import androidx.preference.PreferenceManager;

import by.renrevex.tuber.MainActivity;

import storage.JsCache;

public final class AppLifecycleHelper {
    private AppLifecycleHelper() {
    }

    public static void onAppReady(MainActivity activity) {
        activity.startNotificationService();
    }

    public static void saveState(MainActivity activity) {
        if (JsCache.js != null && !JsCache.js.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("key_save_js", JsCache.js).apply();
        }
    }
}
