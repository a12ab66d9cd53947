/*
 * Debug notes about music albums, shown by the debug dialog (DialogSenderData).
 */
package org.pritelix.kju.extractor.serv.extractors.music;

import debug.DebugMap;

public final class MusicAlbumLinks {
    public static final DebugMap debugData = new DebugMap();

    private MusicAlbumLinks() {
    }
}
