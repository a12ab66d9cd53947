/*
 * Closes a VIP screen (the downloads screen) once the app's server reports a VIP status that has
 * run out.
 */
package observers;

import android.app.Activity;

import androidx.lifecycle.Observer;

import vip.VipState;

public final class VipStateObserver implements Observer<VipState> {
    public final Activity activity;

    public VipStateObserver(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(final VipState state) {
        if (state instanceof VipState.VipActive && !((VipState.VipActive) state).isActive) {
            activity.finish();
        }
    }
}
