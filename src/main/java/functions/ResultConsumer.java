/*
 * Hands loaded playlists to their manager.
 */
package functions;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import model.PlaylistEntry;

import playlist.PlaylistManager;

public final class ResultConsumer implements Consumer<List<PlaylistEntry>> {
    private final PlaylistManager manager;

    /** kind 3: playlists for the append dialog. */
    public ResultConsumer(final int kind, final PlaylistManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(final List<PlaylistEntry> playlists) {
        manager.setPlaylists(playlists);
    }
}
