/*
 * Stand-in for the app's interstitial loader, which wraps the Google Mobile Ads SDK (not served
 * here): it loads no ad, so show() finds none and logs that.
 */
package ads;

import analytics.AnalyticsLogger;

import by.renrevex.tuber.MainActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AdsLoader implements AdsController {
    public FirebaseAnalytics analytics;

    public AdsLoader(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void load(MainActivity activity) {
    }

    @Override
    public void show(MainActivity activity) {
        AnalyticsLogger.log(analytics, "NoAdLoaded", 0, "NoAdLoaded");
    }

    @Override
    public void onDestroy() {
    }
}
