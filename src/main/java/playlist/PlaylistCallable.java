/*
 * Reads the stored playlists off the main thread.
 */
package playlist;

import java.util.List;
import java.util.concurrent.Callable;

import model.PlaylistEntry;

public final class PlaylistCallable implements Callable<List<PlaylistEntry>> {
    private final PlaylistManager manager;

    /** kind 0: all playlists. */
    public PlaylistCallable(final int kind, final PlaylistManager manager) {
        this.manager = manager;
    }

    @Override
    public List<PlaylistEntry> call() {
        return manager.load();
    }
}
