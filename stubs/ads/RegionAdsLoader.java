/*
 * Stand-in for the app's regional interstitial loader, which wraps the Yandex Mobile Ads SDK (not
 * served here): like AdsLoader, it loads no ad.
 */
package ads;

public final class RegionAdsLoader extends AdsLoader {
    public String interstitialId;
    public String nativeId;

    public RegionAdsLoader() {
        super(null);
    }
}
