/*
 * Debug notes about channel pages, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class ChannelLinks {
    public static final DebugMap debugData = new DebugMap();

    private ChannelLinks() {
    }
}
