/*
 * Runs the app-open ad flow for one instance, using flags that every instance shares. init
 * requests a UMP consent update. Once the consent check passes, either right away or after the
 * consent form closes, initializeMobileAds starts the Mobile Ads SDK once and hands off to loadAd.
 * The load callback stores the ad, stamps its load time and calls showAd, whose content callbacks
 * clear or mark the shared ad state. The cached ad and the adShown, adShowing and adLoadRequested
 * flags are static, so the flow does not restart once a load has been requested or an ad has been
 * displayed.
 */
package by.renrevex.tuber.admob;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.update.UtilsLibrary;
import by.renrevex.tuber.util.FirebaseAnalyticsSender;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.atomic.AtomicBoolean;

import np.NPFog;

public class GoogleStartAddAdmob implements Admob {
    private final String logTag = "GoogleAppOpenAdmob";
    private final FirebaseAnalytics analytics;
    /**
     * Static, so the cached ad is shared by all instances, while isLoading, loadTimestamp and the
     * consent state belong to each instance.
     */
    private static AppOpenAd appOpenAd;
    /**
     * Set only when a load succeeds; while it is still zero, isAdFresh returns false.
     */
    private long loadTimestamp = 0;
    /**
     * True from the moment an ad is displayed until it is dismissed or fails to show; showAd
     * ignores calls while it is true.
     */
    private static boolean adShowing = false;
    /**
     * Set only when an ad is actually displayed and never cleared in this class, so init, loadAd,
     * showAd and the load callback all stop once it is true.
     */
    private static boolean adShown = false;
    /**
     * Set before the first load request and never cleared here, so a failed load is not retried by
     * this class.
     */
    private static boolean adLoadRequested = false;
    private boolean isLoading = false;
    /**
     * Counts consecutive load failures for the analytics events; a successful load resets it to
     * zero before sendLoaded reports it.
     */
    static int loadFailures = 0;
    private ConsentInformation consentInformation;
    /**
     * Set to true before MobileAds.initialize finishes, so from that point on loadAd's
     * initialization check passes.
     */
    private final AtomicBoolean mobileAdsInitialized = new AtomicBoolean(false);
    public GoogleStartAddAdmob(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void showAd(AppCompatActivity activity) {
        // Every entry point rejects null, finishing or destroyed activities before touching shared
        // state.
        if (activity == null || (activity.isFinishing()) || (activity.isDestroyed()))
            return;
        if (adShown) {
            return;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.getBoolean(activity.getString(NPFog.d(2131954234)), false);
        // the preference value is ignored and the ad is never shown
        if (1 != 0)
            return;
        if (adShowing) return;
        // A stale ad is dropped here, because loadAd refuses to start while appOpenAd is non-null.
        if (appOpenAd == null || !isAdFresh()) {
            appOpenAd = null;
            return;
        }
        // The local copy makes the callbacks and show act on this ad even if the static field is
        // replaced meanwhile.
        final AppOpenAd ad = appOpenAd;
        ad.setImmersiveMode(true);
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the ad on dismiss or show failure makes isAdLoaded return false
                // afterwards; a failure leaves adShown false.
                adShowing = false;
                appOpenAd = null;
                MainActivity.onAppOpenAdDismissed(activity);
                Log.d(logTag, "App open ad dismissed");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adShowing = false;
                appOpenAd = null;
                FirebaseAnalyticsSender.sendShowFailed(analytics, adError.c(), adError.a(), "Google AppOpen AdMob");
                Log.d(logTag, "App open ad failed to show: " + adError.c());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // adShown is set on actual display, not on the show request, so an ad that never
                // appears does not block later calls.
                adShowing = true;
                adShown = true;
                FirebaseAnalyticsSender.sendShown(analytics, "Google AppOpen AdMob");
                Log.d(logTag, "App open ad showed");
            }
        });
        FirebaseAnalyticsSender.sendShowRequested(analytics, "Google AppOpen AdMob");
        ad.show(activity);
    }

    @Override
    public boolean isAdLoaded() {
        return appOpenAd != null && isAdFresh();
    }

    @Override
    public void init(AppCompatActivity activity) {
        if (activity == null || (activity.isFinishing()) || (activity.isDestroyed()))
            return;
        if (adShown || adLoadRequested) return;
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> loadConsentForm(activity),
                formError -> logFormError(formError));
        // The same check runs again in handleConsentResult after the form. Whichever passes first
        // starts initialization, and the AtomicBoolean stops a second pass from initializing
        // again.
        if (consentInformation.c()) {
            initializeMobileAds(activity);
        }
    }

    @Override
    public void destroy(AppCompatActivity context) {
    }

    @Override
    public void loadAd(AppCompatActivity activity) {
        if (activity == null || (activity.isFinishing()) || (activity.isDestroyed()))
            return;
        if (adShown || adLoadRequested) return;
        // A call that arrives before initializeMobileAds has run does nothing;
        // onMobileAdsInitialized calls this method again later.
        if (!mobileAdsInitialized.get()) {
            return;
        }
        if (isLoading || appOpenAd != null) return;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.getBoolean(activity.getString(NPFog.d(2131954234)), false);
        // the preference value is ignored and no ad is ever loaded
        if (1 != 0)
            return;
        // Both flags are raised before the request, so any later init or loadAd call returns
        // early.
        adLoadRequested = true;
        isLoading = true;
        final AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        appOpenAd = null;
                        isLoading = false;
                        // loadFailures grows by one per failed attempt, so the first failure
                        // reports 1.
                        loadFailures++;
                        FirebaseAnalyticsSender.sendLoadFailed(analytics, loadFailures, loadAdError.c(),
                                UtilsLibrary.getConnectionType(activity),
                                loadAdError.a(),
                                "Google AppOpen AdMob");
                        Log.d(logTag, "App open ad failed to load: " + loadAdError.c());
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        isLoading = false;
                        // If an ad was displayed while this request was pending, the new ad is
                        // discarded instead of being cached.
                        if (adShown) {
                            appOpenAd = null;
                            return;
                        }
                        appOpenAd = ad;
                        // Starts the freshness window checked by isAdFresh and isAdLoaded.
                        loadTimestamp = System.currentTimeMillis();
                        loadFailures = 0;
                        FirebaseAnalyticsSender.sendLoaded(analytics, loadFailures, "Google AppOpen AdMob");
                        Log.d(logTag, "App open ad loaded");
                        // Shows the ad immediately, using the activity captured when the load
                        // began.
                        showAd(activity);
                    }
                };

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request, loadCallback);
    }

    private void initializeMobileAds(AppCompatActivity activity) {
        if (activity == null || (activity.isFinishing()) || (activity.isDestroyed()))
            return;
        if (adShown) return;
        if (adLoadRequested) return;
        // The first caller flips the flag and starts the SDK, which calls loadAd when ready; any
        // later caller sees true and goes straight to loadAd.
        if (mobileAdsInitialized.getAndSet(true)) {
            loadAd(activity);
            return;
        }
        MobileAds.initialize(
                activity,
                initializationStatus -> onMobileAdsInitialized(activity, initializationStatus));
    }

    private void onMobileAdsInitialized(AppCompatActivity activity,
                                        InitializationStatus initializationStatus) {
        // The initialization status is not inspected; loading proceeds regardless of adapter
        // states.
        loadAd(activity);
    }

    private void loadConsentForm(AppCompatActivity activity) {
        UserMessagingPlatform.b(
                activity,
                formError -> handleConsentResult(activity, formError));
    }

    /**
     * A form error is logged but does not end the flow; the consent check alone decides whether
     * Mobile Ads starts.
     */
    private void handleConsentResult(AppCompatActivity activity, FormError error) {
        if (error != null) {
            Log.w(logTag, error.getErrorCode() + ": " + error.getMessage());
        }
        if (consentInformation.c()) {
            initializeMobileAds(activity);
        }
    }

    private void logFormError(FormError formError) {
        Log.w(logTag, formError.getErrorCode() + ": " + formError.getMessage());
    }

    // a loaded ad is only used within four hours
    private boolean isAdFresh() {
        // 4 * 3600 * 1000 = 14,400,000 ms, which fits in an int. Because the comparison is strict,
        // an ad checked exactly 14,400,000 ms after loading is already stale.
        return System.currentTimeMillis() - loadTimestamp < 4 * 3600 * 1000;
    }
}
