/*
 * Stand-in for the ad server's API (the app's ad service, not served here): every main-page
 * request is answered with no ad.
 */
package adsdata;

import io.reactivex.rxjava3.core.Single;

public final class AdsApi {
    /** The ad for the main page as JSON; empty when there is none. */
    public Single<String> loadMainPage(String appPackage, String language, String version) {
        return Single.just("");
    }
}
