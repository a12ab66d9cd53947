/*
 * The app's settings as one shared object; vipInfo tells the VIP level the app's server reported.
 */
package helpers;

import android.content.Context;

import state.VipStateHolder;
import vip.VipState;

public final class SettingsManager {
    public static SettingsManager instance;

    public final Context context;
    public final VipInfo vipInfo = new VipInfo();

    public SettingsManager(final Context context) {
        this.context = context;
    }

    public static final class VipInfo {
        /** The level of a running VIP status, 0 without one. */
        public int getVipLevel() {
            final VipState state = VipStateHolder.vipState.getValue();
            if (state instanceof VipState.VipActive && ((VipState.VipActive) state).isActive) {
                return ((VipState.VipActive) state).level;
            }
            return 0;
        }
    }
}
