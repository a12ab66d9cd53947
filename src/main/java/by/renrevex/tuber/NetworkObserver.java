/*
 * Shows the search button only while online.
 */
package by.renrevex.tuber;

import android.view.View;

import androidx.lifecycle.Observer;

public final class NetworkObserver implements Observer<Boolean> {
    private final MainActivity activity;

    public NetworkObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean online) {
        activity.contentBinding.searchButton.setVisibility(Boolean.TRUE.equals(online) ? View.VISIBLE : View.GONE);
    }
}
