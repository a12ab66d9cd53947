/*
 * Debug notes about search, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class SearchLinks {
    public static final DebugMap debugData = new DebugMap();

    private SearchLinks() {
    }
}
