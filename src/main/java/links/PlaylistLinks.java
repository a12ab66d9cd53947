/*
 * Debug notes about playlists, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class PlaylistLinks {
    public static final DebugMap debugData = new DebugMap();

    private PlaylistLinks() {
    }
}
