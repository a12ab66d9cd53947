/*
 * Debug notes about the settings, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class SettingsLinks {
    public static final DebugMap debugData = new DebugMap();

    private SettingsLinks() {
    }
}
