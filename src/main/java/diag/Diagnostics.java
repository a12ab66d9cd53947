/*
 * A one-line summary of the device and the app's memory, put before logs in debug reports.
 */
package diag;

import android.os.Build;

public final class Diagnostics {
    private Diagnostics() {
    }

    public static String summary() {
        final Runtime runtime = Runtime.getRuntime();
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " memory " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "/"
                + runtime.maxMemory() / 1024 + " KB\n";
    }
}
