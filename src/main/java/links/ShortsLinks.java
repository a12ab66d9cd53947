/*
 * Debug notes about shorts, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class ShortsLinks {
    public static final DebugMap debugData = new DebugMap();

    private ShortsLinks() {
    }
}
