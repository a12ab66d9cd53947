/*
 * Debug notes about the app's notices (first and second notice), shown by the debug dialog.
 */
package notices;

import debug.DebugMap;

public final class NoticeLinks {
    public static final DebugMap primaryData = new DebugMap();
    public static final DebugMap secondaryData = new DebugMap();

    private NoticeLinks() {
    }
}
