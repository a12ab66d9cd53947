/*
 * Debug notes about music artists, shown by the debug dialog (DialogSenderData).
 */
package org.pritelix.kju.extractor.serv.extractors.music;

import debug.DebugMap;

public final class MusicArtistLinks {
    public static final DebugMap debugData = new DebugMap();

    private MusicArtistLinks() {
    }
}
