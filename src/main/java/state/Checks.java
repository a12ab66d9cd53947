/*
 * Checks of the device that debug reports include.
 */
package state;

import android.os.Build;

public final class Checks {
    private Checks() {
    }

    public static final class Probe {
        private Probe() {
        }

        /** The device's make, model and supported ABIs. */
        public static String describe() {
            return Build.MANUFACTURER + " " + Build.MODEL + " " + String.join(",", Build.SUPPORTED_ABIS);
        }
    }
}
