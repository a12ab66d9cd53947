/*
 * Debug notes about subscriptions, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class SubsLinks {
    public static final DebugMap debugData = new DebugMap();

    private SubsLinks() {
    }
}
