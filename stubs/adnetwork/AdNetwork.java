/*
 * Stand-in for the ad network's rewarded ads (Google Mobile Ads), which can't be had here. A load
 * answers on the main thread: no ad is available (fill off, the default), so no reward is ever
 * earned; with fill set (by a test) the ad is shown and watched to its end at once.
 */
package adnetwork;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class AdNetwork {
    /** Whether an ad is available. */
    public static boolean fill = false;
    /** Placements of the ads asked for, latest last. */
    public static final java.util.List<String> requests = new java.util.ArrayList<>();

    private AdNetwork() {
    }

    /** Loads and shows a rewarded ad; tells whether it was watched to its end. */
    public static void showRewarded(final String placement, final Consumer<Boolean> watched) {
        requests.add(placement);
        final boolean answer = fill;
        new Handler(Looper.getMainLooper()).post(() -> watched.accept(answer));
    }
}
