/*
 * The app's fixed facts for debug reports: its version label, the device's language, and a report
 * of both with the Android version.
 */
package state;

import android.os.Build;

import java.util.Locale;

public final class AppDefaults {
    public static final String primaryLabel = "Tuber 0.2.0.5";
    public static final String secondaryLabel = " locale: " + Locale.getDefault().toLanguageTag();

    private AppDefaults() {
    }

    public static final class Report {
        private Report() {
        }

        public static String build() {
            return primaryLabel + secondaryLabel + " Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        }
    }
}
