/*
 * Stand-in for the app's second ad loader (Google Mobile Ads SDK, not served here): loads no ad.
 */
package ads;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class SecondaryAdsLoader extends AdsLoader {
    public SecondaryAdsLoader(FirebaseAnalytics analytics) {
        super(analytics);
    }
}
