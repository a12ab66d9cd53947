/*
 * Shows each new VIP status on VipActivity; a status that is no VIP closes the screen.
 */
package by.renrevex.tuber;

import androidx.lifecycle.Observer;

import vip.VipState;

public final class VipObserver implements Observer<VipState> {
    public final VipActivity activity;

    public VipObserver(final VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(final VipState state) {
        if (state instanceof VipState.VipActive) {
            activity.showVipState((VipState.VipActive) state);
        } else {
            activity.finish();
        }
    }
}
