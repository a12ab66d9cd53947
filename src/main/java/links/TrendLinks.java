/*
 * Debug notes about trending, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class TrendLinks {
    public static final DebugMap debugData = new DebugMap();

    private TrendLinks() {
    }
}
