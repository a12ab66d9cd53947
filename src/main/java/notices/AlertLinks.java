/*
 * Debug notes about alerts, shown by the debug dialog (DialogSenderData).
 */
package notices;

import debug.DebugMap;

public final class AlertLinks {
    public static final DebugMap debugData = new DebugMap();

    private AlertLinks() {
    }
}
