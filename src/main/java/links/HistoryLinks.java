/*
 * Debug notes about the history screen, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class HistoryLinks {
    public static final DebugMap debugData = new DebugMap();

    private HistoryLinks() {
    }
}
