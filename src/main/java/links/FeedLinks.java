/*
 * Debug notes about the feed, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class FeedLinks {
    public static final DebugMap debugData = new DebugMap();

    private FeedLinks() {
    }
}
