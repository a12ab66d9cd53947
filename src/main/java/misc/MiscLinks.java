/*
 * Debug notes about other pages, shown by the debug dialog (DialogSenderData).
 */
package misc;

import debug.DebugMap;

public final class MiscLinks {
    public static final DebugMap debugData = new DebugMap();

    private MiscLinks() {
    }
}
