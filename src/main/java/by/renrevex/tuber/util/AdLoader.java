/*
 * Loads and shows a rewarded ad for a screen: progress while it loads, then the listener hears
 * whether the ad was watched to its end or could not be shown.
 */
package by.renrevex.tuber.util;

import adnetwork.AdNetwork;

import ads.AdsViewCallbacks;

import androidx.fragment.app.FragmentActivity;

public class AdLoader {
    public interface AdLoaderListener {
        default void onAdCompleted() {
        }

        default void onAdSkipped() {
        }
    }

    public final FragmentActivity activity;
    public final AdsViewCallbacks callbacks;
    public final AdLoaderListener listener;
    public final String placement;

    public AdLoader(final FragmentActivity activity, final FragmentActivity host,
                    final AdsViewCallbacks callbacks, final AdLoaderListener listener, final String placement) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.listener = listener;
        this.placement = placement;
    }

    public void start() {
        callbacks.showProgress();
        AdNetwork.showRewarded(placement, watched -> {
            callbacks.hideProgress();
            if (watched) {
                listener.onAdCompleted();
            } else {
                listener.onAdSkipped();
            }
        });
    }
}
