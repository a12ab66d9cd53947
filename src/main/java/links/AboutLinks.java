/*
 * Debug notes about the about pages, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class AboutLinks {
    public static final DebugMap debugData = new DebugMap();

    private AboutLinks() {
    }
}
