/*
 * Each opened video counts towards the ad gate: the count goes to maybeShowAd.
 */
package by.renrevex.tuber;

import androidx.lifecycle.Observer;

public final class PageObserver implements Observer<Integer> {
    private final MainActivity activity;

    public PageObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer videoCount) {
        if (videoCount != null) activity.maybeShowAd(videoCount);
    }
}
