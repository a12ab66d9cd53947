/*
 * Logs an analytics event with one integer parameter.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsLogger {
    private AnalyticsLogger() {
    }

    public static void log(FirebaseAnalytics analytics, String event, int value, String param) {
        if (analytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt(param, value);
        analytics.logEvent(event, bundle);
    }
}
