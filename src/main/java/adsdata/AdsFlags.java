/*
 * Whether the preloaded main-page ad was shown.
 */
package adsdata;

public final class AdsFlags {
    public boolean shown;
}
