/*
 * A local playlist: its id, name and streams.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import stream.StreamItem;

public final class PlaylistEntry {
    public final String id;
    public final String name;
    public final List<StreamItem> streams = new ArrayList<>();
    /** Whether the streams a dialog acts on are all in this playlist already. */
    public transient boolean containsStreams;

    public PlaylistEntry(final String id, final String name) {
        this.id = id;
        this.name = name;
    }

    public boolean contains(final StreamItem item) {
        for (StreamItem s : streams) {
            if (s.url.equals(item.url)) {
                return true;
            }
        }
        return false;
    }
}
