/*
 * Debug notes about music pages, shown by the debug dialog (DialogSenderData).
 */
package org.pritelix.kju.extractor.serv.extractors.music;

import debug.DebugMap;

public final class MusicLinks {
    public static final DebugMap debugData = new DebugMap();

    private MusicLinks() {
    }
}
