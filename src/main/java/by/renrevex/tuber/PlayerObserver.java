/*
 * When ads are switched off, removes an ad shown in the ads container.
 */
package by.renrevex.tuber;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import state.AdsState;

public final class PlayerObserver implements Observer<AdsState> {
    private final MainActivity activity;

    public PlayerObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AdsState state) {
        if (state instanceof AdsState.ShowAdsState) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment ad = fm.findFragmentById(R.id.ads);
        if (ad != null && !fm.isStateSaved()) fm.beginTransaction().remove(ad).commit();
    }
}
