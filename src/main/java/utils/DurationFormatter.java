/*
 * Milliseconds as m:ss, or h:mm:ss from an hour on.
 */
package utils;

import java.util.Locale;

public final class DurationFormatter {
    private DurationFormatter() {
    }

    public static String format(final long millis) {
        final long seconds = millis / 1000;
        final long h = seconds / 3600;
        final long m = seconds / 60 % 60;
        final long s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%d:%02d", m, s);
    }
}
