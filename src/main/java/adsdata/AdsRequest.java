/*
 * Asks the ad server for the main page's ad; an answer with an ad prepares the ad fragment in
 * the holder, which MainActivity shows once the ad gates pass.
 */
package adsdata;

import android.content.Context;
import android.util.Log;

import by.renrevex.tuber.network.ads.AdsImageFragment;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

public final class AdsRequest {
    public AdsHolder holder;
    public final AdsApi api = new AdsApi();
    public final DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
        @Override
        public void onSuccess(String ad) {
            if (ad.isEmpty() || holder == null) return;
            holder.fragment = new AdsImageFragment();
            AdsHolder.flags = new AdsFlags();
        }

        @Override
        public void onError(Throwable e) {
            Log.w("AdsRequest", "main-page ad not loaded", e);
        }
    };

    public AdsRequest(Context context) {
    }
}
