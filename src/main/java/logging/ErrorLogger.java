/*
 * Writes an error message of a screen to the log.
 */
package logging;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(final String error) {
        Log.e("ErrorLogger", String.valueOf(error));
    }
}
