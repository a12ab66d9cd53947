/*
 * Debug notes about comment lists, shown by the debug dialog (DialogSenderData).
 */
package links;

import debug.DebugMap;

public final class CommentLinks {
    public static final DebugMap debugData = new DebugMap();

    private CommentLinks() {
    }
}
