/*
 * Debug notes about the library, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class LibraryLinks {
    public static final DebugMap debugData = new DebugMap();

    private LibraryLinks() {
    }
}
